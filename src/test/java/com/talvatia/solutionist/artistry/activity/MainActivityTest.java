/*
 * Drives MainActivity under Robolectric from launch to the home screen it opens, covering
 * permission and overlay checks, first-start setup, the device-dependent running type and the
 * forwarding of launcher extras. launch grants every permission in PERMISSIONS, builds the
 * activity from a launcher intent and returns it. The other tests then read what it started
 * through its shadow, feed back results or click dialog buttons, and idle the main looper so
 * posted work runs. setUp resets the shared camera and allows overlays before each test, so each
 * one starts from the same state.
 */
package com.talvatia.solutionist.artistry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import com.talvatia.solutionist.artistry.activity.phone.PhoneHomeActivity;
import com.talvatia.solutionist.artistry.activity.tablet.TabletHomeActivity;
import com.talvatia.solutionist.artistry.base.DeviceInfo;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.pc.LiteCamera;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.utils.LitePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Granted together by launch; the denied-permission case feeds back these five in this order,
	 * so grant result index 2 belongs to CAMERA.
	 */
	public static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// CameraData is a singleton, so a camera left by an earlier test could carry its device
		// identity into the next launch.
		CameraData.getInstance().setCameraInstance(null);
		// Overlays are allowed by default so launch goes straight to home; the overlay tests turn
		// this off first.
		ShadowSettings.setCanDrawOverlays(true);
	}

	/** Starts the app from its launcher intent, as a user who granted everything would. */
	public static Activity launch(Intent extra) {
		Application app = RuntimeEnvironment.getApplication();
		// Granting before the build keeps MainActivity from requesting permissions; the
		// denied-permission test builds without this and gets the request.
		shadowOf(app).grantPermissions(PERMISSIONS);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, MainActivity.class.getName());
		if (extra != null) {
			intent.putExtras(extra);
		}
		// setup() runs create, start and resume, so whatever MainActivity starts at launch is
		// already recorded on its shadow when this returns.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Counts install-shortcut broadcasts sent so far; the count is cumulative, so a later launch
	 * that sends none leaves it unchanged.
	 */
	private int shortcutBroadcasts() {
		int count = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) count++;
		}
		return count;
	}

	@Test
	public void startOpensPhoneHomeAndSetsUpData() throws Exception {
		// MARK is set beforehand so the check after launch shows whether this start clears it.
		LitePreference.setBoolean(app, "MARK", true);
		LiteCamera certified = new LiteCamera();
		certified.connect();
		// State 1 instead of the LiteCamera default 0, with a FULL model.
		certified.setDeviceInfo(new DeviceInfo("Artistry", 1, DeviceInfo.ModelType.FULL, "AP", "1234"));
		CameraData.getInstance().setCameraInstance(certified);
		Activity main = launch(null);
		assertFalse(LitePreference.getBoolean(app, "MARK", false));
		assertEquals(1, shortcutBroadcasts());
		// TEMP_DIR is created during launch.
		assertTrue(new File(Define.TEMP_DIR).isDirectory());
		File copied = new File(Environment.getExternalStorageDirectory(), "Artistry/Solutionist/Product/readme.txt");
		// Polls up to 100 times at 50 ms, about 5 s, since the readme copy may still be running
		// when launch returns.
		for (int i = 0; i < 100 && !copied.isFile(); i++) Thread.sleep(50);
		assertTrue(copied.isFile());
		// The Intent MainActivity started, checked by class name and then passed back as the
		// request whose result it receives.
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(PhoneHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(0, ConnectActivity.getRunningType(app)); // on the very first start
		// Returning RESULT_OK from home is what makes MainActivity finish.
		shadowOf(main).receiveResult(home, Activity.RESULT_OK, null);
		assertTrue(main.isFinishing());

		// a later start with the default, uncertified device: no second clear or shortcut, running type 3
		LitePreference.setBoolean(app, "MARK", true);
		CameraData.getInstance().setCameraInstance(null);
		launch(null);
		assertTrue(LitePreference.getBoolean(app, "MARK", false));
		assertEquals(1, shortcutBroadcasts());
		assertEquals(3, ConnectActivity.getRunningType(app));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenOpensTabletHome() {
		Activity main = launch(null);
		assertEquals(TabletHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deniedPermissionWithRationaleShowsSettingsDialog() {
		// Runs the same flow once per dialog button, each with a fresh activity; both buttons
		// finish MainActivity, and only positive opens settings.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			// Built without granting PERMISSIONS, so MainActivity requests them itself,
			// READ_EXTERNAL_STORAGE first.
			Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
			// Drains the activity already started so the check after the click sees only what the
			// dialog button started.
			shadowOf(main).getNextStartedActivity();
			shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
			// Results line up with PERMISSIONS: index 2, CAMERA, is denied while its rationale
			// flag is true, which brings up the NeedWritePermissionInfo dialog.
			main.onRequestPermissionsResult(0, PERMISSIONS, new int[] { 0, 0, PackageManager.PERMISSION_DENIED, 0, 0 });
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.NeedWritePermissionInfo), shadowOf(dialog).getMessage().toString());
			dialog.getButton(button).performClick();
			// Click handlers post their work, so the looper is idled before isFinishing is
			// checked.
			ShadowLooper.idleMainLooper();
			assertTrue(main.isFinishing());
			Intent next = shadowOf(main).getNextStartedActivity();
			if (button == DialogInterface.BUTTON_POSITIVE) {
				assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
			} else {
				assertEquals(null, next);
			}
		}
	}

	/**
	 * With overlays refused, negative on the request dialog leads to a second UnableUseApp dialog,
	 * and MainActivity stays open until that dialog's positive button is pressed.
	 */
	@Test
	public void missingOverlayPermissionLeadsToUnableDialog() {
		ShadowSettings.setCanDrawOverlays(false);
		Activity main = launch(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.RequestPermissionOverlay), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.UnableUseApp), shadowOf(dialog).getMessage().toString());
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	/**
	 * The settings screen returns RESULT_CANCELED, yet home opens because the overlay permission
	 * holds when it is checked again; the result code does not decide.
	 */
	@Test
	public void overlayGrantedInSettingsOpensHome() {
		ShadowSettings.setCanDrawOverlays(false);
		Activity main = launch(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertFalse(main.isFinishing());
		assertEquals(PhoneHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unsuitableDeviceExtraShowsDialogOnHome() {
		// The key is the package name, a dot and EXTRA_SHOW_INSUITABLE_DLG; launch copies it into
		// the launcher intent, and MainActivity passes it on to the home intent built below.
		Intent extra = new Intent().putExtra(app.getPackageName() + "." + Define.EXTRA_SHOW_INSUITABLE_DLG, true);
		Intent home = shadowOf(launch(extra)).getNextStartedActivity();
		Robolectric.buildActivity(PhoneHomeActivity.class, home).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.InsuitableDevice), shadowOf(dialog).getMessage().toString());
	}
}
