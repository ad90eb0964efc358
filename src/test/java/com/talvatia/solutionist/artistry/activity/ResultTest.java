/*
 * Checks the result screen opened from home: texts chosen from stored measurements, closing the
 * screen, the sebum labels of SkinResultLayout and the graph image it captures. History records
 * are built as SkinDiagnosisInfo JSON, stored through DBHelper, then chosen by pressing the
 * customer and history buttons and picking list items. Result values live in the SharedData and
 * CameraData singletons, which the layout and the graph read when shown or captured.
 */
package com.talvatia.solutionist.artistry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.activity.phone.PhoneHomeActivity;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.db.DBHelper;
import com.talvatia.solutionist.artistry.db.SkinDiagnosisInfo;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.ui.SharedData;
import com.talvatia.solutionist.artistry.utils.SkinResultLayout;
import com.talvatia.solutionist.artistry.utils.SkinResultView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds one history record's JSON with only the two sebum zones, acne and sensitivity set,
	 * and every file name empty.
	 */
	private static JSONArray record(int sebumU, int sebumT, int acne, int sensitivity) throws Exception {
		return new JSONArray(new SkinDiagnosisInfo(RuntimeEnvironment.getApplication(), 0, 0, 0L, 60, 0, sebumU, sebumT, 0, 0, acne, 0,
				sensitivity, "", "", "", "", "", "", "", "", "", "", "", "", "", "").toJSonString());
	}

	/**
	 * Clicks an item of the latest list dialog and idles the looper so its handler runs.
	 */
	private static void pick(int index) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	private String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void resultOfAHistoryRecord() throws Exception {
		// A customer aged 30 with gender 1, which shows below as Age30 and GenderFemale; the
		// returned id links the history records to this customer.
		int id = (int) DBHelper.addUser(app, "", "Mina", "Park", "Mina Park", 30, 1, "", "", 0, "", 0, "2026-01-01 10:00:00");
		DBHelper.addHistory(app, id, "2026-03-04 10:20:30", record(50, 40, 70, 20));
		// The record added first becomes item 0 of the history list below, and this one item 1.
		DBHelper.addHistory(app, id, "2026-02-01 09:00:00", record(10, 12, 0, 20));
		PhoneHomeActivity home = Robolectric.buildActivity(PhoneHomeActivity.class).setup().get();
		home.findViewById(R.id.btn_pick_customer).performClick();
		pick(0);
		home.findViewById(R.id.btn_history).performClick();
		pick(0);
		assertTrue(CameraData.getInstance().isHistoryMode());
		// Deleted first so the isFile check after opening the result proves the result screen
		// wrote it.
		new File(Define.RESULT_GRAPH_CAPTURE_FILE).delete();

		home.findViewById(R.id.btn_result).performClick();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(CameraData.getInstance().isResultView());
		// Acne 70 picks index 2 of ResultTitles and TroubleBodies, sensitivity 20 picks index 0 of
		// SensitivityBodies, and sebum 50 and 40 read as Oily.
		assertEquals(app.getResources().getStringArray(R.array.ResultTitles)[2], text(dialog, R.id.result_acne_result_title));
		assertEquals(app.getResources().getStringArray(R.array.TroubleBodies)[2], text(dialog, R.id.result_acne_result_text));
		assertEquals(app.getResources().getStringArray(R.array.SensitivityBodies)[0], text(dialog, R.id.result_sensitivity_text));
		assertEquals(app.getString(R.string.Oily), text(dialog, R.id.result_utzone_result_text));
		assertEquals(app.getString(R.string.Age30), text(dialog, R.id.result_layout_age_info));
		assertEquals(app.getString(R.string.GenderFemale), text(dialog, R.id.result_layout_gender_info));
		// Only the date part of the stored timestamp is shown.
		assertEquals("2026-03-04", text(dialog, R.id.result_layout_date));
		assertTrue(new File(Define.RESULT_GRAPH_CAPTURE_FILE).isFile());

		// Once the looper delivers the ACTION_CLOSE_RESULT broadcast, the dialog closes and the
		// result view flag is cleared.
		app.sendBroadcast(new Intent("ACTION_CLOSE_RESULT"));
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(CameraData.getInstance().isResultView());

		// the older record: little sebum is dry skin, no acne value shows the default text
		home.findViewById(R.id.btn_history).performClick();
		pick(1);
		home.findViewById(R.id.btn_result).performClick();
		ShadowLooper.idleMainLooper();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.Dry), text(dialog, R.id.result_utzone_result_text));
		assertEquals(app.getString(R.string.AcneResultDefault), text(dialog, R.id.result_acne_result_text));
		// The close button dismisses the dialog without a broadcast.
		dialog.findViewById(R.id.btn_close_result).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	@Config(qualifiers = "large")
	public void sebumLabelsShowAgainOnceBothZonesHaveValues() {
		// T zone 40 with U zone 0 keeps sebum_t_colon invisible.
		SharedData.getInstance().setResultValue(Define.ModeName.SEBUM_T, 40);
		SharedData.getInstance().setResultValue(Define.ModeName.SEBUM_U, 0);
		SkinResultLayout layout = (SkinResultLayout) LayoutInflater.from(app).inflate(R.layout.skin_result_layout, null);
		// Null user data is accepted; only the sebum values matter here.
		layout.setUserData(null, null, null);
		layout.setVisibility(View.VISIBLE);
		assertEquals(View.INVISIBLE, layout.findViewById(R.id.sebum_t_colon).getVisibility());
		SharedData.getInstance().setResultValue(Define.ModeName.SEBUM_U, 30);
		// Setting VISIBLE again reads SharedData anew, so the labels show once U has 30.
		layout.setVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, layout.findViewById(R.id.sebum_t_colon).getVisibility());
		assertEquals(View.VISIBLE, layout.findViewById(R.id.result_utzone_result_text).getVisibility());
	}

	@Test
	@Config(qualifiers = "large")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tabletGraphCaptureKeepsTheLastBar() throws Exception {
		// Sensitivity 100 fills its bar; NATIVE graphics mode does real drawing, so the saved
		// pixels can be read back.
		SharedData.getInstance().setResultValue(Define.ModeName.SENSITIVITY, 100);
		new SkinResultView(app, null).capture();
		// the full Sensitivity bar, the last of eight rows in the 400 kept, crosses row 375
		int rgb = ImageIO.read(new File(Define.RESULT_GRAPH_CAPTURE_FILE)).getRGB(400, 375);
		// Red near 0xD8 and green near 0x1B, each within 24, leaving room for JPEG loss.
		assertEquals(0xD8, (rgb >> 16) & 0xFF, 24);
		assertEquals(0x1B, (rgb >> 8) & 0xFF, 24);
	}
}
