/*
 * Exercises the customer upload started by the home screen's upload button, against a local
 * UploadServer or a plain HttpServer bound to 127.0.0.1. pressUpload creates the server's folder,
 * points the UPLOAD_SERVER preference at it and routes the AsyncTask onto a thread the test keeps,
 * so result yields the task's boolean and worker can be joined. After the task ends, the main
 * looper is idled to show the message dialog, and the SQLite files the server received are opened
 * to check customers, images and chunking. tearDown stops the server that pressUpload created.
 */
package com.talvatia.solutionist.artistry.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.talvatia.solutionist.artistry.activity.phone.PhoneHomeActivity;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.utils.LitePreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import server.UploadServer;

/** Upload from the home screen's button, against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by pressUpload; tearDown stops it, so every test must call pressUpload.
	 */
	private UploadServer server;
	/**
	 * The runnable handed to the executor, seen as a Future; get returns what the background work
	 * returned.
	 */
	private Future<Boolean> result;
	private Thread worker;
	/** Where the app sends its upload instead of the stand-in, when set. */
	private String address;

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the server (a file where its folder should be when !canStore), points the app's setting at it, presses Upload. */
	@SuppressWarnings("unchecked")
	private void pressUpload(boolean canStore) throws Exception {
		// A folder when canStore is true, otherwise a plain file of the same name; the assert
		// fails if either already exists.
		File dir = new File(Environment.getExternalStorageDirectory(), "server");
		assertTrue(canStore ? dir.mkdir() : dir.createNewFile());
		// Port 0 lets the system pick a free port, read back with getPort.
		server = new UploadServer("127.0.0.1", 0, dir);
		LitePreference.setString(app, "UPLOAD_SERVER", address != null ? address : "http://127.0.0.1:" + server.getPort());
		// Each task run gets a new thread started here; the cast holds because the runnable passed
		// to the executor is a Future.
		ShadowPausedAsyncTask.overrideExecutor(r -> { // still a background thread, but one the test can wait for
			result = (Future<Boolean>) r;
			worker = new Thread(r);
			worker.start();
		});
		Robolectric.buildActivity(PhoneHomeActivity.class).setup().get().findViewById(R.id.btn_upload).performClick();
	}

	/** The home screen's message once the task's result has reached the main thread. */
	private void assertMessage(int message) throws Exception {
		// Joining alone is not enough: the dialog is created through the main looper, so the
		// looper is idled after the thread ends.
		worker.join(30000);
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Writes an 8 by 8 JPEG as the profile image, stores a customer pointing at it, and returns
	 * the file's bytes to compare with the uploaded blob.
	 */
	private byte[] addCustomer(String name) throws Exception {
		File jpeg = new File(Environment.getExternalStorageDirectory(), name + ".jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		DBHelper.addUser(app, jpeg.getPath(), name, "Lee", name + " Lee", 30, 1, "", "", 0, "", 0, "2024-05-01 10:00:00");
		return Files.readAllBytes(jpeg.toPath());
	}

	@Test
	public void uploadsBothCustomersWithTheirProfileImages() throws Exception {
		byte[] ann = addCustomer("Ann"), bob = addCustomer("Bob");
		pressUpload(true);
		assertTrue(result.get(30, TimeUnit.SECONDS));
		assertMessage(R.string.UploadSucceeded);
		// Two customers fit in one chunk, so one database file arrives; each customer is joined to
		// its image by user_id, and the blob matches byte for byte.
		assertEquals(1, server.received.size());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(server.received.get(0).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT first_name, data FROM customers JOIN images USING (user_id) ORDER BY user_id", null);
		assertTrue(c.moveToNext());
		assertEquals("Ann", c.getString(0));
		assertArrayEquals(ann, c.getBlob(1));
		assertTrue(c.moveToNext());
		assertEquals("Bob", c.getString(0));
		assertArrayEquals(bob, c.getBlob(1));
		assertFalse(c.moveToNext());
		db.close();
	}

	@Test
	public void moreCustomersThanAChunkGoUpInOneFileEach() throws Exception {
		// USER_CHUNK_SIZE + 1 customers: the first file holds a full chunk and the second holds
		// the one left over.
		for (int i = 0; i <= DBHelper.USER_CHUNK_SIZE; i++) {
			DBHelper.addUser(app, "", "C" + i, "Lee", "C" + i + " Lee", 30, 0, "", "", 0, "", 0, "2024-05-01 10:00:00");
		}
		pressUpload(true);
		assertTrue(result.get(60, TimeUnit.SECONDS));
		assertEquals(2, server.received.size());
		for (int i = 0; i < 2; i++) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(server.received.get(i).getPath(), null, SQLiteDatabase.OPEN_READONLY);
			assertEquals(i == 0 ? DBHelper.USER_CHUNK_SIZE : 1, android.database.DatabaseUtils.queryNumEntries(db, "customers"));
			db.close();
		}
	}

	@Test
	public void serverWithoutADatabaseAnswers00AndTheResultIsFalse() throws Exception {
		addCustomer("Ann");
		// its folder is a file: nothing can be stored there, so it holds no database and answers "00"
		pressUpload(false);
		// The Future yields false, and home shows UploadFailed.
		assertFalse(result.get(30, TimeUnit.SECONDS));
		assertMessage(R.string.UploadFailed);
	}

	@Test
	public void aServerThatAnswersAfterASecondStillTakesTheUpload() throws Exception {
		addCustomer("Ann");
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers the upload path with isSuccess 01 only after a 1 s delay; the whole body is read
		// first so the client can finish sending.
		slow.createContext("/api/saveData.do", ex -> {
			ex.getRequestBody().readAllBytes();
			try {
				Thread.sleep(1000); // as a mobile network may take
			} catch (InterruptedException e) {
			}
			byte[] answer = "{\"Result\":{\"isSuccess\":\"01\"}}".getBytes();
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		slow.start();
		// address overrides the preference that pressUpload sets, sending the app here;
		// pressUpload still starts its own UploadServer, which tearDown stops.
		address = "http://127.0.0.1:" + slow.getAddress().getPort();
		pressUpload(true);
		assertTrue(result.get(30, TimeUnit.SECONDS));
		slow.stop(0);
	}

	@Test
	public void cancelStopsTheExport() throws Exception {
		addCustomer("Ann");
		synchronized (DBUtils.class) { // the export waits at its copy step (copyDB) while the user presses Cancel
			pressUpload(true);
			// Polls up to 1000 times at 10 ms, idling the looper each time, until the export's
			// dialog appears; its positive button cancels.
			for (int i = 0; i < 1000 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		// The worker is joined only after the synchronized block ends, since the export cannot
		// pass its copy step before then.
		worker.join(30000);
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.CanceledExport), shadowOf(dialog).getMessage().toString());
		// After the cancel, nothing has reached the server, and no file starting with export is
		// left in the database folder.
		assertTrue(server.received.isEmpty());
		assertEquals(0, new File(DBHelper.getDBPath()).getParentFile().list((d, n) -> n.startsWith("export")).length);
	}
}
