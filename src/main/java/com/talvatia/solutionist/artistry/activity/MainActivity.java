/*
 * Entry activity that makes sure the app holds its runtime permissions, then prepares storage and
 * hands off to a phone or tablet home screen. onCreate calls checkPermission. That method either
 * requests the missing permissions, and the grant callback calls it again, or, once all are held,
 * clears preferences on the first run, adds a launcher shortcut, creates folders, copies bundled
 * product assets on a background thread and checks the overlay permission. The overlay step leads
 * to launchActivity, which works out the running type from the stored and current device and
 * starts the home activity for result. When that activity returns, this one finishes.
 */
package com.talvatia.solutionist.artistry.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;

import com.talvatia.solutionist.artistry.activity.phone.PhoneHomeActivity;
import com.talvatia.solutionist.artistry.activity.tablet.TabletHomeActivity;
import com.talvatia.solutionist.artistry.base.DeviceInfo;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.db.DBHelper;
import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.utils.AramDialog;
import com.talvatia.solutionist.artistry.utils.LitePreference;
import com.talvatia.solutionist.artistry.utils.Log;
import com.talvatia.solutionist.artistry.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MainActivity extends ConnectActivity
{
	private static final String TAG = MainActivity.class.getSimpleName();
	public static final String PRODUCT_ROOT_FOLDER = "Product";

	private static final int REQUEST_CODE_PERMISSION = 0;
	private static final int REQUEST_CODE_OVERLAY_PERMISSION = 1;
	/**
	 * When true, onDestroy leaves the camera connection open.
	 */
	private boolean isLanguageUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Utils.dummy();
		// All later set-up is driven from here; nothing else is prepared until every permission is
		// held.
		checkPermission();
	}

	/**
	 * Runs on a new thread so folder creation and asset copying stay off the main thread; nothing
	 * waits for it, so the home screen may open before the copy ends.
	 */
	private void createDataFolder()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// make image folder
				mkdirs(new File(Define.USER_THUMBNAIL_DIR), true);
				File viewTakenFolder = new File(Define.VIEW_TAKEN_FOLDER);
				mkdirs(viewTakenFolder, false);

				// extract product list
				InputStream inputStream;
				try
				{
					// Each entry under the Product asset folder is copied to a file of the same
					// name on external storage via assetsFileCopy; an IOException from list or
					// open ends the loop, and the remaining entries are not copied.
					final String[] assets = getAssets().list(PRODUCT_ROOT_FOLDER);
					for (final String f : assets)
					{
						inputStream = getAssets().open(PRODUCT_ROOT_FOLDER + "/" + f);
						assetsFileCopy(inputStream, PRODUCT_ROOT_FOLDER, f);
					}
				} catch (final IOException e)
				{
					Log.e("FOLDER", e.toString(), e);
				}

				// log diagnosis folders list
				try
				{
					// Only logs each user's customer_dir_path; any failure here, such as a missing
					// key, is caught and logged without affecting the asset copy above.
					final JSONArray usersList = DBHelper.getUserList(MainActivity.this.getActivity());
					for (int i = 0; i < usersList.length(); i++)
					{
						final String diagFolder = usersList.getJSONObject(i).getString("customer_dir_path");
						Log.v("FOLDER", "diagFolder : " + diagFolder);
					}
				} catch (final Exception e)
				{
					Log.e("DB", e.toString(), e);
				}
			}
		}).start();
	}

	/**
	 * Does nothing while permissions are still missing; the request callback calls this method
	 * again once every requested permission is granted.
	 */
	private void checkPermission()
	{
		final boolean ret = checkFunctionPermission();

		if (ret)
		{
			// The flag defaults to true, so on a run with no stored flag all preferences are
			// cleared and the camera connection is redone before the flag is set to false.
			boolean isNewFirst = LitePreference.getBoolean(getActivity(), "IS_NEW_FIRST_RUN", true);
			if (isNewFirst)
			{
				LitePreference.clear(getActivity());
				connectCamera(); // stores the connected device again, for checkRunningType
			}
			LitePreference.setBoolean(getActivity(), "IS_NEW_FIRST_RUN", false);

			// These steps come only after the permission check passes, since the folders are
			// created on external storage.
			makeShotcut();
			createDataFolder();
			mkdirs(new File(Environment.getExternalStorageDirectory() + Define.ROOT_DIR), true);
			mkdirs(new File(Define.TEMP_DIR), true);

			checkOverlayPermission();
		}
	}

	/**
	 * Builds the list of missing permissions and requests them in one call; returns true only when
	 * none are missing. Every check also requires API level M or higher, so below M the list stays
	 * empty and the method returns true without asking.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean checkFunctionPermission()
	{
		boolean granted = false;
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			listPermissionsNeeded.add(Manifest.permission.CAMERA);
		}
		if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}

		// A non-empty list means the system dialog is shown and false is returned; the answer
		// arrives later in onRequestPermissionsResult with REQUEST_CODE_PERMISSION.
		if (!listPermissionsNeeded.isEmpty())
		{
			String[] permissionArray = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				requestPermissions(permissionArray, REQUEST_CODE_PERMISSION);
			}
		}
		else
		{
			granted = true;
		}

		return granted;
	}

	/**
	 * Handles only REQUEST_CODE_PERMISSION. If every result is granted, or the arrays are empty,
	 * checkPermission runs again and start-up continues; the first denial ends the loop.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			case REQUEST_CODE_PERMISSION:
				Log.i(TAG, "REQUEST_CODE_PERMISSION");

				// If request is cancelled, the result arrays are empty.
				for (int i = 0; i < grantResults.length; i++)
				{
					Log.i(TAG, "permissions[i]:" + permissions[i]);
					Log.i(TAG, "grantResults[i]:" + grantResults[i]);

					// On a denial, the info dialog is shown if the system would show a rationale
					// for any of the five permissions, checked in this fixed order; if none
					// qualifies, the method returns and the activity stays as it is with no
					// further prompt.
					if (grantResults[i] == PackageManager.PERMISSION_DENIED)
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
						{
							if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								showPermissionInfoDlg();
								return;
							}
							else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
							{
								showPermissionInfoDlg();
								return;
							}
							else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
							{
								showPermissionInfoDlg();
								return;
							}
							else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION))
							{
								showPermissionInfoDlg();
								return;
							}
							else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
							{
								showPermissionInfoDlg();
								return;
							}
						}

						Log.i(TAG, "REQUEST_CODE_PERMISSION return");
						return;
					}
				}

				// Re-entering checkPermission re-checks every permission, so after a cancelled
				// request with empty result arrays the system dialog is requested again.
				checkPermission();

				break;
		}
	}

	/**
	 * Non-cancelable, so the user must choose: Yes opens this app's system settings page, and both
	 * buttons finish this activity.
	 */
	private void showPermissionInfoDlg()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
		alertDialogBuilder.setMessage(R.string.NeedWritePermissionInfo).setCancelable(false).setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
				finish();
			}
		}).setNegativeButton(R.string.No, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				finish();
			}
		});

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Adds the launcher shortcut at most once, using the "check" entry in the private "pref" file
	 * as the marker: an empty value means it has not been added yet.
	 */
	private void makeShotcut()
	{
		// Shortcut Add
		SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		pref.getString("check", "");
		if (pref.getString("check", "").isEmpty())
		{
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setClassName(this, getClass().getName());
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			// Asks the launcher not to add a second copy if one already exists.
			intent.putExtra("duplicate", false);

			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(intent);
		}

		// Written on every call, so later launches skip the broadcast; commit writes
		// synchronously.
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("check", "exist");
		edit.commit();
	}

	/**
	 * Returns true only when launchActivity is called right away, either below API level M or when
	 * overlays are already allowed. Otherwise a non-cancelable dialog offers the overlay settings
	 * screen, whose result code REQUEST_CODE_OVERLAY_PERMISSION is handled in onActivityResult,
	 * or, on Cancel, the dialog that closes the app.
	 */
	private boolean checkOverlayPermission()
	{
		boolean result = false;
		Log.i(TAG, "checkOverlayPermission");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (!Settings.canDrawOverlays(this))
			{
				AramDialog.getInstance().showDialog(new AlertDialog.Builder(this).setMessage(R.string.RequestPermissionOverlay).setCancelable(false).setPositiveButton(R.string.Yes,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
								startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
							}
						}).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						showCannotUseAppDlg();
					}
				}).create());
			}
			else
			{
				launchActivity();
				result = true;
			}
		}
		else
		{
			launchActivity();
			result = true;
		}

		return result;
	}

	/**
	 * The only button is OK, which finishes this activity.
	 */
	private void showCannotUseAppDlg()
	{
		AramDialog.getInstance().showDialog(new AlertDialog.Builder(this).setMessage(R.string.UnableUseApp).setCancelable(false).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				finish();
			}
		}).create());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.e(TAG, "onStart");
	}

	/**
	 * Marks the launch as coming from here, applies the language and updates the running type,
	 * then starts the home activity for result with request code 0, so onActivityResult finishes
	 * this activity when it returns.
	 */
	private void launchActivity()
	{
		LitePreference.setBoolean(this, "FROM_LAUNCHER", true);
		final Intent callingIntent = getIntent();

		setLanguage();

		checkRunningType();
		// The extra is only checked for presence; if present it is passed on to the home activity
		// with the value true.
		final boolean showInsuitableDeviceDlg = callingIntent.hasExtra(getPackageName() + "." + "extra_show_insuitable_dlg");

		if (isPhone())
		{
			if (showInsuitableDeviceDlg)
				startActivityForResult(new Intent(this, PhoneHomeActivity.class).putExtra(getPackageName() + "." + "extra_show_insuitable_dlg", true), 0);
			else
				startActivityForResult(new Intent(this, PhoneHomeActivity.class), 0);
		}
		else
		{
			if (showInsuitableDeviceDlg)
				startActivityForResult(new Intent(this, TabletHomeActivity.class).putExtra(getPackageName() + "." + "extra_show_insuitable_dlg", true), 0);
			else
				startActivityForResult(new Intent(this, TabletHomeActivity.class), 0);
		}
	}

	/**
	 * Returns the SSID only when Wi-Fi is on and the connection reports a positive link speed; in
	 * every other case, including a missing WifiManager, returns null.
	 */
	private String getWifiName()
	{
		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (manager != null)
		{
			if (manager.isWifiEnabled())
			{
				WifiInfo wifiInfo = manager.getConnectionInfo();
				if (wifiInfo.getLinkSpeed() > 0)
				{
					return wifiInfo.getSSID();
				}
			}
		}
		return null;
	}

	/**
	 * Decides the running type from the current device record. A missing device, a company other
	 * than "Artistry", a certification state other than 1, or a model type other than SKIN or FULL
	 * sets type 3. For SKIN or FULL, the type becomes Define.ProductGroup.SKIN only when there is
	 * no previous device or its original serial number differs; the same serial leaves the running
	 * type unchanged.
	 */
	private void checkRunningType()
	{
		final DeviceInfo oldInfo = LitePreference.getPrevDevice(this);
		final DeviceInfo newInfo = LitePreference.getCurrentDevice(this);
		// The current device is stored as the previous one before any decision, so the next launch
		// compares against it even when this call returns early.
		LitePreference.setPrevDevice(this, newInfo);
		if (newInfo == null)
		{
			setRunningType(3);
			return;
		}
		else
		{
			if (!"Artistry".equals(newInfo.getCompany()))
			{
				setRunningType(3);
				return;
			}
			else
			{
				if (newInfo.getCertificationState() != 1)
				{
					setRunningType(3);
					return;
				}
				else
				{
					String str = getWifiName();

					Log.v("INFO", "str : " + str + ", info.name : " + newInfo.getApName());
					switch (newInfo.getModelType())
					{
						case SKIN:
						case FULL:
							if ((oldInfo != null) && oldInfo.getOrgSerialNumber().equals(newInfo.getOrgSerialNumber()))
							{
							}
							else
							{
								Log.v("INFO", "3");
								setRunningType(Define.ProductGroup.SKIN);
							}
							break;


						default:
							Log.v("INFO", "4");
							setRunningType(3);
							return;
					}
				}
			}
		}
	}

	/**
	 * Copies the stream into a file named fileName under Artistry/Solutionist/rootName on external
	 * storage, replacing any existing file. Errors are printed and not rethrown, so the caller
	 * cannot tell whether the copy succeeded.
	 */
	public void assetsFileCopy(final InputStream inputStream, String rootName, final String fileName)
	{
		FileOutputStream fos = null;
		try
		{
			final File rootFolder = new File(Environment.getExternalStorageDirectory() + "//Artistry/Solutionist/" + rootName);
			mkdirs(rootFolder, true);

			final File file = new File(rootFolder, fileName);

			int read = 0;
			final byte[] bytes = new byte[1024];
			fos = new FileOutputStream(file);
			// read returns -1 at the end of the stream, which ends the loop; each chunk is at most
			// 1024 bytes.
			while ((read = inputStream.read(bytes, 0, bytes.length)) > 0)
			{
				fos.write(bytes, 0, read);
				fos.flush();
			}
			fos.close();
			inputStream.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (fos != null) fos.close();
				inputStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The camera connection is released when this activity is destroyed, unless
		// isLanguageUpdate is set.
		if (!isLanguageUpdate)
		{
			disconnectCamera();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Back from the overlay settings screen, the check runs again and opens the home screen
		// once the permission is granted. Returning from the home screen closes this activity.
		if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION)
		{
			checkOverlayPermission();
			return;
		}
		finish();
	}
}
