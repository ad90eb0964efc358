/*
 * Exercises the customer screens reached from the phone home screen: creating a customer through
 * the consent screen, editing and deleting one, and setting a profile picture through camera,
 * gallery and crop activities. The new and edit screens are built from the intents home starts,
 * and their result codes are fed back to home, so home's view of the current customer can be
 * checked. Saved rows are read back through DBHelper as JSON and files are checked on disk.
 * Dialogs are answered through ShadowAlertDialog, with the main looper idled after each pick so
 * posted work finishes first.
 */
package com.talvatia.solutionist.artistry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.activity.phone.PhoneHomeActivity;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.db.DBHelper;
import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.ui.SharedData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes the JPEG files written here real images that the app can decode and
 * measure.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerTest {
	private Application app;
	private PhoneHomeActivity home;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		new File(Define.USER_THUMBNAIL_DIR).mkdirs(); // made by the app's start
		// Home is built directly here, without the launcher activity the other tests start from.
		home = Robolectric.buildActivity(PhoneHomeActivity.class).setup().get();
	}

	/** Follows the home screen's "new customer" button through the consent screen. */
	private Activity openNewCustomer() {
		home.findViewById(R.id.btn_new_customer).performClick();
		// The new-customer button must first open the consent screen.
		Intent privacy = shadowOf(home).getNextStartedActivity();
		assertEquals(PrivacyTermActivity.class.getName(), privacy.getComponent().getClassName());
		// Returning RESULT_OK to home stands for accepted consent; home then starts the
		// new-customer screen, which is built from that intent.
		shadowOf(home).receiveResult(privacy, Activity.RESULT_OK, null);
		return Robolectric.buildActivity(NewCustomerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Clicks an item of the newest dialog and idles the main looper so the click's posted work has
	 * run; the dialog is returned for callers that need it.
	 */
	private static AlertDialog pickItem(int index) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(index);
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	/**
	 * Message of the newest dialog, used to read the validation errors.
	 */
	private String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void newCustomerIsSavedWithEveryField() throws Exception {
		DBHelper.getGroupList(app); // makes the tables
		// Opens the same database file DBHelper uses and adds one group, so the group dialog has
		// an item to pick.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DBHelper.getDBPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO groups (group_name) VALUES (?)", new Object[] { "VIP" });
		db.close();
		Activity a = openNewCustomer();
		// With every field empty the save only shows the missing-input message.
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals(app.getString(R.string.PleaseInputInfo), latestMessage());
		type(a, R.id.first_name_view, "Mina");
		type(a, R.id.last_name_view, "Park");
		type(a, R.id.email, "mina@");
		a.findViewById(R.id.btn_ok).performClick();
		// An address without a domain is rejected with its own message, and the empty user list
		// shows nothing was written.
		assertEquals(app.getString(R.string.InvalidEmailAddr), latestMessage());
		assertEquals(0, DBHelper.getUserList(app).length());

		type(a, R.id.email, "mina@example.com");
		type(a, R.id.memo, "likes green tea");
		// Age item 2 is stored as 30, group item 0 as the first group's id, skin item 1 as skin
		// type 1, and one click on the gender control as gender 0.
		a.findViewById(R.id.age_selector).performClick();
		pickItem(2);
		a.findViewById(R.id.group_selector).performClick();
		pickItem(0);
		a.findViewById(R.id.skintype_selector).performClick();
		pickItem(1);
		a.findViewById(R.id.select_gender).performClick();
		a.findViewById(R.id.btn_ok).performClick();
		// A valid save finishes the screen with RESULT_OK.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		JSONObject row = DBHelper.getUserList(app).getJSONObject(0);
		assertEquals("Mina Park", row.getString("name"));
		assertEquals(30, row.getInt("age"));
		assertEquals(DBHelper.getGroupList(app).getJSONObject(0).getInt("group_id"), row.getInt("group_id"));
		assertEquals(1, row.getInt("skin_type"));
		assertEquals(0, row.getInt("gender"));
		assertEquals("mina@example.com", row.getString("email"));
		assertEquals("likes green tea", row.getString("memo"));
		// The registration time must be a four-digit year followed by two-digit month, day, hour,
		// minute and second.
		assertTrue(row.getString("registered_date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// an empty e-mail is accepted
		a = openNewCustomer();
		type(a, R.id.first_name_view, "Jun");
		type(a, R.id.last_name_view, "Lee");
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Names alone are enough to save, giving a second row.
		assertEquals(2, DBHelper.getUserList(app).length());
	}

	/** Picks the first customer from the home screen's list and opens the edit screen. */
	private Activity editFirstCustomer() {
		// List item 0 must be a saved customer; picking it makes that customer current, which the
		// edit button needs.
		home.findViewById(R.id.btn_pick_customer).performClick();
		pickItem(0);
		home.findViewById(R.id.btn_edit_customer).performClick();
		return Robolectric.buildActivity(NewCustomerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private void returnToHome(Activity a) {
		// A fresh intent for the same activity stands for the one home started; home receives the
		// edit screen's result code with no data, as if that screen had returned.
		Intent sent = new Intent(app, NewCustomerActivity.class);
		shadowOf(home).receiveResult(sent, shadowOf(a).getResultCode(), null);
	}

	@Test
	public void editKeepsFolderAndDeleteRemovesCustomer() throws Exception {
		// The id returned by addUser names the customer's image folder used below.
		long id = DBHelper.addUser(app, "", "Mina", "Park", "Mina Park", 40, 1, "", "memo", 0, "", 1, "2026-01-02 03:04:05");
		Activity a = editFirstCustomer();
		// Picking the customer fills the home label and SharedData before the edit screen opens,
		// and the edit screen shows the stored last name, age and skin type.
		assertEquals("Mina Park", ((TextView) home.findViewById(R.id.current_customer)).getText().toString());
		assertEquals(40, SharedData.getInstance().getAgeValue());
		assertEquals(Define.GENDER_FEMALE, SharedData.getInstance().getUserGender());
		assertEquals(1, SharedData.getInstance().getSkinTypeValue(app));
		assertEquals("Park", ((TextView) a.findViewById(R.id.last_name_view)).getText().toString());
		assertEquals(app.getString(R.string.Age40), ((TextView) a.findViewById(R.id.age_selector)).getText().toString());
		assertEquals(app.getString(R.string.European), ((TextView) a.findViewById(R.id.skintype_selector)).getText().toString());

		// A file in the image folder keyed by the id must survive a change of name, so the folder
		// stays tied to the id.
		File image = new File(Define.USER_IMAGE_DIR + id + "/20260102/pore.jpg");
		image.getParentFile().mkdirs();
		new FileOutputStream(image).close();
		type(a, R.id.last_name_view, "Kim");
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(image.isFile());
		returnToHome(a);
		// After the result reaches home, the current-customer label shows the new last name.
		assertEquals("Mina Kim", ((TextView) home.findViewById(R.id.current_customer)).getText().toString());

		a = editFirstCustomer();
		a.findViewById(R.id.btn_delete_user).performClick();
		// The delete asks for confirmation; the positive button confirms it and idling runs the
		// deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(0, DBHelper.getUserList(app).length());
		returnToHome(a);
		// With the customer gone, home shows the unregistered label and disables editing.
		assertEquals(app.getString(R.string.UnregisteredUser), ((TextView) home.findViewById(R.id.current_customer)).getText().toString());
		assertFalse(home.findViewById(R.id.btn_edit_customer).isEnabled());
	}

	/**
	 * Writes a blank square JPEG of size by size pixels; the width is what later checks read back.
	 */
	private static File writeJpeg(File file, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	@Test
	public void photoTakenPickedCroppedRemovedAndSaved() throws Exception {
		// Registers one activity per action in the shadow package manager so the app finds a
		// handler for each; its class name is the action with dots turned into underscores.
		for (String action : new String[] { MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK, "com.android.camera.action.CROP" }) {
			ComponentName c = new ComponentName("com.example.photo", "com.example.photo." + action.replace('.', '_'));
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
			IntentFilter filter = new IntentFilter(action);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// The capture filter takes no data, the pick and crop filters need content Uris, and
			// the crop filter also needs an image type.
			if (!action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) filter.addDataScheme("content");
			if (action.endsWith("CROP")) filter.addDataType("image/*");
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
		}
		Activity a = openNewCustomer();
		type(a, R.id.first_name_view, "Mina");
		type(a, R.id.last_name_view, "Park");

		// take: the camera writes a small picture into the file the app handed it
		a.findViewById(R.id.user_info_picture).performClick();
		// With no picture yet, item 0 takes a photo: it starts the capture intent with an
		// EXTRA_OUTPUT Uri, and the test writes the picture to external storage under that Uri's
		// last path segment.
		pickItem(0);
		Intent camera = shadowOf(a).getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(android.os.Environment.getExternalStorageDirectory(), output.getLastPathSegment()), 80);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// The 80-pixel capture is taken as it is, with no crop started.
		assertTrue(shadowOf(a).getNextStartedActivity() == null);

		// remove, then pick a large picture from the gallery: it goes to the crop app
		a.findViewById(R.id.user_info_picture).performClick();
		// With a picture present item 0 removes it; the next menu then offers three items, and
		// item 1 opens the gallery.
		pickItem(0);
		a.findViewById(R.id.user_info_picture).performClick();
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		pickItem(1);
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File big = writeJpeg(new File(android.os.Environment.getExternalStorageDirectory(), "big.jpg"), 300);
		// Utils.getPathToUri turns the 300-pixel picture into a FileProvider content Uri, the
		// scheme the pick filter accepts.
		Uri bigUri = com.talvatia.solutionist.artistry.utils.Utils.getPathToUri(app, big);
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(bigUri));
		// The picked picture leads to the crop action with its own EXTRA_OUTPUT Uri, where the
		// test writes a 100-pixel result.
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(android.os.Environment.getExternalStorageDirectory(), cropped.getLastPathSegment()), 100);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));

		// a crop app that only writes the file it was given and returns no intent
		a.findViewById(R.id.user_info_picture).performClick();
		// Item 2 starts an activity whose result, carrying the large picture's Uri, again leads to
		// a crop.
		pickItem(2);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(bigUri));
		crop = shadowOf(a).getNextStartedActivity();
		cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(android.os.Environment.getExternalStorageDirectory(), cropped.getLastPathSegment()), 90);
		// The crop returns no intent, so the shown picture can only come from the output file; its
		// width of 90 is that of the file just written.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(90, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.user_info_picture)).getDrawable()).getBitmap().getWidth());

		a.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		String path = DBHelper.getUserList(app).getJSONObject(0).getString("profile_image_path");
		// The saved profile picture lies under the thumbnail folder and starts with the bytes FF
		// D8, the JPEG start-of-image marker.
		assertTrue(path.startsWith(Define.USER_THUMBNAIL_DIR));
		FileInputStream in = new FileInputStream(path);
		assertEquals(0xFF, in.read());
		assertEquals(0xD8, in.read());
		in.close();
	}
}
