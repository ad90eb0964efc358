/*
 * Exports the app database to one or more files off the main thread and posts each file to a
 * server as a multipart form. doInBackground copies the database to temporary files and lets
 * UploadDBHelper fill each copy. It then renames the copies to their final names and uploads them,
 * producing one file per group when DBHelper.getUserIds returns more than one group. Phases are
 * reported by sending message codes to mHandler, which drives a progress dialog on the thread that
 * created the task. Cancel in that dialog calls cancel(true); the export then deletes its
 * temporary files and returns false.
 */
package com.talvatia.solutionist.artistry.db;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.utils.AramDialog;
import com.talvatia.solutionist.artistry.utils.FileManager;
import com.talvatia.solutionist.artistry.utils.LitePreference;
import com.talvatia.solutionist.artistry.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadTask extends AsyncTask<Void, Integer, Boolean> {
	public static final int MESSAGE_FILE_COPY = 0;
	public static final int MESSAGE_EXPORT_USER_IMAGE = 1;
	public static final int MESSAGE_EXPORT_DIAG_IMAGE = 2;
	public static final int MESSAGE_EXPORT_FINISH = 3;
	public static final int MESSAGE_EXPORT_CANCEL = 4;
	public static final int MESSAGE_EXPORT_UPLOAD_START = 5;
	public static final int MESSAGE_EXPORT_UPLOAD_FINISH = 6;
	/**
	 * Sent unchanged as both the latitude and the longitude form field of every upload.
	 */
	private int mSelectedArea = 0;
	
	private Context mContext;
	private String mDBPath;
	/**
	 * The Handler is created while the task is constructed, so handleMessage runs on the
	 * constructing thread's Looper. That lets it touch the dialogs even though the messages are
	 * sent from doInBackground.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			switch (msg.what) {
			case MESSAGE_FILE_COPY:
				// Opens a fresh progress dialog for each copy phase. Its Cancel button requests
				// cancellation with interruption, which exportDatabase notices at its isCancelled
				// checks.
				showProgress(mContext.getString(R.string.FileCopyMessage), mContext.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancel(true);
					}
				});
				break;

			case MESSAGE_EXPORT_USER_IMAGE:
				updateMessage(mContext.getString(R.string.ExportUserImageMessage));
				break;			
				
			case MESSAGE_EXPORT_DIAG_IMAGE:
				updateMessage(mContext.getString(R.string.ExportDiagImageMessage));
				break;
				
			case MESSAGE_EXPORT_CANCEL:
				// Closes the progress dialog before showing the cancel notice through AramDialog.
				dismissProgress();
				final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setMessage(R.string.CanceledExport)
				.setPositiveButton(R.string.OK, null)
				.create();
				AramDialog.getInstance().showDialog(dialog);
				break;
				
			case MESSAGE_EXPORT_UPLOAD_START:
				updateMessage(mContext.getString(R.string.Waiting));
				break;
				
			case MESSAGE_EXPORT_UPLOAD_FINISH:
				dismissProgress();
				break;
			}
		}
	};
	
	
	public UploadTask(Context context, String dbPath, int selectedArea) {
		mContext = context;
		mDBPath = dbPath;
		mSelectedArea = selectedArea;
	}
	
	/**
	 * Called on both cancel paths after the temporary copies are removed. It passes FileManager
	 * the Artistry/Solutionist folder on external storage and the text journal.
	 */
	public void deleteJournalFiles() {
		File dataDir = new File(Environment.getExternalStorageDirectory() + "/Artistry/Solutionist/");
		FileManager.deleteFiles(dataDir, "journal");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Log.v("PATH", "mDBPath : " + mDBPath);
		return exportDatabase(new File(mDBPath));
	}

	/** 
	 * doInBackground 에서 현재 작업 상태 값이 넘어옴
	 * onProgressUpdate(total, currentProgress)
	 * 
	 * 넘어오는 값에 따라 Dialog 갱신
	 */
	@Override
	public void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
		// Expects at least two values, total then current; with fewer, reading values[1] throws
		// ArrayIndexOutOfBoundsException.
		int total = values[0];
		int currentProgress = values[1];
		
		// The maximum is set before the progress so the bar measures the current value against the
		// new total.
		updateProgressMax(total);
		updateProgress(currentProgress);
		
		Log.e("TAG", "progress total:" + total);
		Log.e("TAG", "progress currentProgress:" + currentProgress);
	}
	
	private ProgressDialog mProgressDialog;
	
	public void showProgress(String message, String button, DialogInterface.OnClickListener onClickListener) {
		// Any previous dialog is dismissed first, so at most one progress dialog is held. The back
		// key cannot close it, and the button is added only when its text is nonempty.
		dismissProgress();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(message);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		if (!TextUtils.isEmpty(button)) {
			mProgressDialog.setButton(button, onClickListener);
		}
		AramDialog.getInstance().showDialog(mProgressDialog);
	}
	
	protected void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	public void updateProgress(int progress) {
		if (mProgressDialog != null) {
			mProgressDialog.setProgress(progress);
		}
	}
	
	public void updateMessage(String message) {
		if (mProgressDialog != null) {
			mProgressDialog.setMessage(message);
			// A new phase message restarts the bar at 0.
			mProgressDialog.setProgress(0);
		};
	}
	
	public void updateProgressMax(int max) {
		if (mProgressDialog != null) {
			mProgressDialog.setMax(max);
		}
	}
	
	private boolean exportDatabase(File exportDBFile) {
		// Each inner list is one group of users; the summed count is only logged.
		ArrayList<ArrayList> userIds = DBHelper.getUserIds(mContext);
		int userCount = 0;
		for(ArrayList list : userIds) {
			userCount += list.size();
		}
		DBHelper.getGroupList(mContext);
		
		Log.e("TAG", "userCount:" + userCount);

		// Zero or one group takes the single-file path, which exports with a null user list.
		if(userIds.size() <= 1) {
			// The current time in milliseconds is appended so the temporary copy's name differs
			// from the final one; export.db is built as export.db followed by those digits.
			String tailTag = String.valueOf(System.currentTimeMillis());

			String dbPath = exportDBFile.getAbsolutePath() + tailTag;

			mHandler.sendEmptyMessage(MESSAGE_FILE_COPY);
			DBUtils.copyDB(dbPath);
			
			UploadDBHelper dbHelper = new UploadDBHelper(mContext, dbPath);
	        dbHelper.open();

	        dbHelper.runExport(dbPath, null, mHandler, this);
	        
	        dbHelper.close();
			
			// isCancelled is checked here only after runExport returns. On cancel, the temporary
			// copy and the journal files are removed and nothing is uploaded.
			if(isCancelled()) {
				File f = new File(exportDBFile.getAbsolutePath() + tailTag);
				f.delete();
				deleteJournalFiles();
				return false;
			}
			
			// Deletes the old export so the rename can put the new file at the final path.
			if(exportDBFile.exists()) {
				exportDBFile.delete();
			}
			
			FileManager.fileRename(dbPath, exportDBFile.getAbsolutePath());
		} else {
			// The part before the first dot is the base name. For example, /x/export.db with three
			// groups yields /x/export_1.db, /x/export_2.db and /x/export_3.db, each first written
			// under its name plus a timestamp.
			String[] split = exportDBFile.getName().split("\\.");
			ArrayList<ExportFileInfo> exportDBList = new ArrayList<ExportFileInfo>();
			for(int i = 0; i < userIds.size(); i++) {
				// Checked before each group, so a cancel stops the loop at the next group
				// boundary.
				if(isCancelled()) {
					break;
				}
				
				String tailTag = String.valueOf(System.currentTimeMillis());
				String dbPath = exportDBFile.getParentFile().getAbsolutePath() + File.separator + split[0] + "_" + (i+1) + ".db";
				
				// Recorded before copying, so the cleanup below also covers the group that was in
				// progress when cancel was pressed.
				exportDBList.add(new ExportFileInfo(dbPath + tailTag, dbPath));
				
				mHandler.sendEmptyMessage(MESSAGE_FILE_COPY);
				DBUtils.copyDB(dbPath + tailTag);
				
				UploadDBHelper dbHelper = new UploadDBHelper(mContext, dbPath + tailTag);
		        dbHelper.open();

		        dbHelper.runExport(dbPath + tailTag, userIds.get(i), mHandler, this);
		        
		        dbHelper.close();
			}
			
			if(isCancelled()) {
				for(ExportFileInfo info : exportDBList) {
					File f = new File(info.getTmpFilePath());
					f.delete();
				}

				deleteJournalFiles();
				return false;
			}
			
			mHandler.sendEmptyMessage(MESSAGE_EXPORT_UPLOAD_START);
			boolean uploaded = true;
			for(ExportFileInfo info : exportDBList) {
				File f = new File(info.getDstFilePath());
				if(f.exists()) {
					f.delete();
				}
				FileManager.fileRename(info.getTmpFilePath(), info.getDstFilePath());
				// sendMultipart is called before the && so every file is uploaded even after a
				// failure. The result is true only if all uploads succeed.
				uploaded = sendMultipart(info.getDstFilePath()) && uploaded;
			}
			return uploaded;
		}
		
		mHandler.sendEmptyMessage(MESSAGE_EXPORT_UPLOAD_START);
		return sendMultipart(exportDBFile.toString());
		
	}
	
	/**
	 * Pairs each temporary copy with the final path it is renamed to before upload.
	 */
	private class ExportFileInfo {
		private String tmpFilePath;
		private String dstFilePath;
		
		public ExportFileInfo(String tmpFilePath, String dstFilePath) {
			this.tmpFilePath = tmpFilePath;
			this.dstFilePath = dstFilePath;
		}
		
		public String getTmpFilePath() {
			return tmpFilePath;
		}
		
		public String getDstFilePath() {
			return dstFilePath;
		}
	}
	
	/**
	 * 서버에 업로드를 합니다.
	 * @param exportFile	업로드할 파일 경로
	 * @return				업로드 결과
	 */
	private boolean sendMultipart(String exportFile) {
		FileInputStream fis = null;
		try {
			MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
			multipartEntityBuilder.setCharset(Charset.forName("UTF-8"));
			multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			Log.v("SEND", "exportFile  "+exportFile + ", exist : " + new File(exportFile).exists());
			
			// The server receives the file part under the name db.db, whatever the local file name
			// is.
			String filename = "db.db";
			fis = new FileInputStream(exportFile);
			multipartEntityBuilder.addPart("da_file",new InputStreamBody(fis, filename));
			
			multipartEntityBuilder.addPart("latitude", new StringBody(""+mSelectedArea));
			multipartEntityBuilder.addPart("longitude", new StringBody(""+mSelectedArea));
			
			HttpClient httpClient = new DefaultHttpClient();
			
			HttpParams httpParameters = httpClient.getParams();
			// Long enough for a database upload over a mobile network.
			HttpConnectionParams.setConnectionTimeout(httpParameters,10000);
			HttpConnectionParams.setSoTimeout(httpParameters,30000);
			
			// The server base comes from the UPLOAD_SERVER preference or a built-in default, with
			// /api/saveData.do appended.
			HttpPost httpPost = new HttpPost(LitePreference.getString(mContext, "UPLOAD_SERVER", "http://203.0.113.10:7010") + "/api/saveData.do");

			httpPost.setEntity(multipartEntityBuilder.build());

			HttpResponse httpRes = httpClient.execute(httpPost);
			
			fis.close();
			
			HttpEntity httpEntity = httpRes.getEntity();
			
			if (httpEntity != null)
			{
				String response = EntityUtils.toString(httpEntity);

				Log.v("SEND", "response : "+response);
				
				// Success requires a JSON body whose Result object has isSuccess equal to the
				// string 01; any other isSuccess value returns false.
				JSONObject resObj = new JSONObject(response);
				if(resObj.has("Result")) {
					JSONObject res = resObj.getJSONObject("Result");
					if(res.has("isSuccess")) {
						// The dialog is closed here because the returns below skip the message
						// send at the end.
						mHandler.sendEmptyMessage(MESSAGE_EXPORT_UPLOAD_FINISH);
						if("01".equals(res.getString("isSuccess"))) {
							return true;
						} else {
							return false;
						}
					}
				}
			}	
		} catch (Exception er) {
			er.printStackTrace();
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached after an exception, a missing entity, or a response without Result.isSuccess;
		// the dialog is still closed.
		mHandler.sendEmptyMessage(MESSAGE_EXPORT_UPLOAD_FINISH);
		return false;
	}

}
