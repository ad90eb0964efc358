/*
 * Checks that diagnosis results saved for a customer come back through the history of the phone
 * home screen. One test diagnoses a hair-pore image, saves it and reopens it from history; the
 * other stores a record straight through DBHelper and reads it in the compare panels. Panels are
 * reached by clicking labels in the panel strip, whose tags are the panel objects, and every click
 * or dialog pick idles the main looper so posted work has run before views are read. The images
 * are blank PNGs told apart only by width.
 */
package com.talvatia.solutionist.artistry.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.activity.phone.PhoneHomeActivity;
import com.talvatia.solutionist.artistry.base.DeviceInfo;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.db.DBHelper;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.ui.bundles.CompareOneBundle;
import com.talvatia.solutionist.artistry.ui.bundles.HairPoreCompareBundle;
import com.talvatia.solutionist.artistry.ui.bundles.lens202.HairPore202Bundle;
import com.talvatia.solutionist.artistry.ui.bundles.lens202.ScalpStatusCompareBundle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by each test before any helper that reads views from it.
	 */
	private Activity home;

	@Before
	public void setUp() {
		// CameraData is shared across tests, so its camera is cleared before each one.
		CameraData.getInstance().setCameraInstance(null);
		ShadowSettings.setCanDrawOverlays(true);
	}

	/**
	 * Clicks a view of home and runs what the click posted.
	 */
	private void click(int id) {
		home.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void pick(int index) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Clicking the i-th label shows its panel; the label's tag is that panel and is returned.
	 */
	private CompareOneBundle show(int i) {
		View label = ((ViewGroup) home.findViewById(R.id.panel_labels)).getChildAt(i);
		label.performClick();
		ShadowLooper.idleMainLooper();
		return (CompareOneBundle) label.getTag();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** The number shown by a progress bar of the panel. */
	private String progress(int id) {
		return ((TextView) home.findViewById(id).findViewById(R.id.percent_text)).getText().toString();
	}

	/** Width of the image the panel shows (placeholder 64, sample 48, the test's own images 30 and 20). */
	private int shownWidth() {
		return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.captured_image)).getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Writes a blank PNG width pixels wide and 10 high, so each image can be told apart by its
	 * width.
	 */
	private static void image(String path, int width) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void savedHairPoreResultOpensFromHistory() throws Exception {
		int id = (int) DBHelper.addUser(app, "", "Mina", "Park", "Mina Park", 30, 1, "", "", 0, "", 0, "2026-01-01 10:00:00");
		MainActivityTest.launch(null);
		// Device info goes on the camera the first launch created, before the second launch opens
		// home.
		CameraData.getInstance().getCameraInstance().setDeviceInfo(new DeviceInfo("Artistry", 1, DeviceInfo.ModelType.SKIN, "AP", "1"));
		home = Robolectric.buildActivity(PhoneHomeActivity.class, shadowOf(MainActivityTest.launch(null)).getNextStartedActivity()).setup().get();
		click(R.id.btn_product_group);
		// Product group 1, then the third label, the hair-pore panel.
		pick(1);
		show(2);
		image(Define.getOrgFile("HairPoreStatus"), 30); // as a capture leaves it
		click(R.id.diagnosis_btn);
		// Category 1 and sample 2 in the diagnosis chooser give the result 60 stored below.
		pick(1);
		pick(2);
		assertTrue(home.findViewById(R.id.btn_save).isEnabled());
		click(R.id.btn_save);
		// Saving with no current customer only shows a message and writes no history.
		assertEquals(app.getString(R.string.SelectCustomerFirst), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, DBHelper.getHistoryList(app, id).length());

		click(R.id.btn_pick_customer);
		pick(0);
		click(R.id.btn_save);
		// A successful save disables the button; the history row's record is a JSON array string
		// with one item for the panel.
		assertFalse(home.findViewById(R.id.btn_save).isEnabled());
		JSONArray record = new JSONArray(DBHelper.getHistoryList(app, id).getJSONObject(0).getString("record"));
		assertEquals(1, record.length());
		JSONObject item = record.getJSONObject(0);
		assertEquals("HairPoreStatus", item.getString("Name"));
		assertEquals(60, item.getInt("Result"));
		// Index holds the two picks, comma-separated.
		assertEquals("1,2", item.getString("Index"));

		click(R.id.btn_history);
		// Opening history entry 0 switches to history mode and copies each stored file into
		// TEMP_DIR with slashes turned to underscores, so d1/x.jpg becomes d1_x.jpg.
		pick(0);
		for (String key : new String[] { "ImagePath", "Result_Ext" }) {
			assertTrue(new File(Define.USER_IMAGE_DIR + id + "/" + item.getString(key)).isFile());
			assertTrue(new File(Define.TEMP_DIR + item.getString(key).replace('/', '_')).isFile());
		}
		assertTrue(CameraData.getInstance().isHistoryMode());
		CompareOneBundle pore = show(2);
		assertTrue(pore instanceof HairPore202Bundle);
		assertArrayEquals(new int[] { 1, 2 }, pore.getSelectedIndex());
		assertEquals("60", progress(R.id.progress_value));
		// The panel first shows the sample; a tap on the image swaps in the saved capture, 30
		// wide.
		assertEquals(48, shownWidth());
		click(R.id.captured_image);
		assertEquals(30, shownWidth());
		// The fourth label is the compare panel, which shows entry 1 of CompareBodies.
		assertTrue(show(3) instanceof HairPoreCompareBundle);
		assertEquals(app.getResources().getStringArray(R.array.CompareBodies)[1], text(R.id.diagnosis_result_text));

		// Going live ends history mode and leaves three labels in the strip.
		click(R.id.btn_live);
		assertFalse(CameraData.getInstance().isHistoryMode());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.panel_labels)).getChildCount());
	}

	@Test
	public void scalpStatusRecordShowsInItsComparePanel() throws Exception {
		int id = (int) DBHelper.addUser(app, "", "Mina", "Park", "Mina Park", 30, 1, "", "", 0, "", 0, "2026-01-01 10:00:00");
		// ImagePath and Result_Ext are relative to the customer's id folder, so the files are
		// written there.
		new File(Define.USER_IMAGE_DIR + id + "/d1").mkdirs();
		image(Define.USER_IMAGE_DIR + id + "/d1/scalp.jpg", 30);
		image(Define.USER_IMAGE_DIR + id + "/d1/pore_diag.jpg", 20);
		// org.json accepts the unquoted names and values; the ScalpStatus item carries an Index,
		// the HairPoreStatus item does not.
		DBHelper.addHistory(app, id, "2026-03-04 10:20:30", new JSONArray("[{Name: ScalpStatus, Result: 80, Index: '4,0', ImagePath: 'd1/scalp.jpg'},"
				+ "{Name: HairPoreStatus, Result: 30, ImagePath: 'd1/scalp.jpg', Result_Ext: 'd1/pore_diag.jpg'}]"));
		// A second customer with another age gives the standard value something to change with.
		DBHelper.addUser(app, "", "Ann", "Lee", "Ann Lee", 60, 1, "", "", 0, "", 0, "2026-01-01 10:00:00");
		home = Robolectric.buildActivity(PhoneHomeActivity.class, shadowOf(MainActivityTest.launch(null)).getNextStartedActivity()).setup().get();
		click(R.id.btn_pick_customer);
		// List item 1 must be the customer owning the history, since its entry 0 is opened next.
		pick(1);
		click(R.id.btn_history);
		pick(0);

		// The scalp item's Index 4,0 gives four stars and entry 4 of CompareBodies, and the title
		// shows the date part of the history timestamp.
		assertTrue(show(1) instanceof ScalpStatusCompareBundle);
		assertEquals(app.getString(R.string.DiagnosisImage), text(R.id.diagnosis_state));
		assertEquals(app.getResources().getStringArray(R.array.ResultTitles)[2], text(R.id.diagnosis_result_sub_title));
		assertEquals("2026-03-04", text(R.id.diagnosis_result_title));
		assertEquals(4, (int) ((RatingBar) home.findViewById(R.id.diagnosis_result_star)).getRating());
		assertEquals(app.getResources().getStringArray(R.array.CompareBodies)[4], text(R.id.diagnosis_result_text));
		assertEquals(View.VISIBLE, home.findViewById(R.id.diagnosis_result_text).getVisibility());
		// the standard value follows the age of the customer picked
		assertEquals("65", progress(R.id.progress_ave));
		// For list item 0 the standard value shows 50 where the first pick showed 65.
		click(R.id.btn_pick_customer);
		pick(0);
		assertEquals("50", progress(R.id.progress_ave));
		// The sample shows first; a tap swaps in the taken image, 30 wide, with its own state
		// label.
		assertEquals(48, shownWidth());
		click(R.id.captured_image);
		assertEquals(app.getString(R.string.TakenImage), text(R.id.diagnosis_state));
		assertEquals(30, shownWidth());

		// a hair-pore item without a selection shows its stored diagnosis image
		show(2);
		// Width 20 is the pore_diag file named by Result_Ext.
		assertEquals(20, shownWidth());

		// a compare panel given no record item: a tap on its placeholder keeps the placeholder
		ImageView empty = (ImageView) new HairPoreCompareBundle(home, null).createView(home.getLayoutInflater()).findViewById(R.id.captured_image);
		// The panel is built outside the strip, with only its view inflated, so the tap meets no
		// record to load.
		empty.performClick();
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
