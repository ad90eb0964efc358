/*
 * Drives the home screen's camera panels from launch to capture. Each test launches the app twice
 * so the shared CameraData singleton holds a camera with device info, then opens the home screen,
 * picks a product group and a panel, starts the preview and captures with the camera key. Captured
 * frames are read back as real images, so a pixel of the saved file shows which LED value the
 * panel set. The thickness test drags across the gesture view and checks the measured number; the
 * hair-pore test answers the diagnosis chooser and checks the stored selection, the diagnosis file
 * and the result text.
 */
package com.talvatia.solutionist.artistry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.base.DeviceInfo;
import com.talvatia.solutionist.artistry.base.KEY_ID;
import com.talvatia.solutionist.artistry.base.KEY_STATE;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.pc.LiteCamera;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.ui.algorithm.ResultStringUtil;
import com.talvatia.solutionist.artistry.ui.bundles.CompareOneBundle;
import com.talvatia.solutionist.artistry.ui.bundles.HairPoreBundle;
import com.talvatia.solutionist.artistry.ui.bundles.ThicknessBundle;
import com.talvatia.solutionist.artistry.utils.LitePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import javax.imageio.ImageIO;

/**
 * Native graphics mode makes bitmap encoding and decoding real, so the saved frame can be read
 * back by pixel; the large qualifier runs every test under a large screen configuration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "large")
public class CameraTest {
	/**
	 * Set by openPanel and used by previewAndCapture to press the key, so openPanel must run
	 * first.
	 */
	private LiteCamera camera;

	/**
	 * CameraData is a process-wide singleton, so its camera and preview flag are cleared to keep
	 * one test's state out of the next.
	 */
	@Before
	public void setUp() {
		CameraData.getInstance().setCameraInstance(null);
		CameraData.getInstance().setPreviewVisible(false);
		// Every launch in these tests runs with the overlay permission granted.
		ShadowSettings.setCanDrawOverlays(true);
	}

	/** The home screen with a certified device and the product group picked; the panel of the class shown. */
	@SuppressWarnings("unchecked")
	private <T extends CompareOneBundle> T openPanel(int group, Class<T> panelClass) throws Exception {
		// setUp cleared the camera, so the first launch is what puts one into CameraData before it
		// is read on the next line.
		MainActivityTest.launch(null);
		camera = CameraData.getInstance().getCameraInstance();
		camera.setDeviceInfo(new DeviceInfo("Artistry", 1, DeviceInfo.ModelType.SKIN, "AP", "42"));
		// The device info and the stream address must be in place before the second launch, whose
		// next started activity is the home screen.
		LitePreference.setString(RuntimeEnvironment.getApplication(), "CAMERA_STREAM", "http://127.0.0.1:8080");
		Activity main = MainActivityTest.launch(null);
		android.content.Intent intent = shadowOf(main).getNextStartedActivity();
		// The home class is taken from the intent's component, so the test follows whichever
		// activity the launch chose.
		Activity home = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		home.findViewById(R.id.btn_product_group).performClick();
		// group is a zero-based item of the product group dialog; the tests pass 1 for the 202
		// lens and 2 for the 203 lens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(group);
		ViewGroup labels = (ViewGroup) home.findViewById(R.id.panel_labels);
		for (int i = 0; i < labels.getChildCount(); i++) {
			// Each label carries its panel object as tag; the first label whose tag is of
			// panelClass is clicked to show it, and that tag is returned.
			if (panelClass.isInstance(labels.getChildAt(i).getTag())) {
				labels.getChildAt(i).performClick();
				return (T) labels.getChildAt(i).getTag();
			}
		}
		// Reached only when no label of the picked group holds a panel of that class.
		throw new AssertionError(panelClass + " not in the strip");
	}

	/** Starts the preview with the panel's button, then captures with the device's camera key. */
	private void previewAndCapture(CompareOneBundle panel, int led) throws Exception {
		panel.getView().findViewById(R.id.diagnosis_start).performClick();
		assertTrue(CameraData.getInstance().isPreviewVisible());
		camera.pressKey(KEY_ID.KEY_ID_MENU_CAMERA, KEY_STATE.KEY_STATE_PRESSED);
		// The key captures and hides the preview. The following check reads the lowest byte of the
		// ARGB pixel at (0, 0), its blue channel, from the saved original file, allowing a
		// difference of 2: with LED 14 it expects 80 + 14 * 8 = 192, with 16 it expects 208.
		assertFalse(CameraData.getInstance().isPreviewVisible());
		// the stand-in's frame is brighter with the LED that the panel turned on
		assertEquals(80 + led * 8, ImageIO.read(new File(panel.getOrgFileName())).getRGB(0, 0) & 0xFF, 2);
		assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.captured_image).getVisibility());
	}

	/**
	 * Reads the number text inside the panel's progress_value bar.
	 */
	private static String shownValue(CompareOneBundle panel) {
		return ((TextView) panel.getView().findViewById(R.id.progress_value).findViewById(R.id.percent_text)).getText().toString();
	}

	/**
	 * Sends only a down at (10, 10) and an up 50 ms later at (10 + dx, 10 + dy), with no move
	 * events between.
	 */
	private static void drag(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
	}

	@Test
	public void thicknessOnBothLenses() throws Exception {
		// Each row holds the product group item, the LED value the frame must show, the lens's
		// gesture view and the value the panel must then show.
		int[][] lenses = { { 1, 14, R.id.gesture_view_202, 71 }, { 2, 16, R.id.gesture_view_203, 56 } };
		for (int[] lens : lenses) {
			ThicknessBundle panel = openPanel(lens[0], ThicknessBundle.class);
			assertEquals(lens[0] == 1 ? "202" : "203", panel.getLenseType());
			previewAndCapture(panel, lens[1]);
			View gesture = panel.getView().findViewById(lens[2]);
			// The drag ends at (28, 34), a distance of sqrt(18 * 18 + 24 * 24) = 30.
			drag(gesture, 18, 24); // 30 pixels across the hair
			assertEquals(String.valueOf(lens[3]), shownValue(panel));
		}
	}

	@Test
	public void hairPoreSampleBecomesTheDiagnosisImage() throws Exception {
		HairPoreBundle panel = openPanel(2, HairPoreBundle.class);
		assertEquals("203", panel.getLenseType());
		// Group 2 opens the 203 lens, whose frame must show LED 16.
		previewAndCapture(panel, 16);
		// the capture runs the diagnosis: the chooser asks for a category, then a sample
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Idling the main looper after each pick lets the click's posted work open the next dialog
		// or update the panel before it is read.
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals("60", shownValue(panel));
		// Category 1 and sample 2 come back as the selected index, and the result text must equal
		// what ResultStringUtil builds for the same mode, value 60 and both indices.
		assertEquals(1, panel.getSelectedIndex()[0]);
		assertEquals(2, panel.getSelectedIndex()[1]);
		assertTrue(new File(panel.getDiagFileName()).isFile());
		String expected = new ResultStringUtil(RuntimeEnvironment.getApplication()).getResultBodyByCompareIndex("MODE_HAIR_PORE_STATUS", 60, 1, 2);
		assertEquals(expected, ((TextView) panel.getView().findViewById(R.id.diagnosis_result_text)).getText().toString());

		// a second preview takes the last capture off the stream view
		panel.getView().findViewById(R.id.diagnosis_start).performClick();
		assertTrue(CameraData.getInstance().isPreviewVisible());
		// Starting the preview again hides the image view that showed the last capture.
		assertEquals(View.GONE, panel.getView().findViewById(R.id.captured_image).getVisibility());
	}
}
