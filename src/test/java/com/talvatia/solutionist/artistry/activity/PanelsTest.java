/*
 * Checks the home screen's questionnaire and its strip of diagnosis panels. Home is built either
 * directly or, through home(), from the Intent that MainActivityTest.launch leaves on
 * MainActivity, so it sees the camera that launch set up. Answers are clicked by view id and read
 * back from the SharedData singleton. Panels are reached through the tags of the label views, each
 * holding a DiagnosisBundle whose resume state follows which label was clicked last.
 */
package com.talvatia.solutionist.artistry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.activity.phone.PhoneHomeActivity;
import com.talvatia.solutionist.artistry.base.DeviceInfo;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.ui.SharedData;
import com.talvatia.solutionist.artistry.ui.bundles.DiagnosisBundle;
import com.talvatia.solutionist.artistry.ui.bundles.QuestionBundle;
import com.talvatia.solutionist.artistry.ui.bundles.lens202.HairPore202Bundle;
import com.talvatia.solutionist.artistry.ui.bundles.lens202.Thickness202Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

	@Before
	public void setUp() {
		// Cleared so each launch here sets up its own camera instance, which a later step reads
		// back and changes.
		CameraData.getInstance().setCameraInstance(null);
		ShadowSettings.setCanDrawOverlays(true);
	}

	/**
	 * Builds home from the Intent MainActivity started, keeping its extras, rather than from a
	 * bare Intent.
	 */
	private static Activity home(Activity main) {
		return Robolectric.buildActivity(PhoneHomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void questionnaireIsDoneWhenEveryQuestionHasAnAnswer() {
		Activity home = Robolectric.buildActivity(PhoneHomeActivity.class).setup().get();
		ViewGroup questions = (ViewGroup) home.findViewById(R.id.question_container);
		// Only 3 of the 15 questions show at first; ok_btn adds the other 12, hides
		// more_question_container and shows move_top_btn.
		assertEquals(3, questions.getChildCount());
		assertEquals("(3 / 15)", ((TextView) questions.getChildAt(2).findViewById(R.id.index)).getText().toString());
		home.findViewById(R.id.ok_btn).performClick();
		assertEquals(15, questions.getChildCount());
		assertEquals(View.GONE, home.findViewById(R.id.more_question_container).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.move_top_btn).getVisibility());
		// answer ids: (question + 1) * 10 + answer
		for (int q = 1; q <= 15; q++) {
			// By the id rule above, q * 10 is answer 0 of question q - 1, so this answers
			// questions 0 to 14 in order; the value stays 0 until the last one is answered.
			home.findViewById(q * 10).performClick();
			assertEquals(q == 15 ? 1 : 0, SharedData.getInstance().getQuestionResultValue());
		}
		// 151 and 150 are answers 1 and 0 of the last question; the value reads 1 when 150 was
		// clicked last and 0 when 151 was clicked last.
		home.findViewById(151).performClick();
		home.findViewById(150).performClick();
		assertEquals(1, SharedData.getInstance().getQuestionResultValue());
		home.findViewById(151).performClick();
		assertEquals(0, SharedData.getInstance().getQuestionResultValue());
	}

	@Test
	public void panelStripFollowsProductGroup() {
		Activity home = home(MainActivityTest.launch(null));
		ViewGroup labels = (ViewGroup) home.findViewById(R.id.panel_labels);
		// A plain launch yields one label and no product group button.
		assertEquals(1, labels.getChildCount());
		assertEquals(View.GONE, home.findViewById(R.id.btn_product_group).getVisibility());

		// State 1 with a SKIN model is set on the camera that launch left in CameraData and takes
		// effect on the next launch.
		CameraData.getInstance().getCameraInstance().setDeviceInfo(new DeviceInfo("Artistry", 1, DeviceInfo.ModelType.SKIN, "AP", "1"));
		home = home(MainActivityTest.launch(null));
		home.findViewById(R.id.btn_product_group).performClick();
		// Item 1 of the product group dialog sets running type 1 and rebuilds the strip with three
		// labels.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, ConnectActivity.getRunningType(home));
		labels = (ViewGroup) home.findViewById(R.id.panel_labels);
		assertEquals(3, labels.getChildCount());
		DiagnosisBundle question = (DiagnosisBundle) labels.getChildAt(0).getTag();
		DiagnosisBundle thickness = (DiagnosisBundle) labels.getChildAt(1).getTag();
		assertTrue(question instanceof QuestionBundle);
		assertTrue(thickness instanceof Thickness202Bundle);
		assertTrue(labels.getChildAt(2).getTag() instanceof HairPore202Bundle);
		DiagnosisBundle pore = (DiagnosisBundle) labels.getChildAt(2).getTag();
		// A bundle can be resumed before its view exists without failing, and isResumed reflects
		// that.
		pore.onResume(); // before its view is built
		assertTrue(pore.isResumed());
		pore.onPause();
		// Clicking a label puts its bundle's view first in panel_area, resumes that bundle and
		// pauses the one shown before.
		labels.getChildAt(1).performClick();
		assertSame(thickness.getView(), ((ViewGroup) home.findViewById(R.id.panel_area)).getChildAt(0));
		assertTrue(thickness.isResumed());
		assertFalse(question.isResumed());
	}
}
