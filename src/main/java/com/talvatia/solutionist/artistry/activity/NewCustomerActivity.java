/*
 * Screen for creating a customer record, or for editing one passed in as JSON text under the
 * CUSTOMER_INFO extra, with name, age band, gender, group, skin type, email, memo and an optional
 * profile picture. onCreate fills the form from that JSON, and onClick drives the selection
 * dialogs and the picture menu. A picture travels from a camera or gallery request through
 * onActivityResult, an optional square crop when it exceeds 100 pixels on a side, and one of the
 * setNewThumbnail overloads into mUserThumbnail. saveUserInfo validates the fields, writes the
 * picture as a JPEG file and calls DBHelper to add or update the row, finishing with RESULT_OK
 * when the returned id is non-negative. When isPhone() returns false, the window is shrunk and a
 * Timer polls the form's screen position to swap two save-button layouts.
 */
package com.talvatia.solutionist.artistry.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.db.DBHelper;
import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.ui.SharedData;
import com.talvatia.solutionist.artistry.utils.AramDialog;
import com.talvatia.solutionist.artistry.utils.FileManager;
import com.talvatia.solutionist.artistry.utils.Log;
import com.talvatia.solutionist.artistry.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCustomerActivity extends ConnectActivity {
    /**
     * Request codes 0, 1 and 2 tell onActivityResult which started activity is answering; camera
     * and gallery share one branch there, while the crop result has its own.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 0;
    private static final int REQUEST_IMAGE_FROM_GALLERY = REQUEST_IMAGE_CAPTURE + 1;
    private static final int REQUEST_IMAGE_CROP = REQUEST_IMAGE_CAPTURE + 2;
    private static final String TAG = "TEST";
    /**
     * SDK level at or above which pictures are handled through content URIs and the
     * ContentResolver instead of file paths; the same test is repeated in onClick,
     * onActivityResult, getBitmapFromData and setNewThumbnail(Uri), so they must stay in step.
     */
    private static final int ANDROID_NOUGA = Build.VERSION_CODES.N;
    /**
     * Chooses which dimension getImageWidthAndHeight returns.
     */
    private enum DIRECTION {WIDTH, HEIGHT};


    /**
     * Maps group_id to group_name and is rebuilt by getGroupList; onCreate uses it to show the
     * customer's group name, and the group dialog lists its values sorted.
     */
    private HashMap<String, String> mGroupNames = new HashMap<String, String>();
    /**
     * group_id text of the chosen group; it stays null until a group is loaded or picked, and
     * saveUserInfo then stores group 0.
     */
    private String mSelectedGroup = null;
    /**
     * Age band labels in ascending order; saveUserInfo turns the position of the shown label back
     * into an age, so this order must run from Age10 to Age60.
     */
    private String[] mAgeList = null;
    /**
     * Customer being edited, or null for a new one; its presence decides edit mode in onCreate,
     * the delete action and whether saveUserInfo updates or adds.
     */
    private JSONObject mCustomerInfo = null;
    /**
     * Characters refused in first and last names by the filter below; for example, pasting
     * "Ann/Lee" is rejected as a whole because of the slash.
     */
    private String blockCharacterSet = "*/?\\:\"<>|";
    /**
     * Installed on both name fields in onCreate; each inserted chunk is checked from start to end.
     */
    protected InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Input holding any blocked character, typed or pasted, is dropped whole.
            for (int i = start; source != null && i < end; i++) {
                if (blockCharacterSet.indexOf(source.charAt(i)) >= 0) {
                    return "";
                }
            }
            // Returning null tells the EditText to accept the source text unchanged.
            return null;
        }
    };
    /**
     * Output URI handed to the camera on the newer SDK path; onActivityResult prefers it over the
     * result data and clears it after one use, and the gallery choice sets it to null so an old
     * value is not picked up.
     */
    private Uri mImageCaptureUri = null;
    /**
     * Last file made by getCaptureFileUri, either for a camera shot or for a crop output;
     * getBitmapFromData reads it when a crop result carries no URI.
     */
    private File mImageCaptureFile = null;

    /**
     * Index into Define.SkinTypeResource, stored as skin_type.
     */
    private int mSelectedSkinType = 0;
    /**
     * true means female: loaded from gender "1" and saved as 1, otherwise as 0. It also picks the
     * placeholder picture and the toggle background.
     */
    private boolean mIsFemailSelected = true;
    /**
     * Current profile picture in memory; null means the gender placeholder is shown and
     * saveUserInfo writes no image file.
     */
    private Bitmap mUserThumbnail = null;

    /**
     * Created once in onAttachedToWindow when isPhone() is false, and cancelled in onDestroy.
     */
    private Timer mCheckTimer = null;

    /**
     * Screen x,y of the root form, captured once; -1 in the y slot means it has not been captured
     * yet.
     */
    private int[] mViewPositionsInit = {-1, -1};
    /**
     * Latest screen x,y of the root form, refreshed on every timer tick.
     */
    private int[] mViewPositions = {-1, -1};
    private View mRootView = null;
    private View mMemoView = null;
    /**
     * true while the form sits away from its initial screen y; onAddedRunner reads it on the UI
     * thread.
     */
    private boolean mIsAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
Log.v("PN", "New!");
        setContentView(R.layout.new_customer_activity);

        // Labels in the order Age10 to Age60, so index i stands for age 10 * (i + 1).
        mAgeList = new String[] {
                getString(R.string.Age10),
                getString(R.string.Age20),
                getString(R.string.Age30),
                getString(R.string.Age40),
                getString(R.string.Age50),
                getString(R.string.Age60),
        };

        // Group names must be loaded before the edit branch below looks up the customer's group
        // name.
        getGroupList();

        if(getIntent().hasExtra("CUSTOMER_INFO")) {

            try {
                // Edit mode: the extra holds the customer row as JSON text, and every getString
                // below throws if its key is missing.
                mCustomerInfo = new JSONObject(getIntent().getStringExtra("CUSTOMER_INFO"));

                //메뉴 삭제버튼 on
                (findViewById(R.id.btn_delete_user)).setVisibility(View.VISIBLE);
                //등록일 on
                findViewById(R.id.registered_date).setVisibility(View.VISIBLE);
                setText(R.id.registcustomer, R.string.EditCustomerInfo);
                // Keeps only the text before the first space, which is the date half of the
                // "yyyy-MM-dd HH:mm:ss" stamp that saveUserInfo writes.
                setText(R.id.registered_date, getString(R.string.RegDate)+" : "
                        +mCustomerInfo.getString("registered_date").split(" ")[0]);
                setText(R.id.first_name_view, mCustomerInfo.getString("first_name"));
                setText(R.id.last_name_view, mCustomerInfo.getString("last_name"));
                String ageString = mCustomerInfo.getString("age");
                // Maps the stored age to its label by resource name; for example, age "30" looks
                // up the string resource Age30.
                ageString = getString(getResources().getIdentifier("Age"+ageString, "string", getPackageName()));
                setText(R.id.age_selector, ageString);
                mSelectedGroup = mCustomerInfo.getString("group_id");
Log.v("MOD", "groupId : " + mSelectedGroup);
                if(!TextUtils.isEmpty(mSelectedGroup))
                {
                    // If the stored group_id is no longer in mGroupNames, get returns null and the
                    // selector shows empty text, while mSelectedGroup still holds the old id.
                    String groupName = mGroupNames.get(mSelectedGroup);
Log.v("MOD", "mSelectedGroup : " + mSelectedGroup);
                    ((TextView)findViewById(R.id.group_selector)).setText(groupName);
                }

                // A stored image path is decoded only if the file still exists; otherwise the
                // placeholder below is shown.
                String thumb = mCustomerInfo.getString("profile_image_path");
                if(!TextUtils.isEmpty(thumb)) {
                    File f = new File(thumb);
                    if (f.exists()) {
                        Bitmap bm = Utils.decodeFile(thumb);
                        if (bm != null)
                            mUserThumbnail = bm;
                    }
                }
                // Only "1" counts as female; any other gender value selects male.
                mIsFemailSelected = "1".equals(mCustomerInfo.getString("gender")) ? true : false;

                // 배경 스위치 설정
                findViewById(R.id.select_gender)
                        .setBackgroundResource(mIsFemailSelected
                                ? R.drawable.toggle_right_on_skin
                                : R.drawable.toggle_left_on_skin);

                // 텍스트 설정
                setGenderSelect();

                // The placeholder follows the gender only when no picture could be loaded.
                if(mUserThumbnail == null) {
                    ((ImageView)findViewById(R.id.user_info_picture)).setImageResource(
                            mIsFemailSelected
                                    ? R.drawable.user_info_female
                                    : R.drawable.user_info_male);
                } else {
                    ((ImageView)findViewById(R.id.user_info_picture)).setImageBitmap(mUserThumbnail);
                }

                setText(R.id.email, mCustomerInfo.getString("email"));
                setText(R.id.memo, mCustomerInfo.getString("memo"));
                // A missing key or failed lookup anywhere above jumps to the catch and leaves the
                // remaining fields, skin type included, at their defaults.
                mSelectedSkinType = mCustomerInfo.getInt("skin_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // New customer: with no groups defined, the selector shows the all-groups label and
            // mSelectedGroup stays null.
            if(mGroupNames.size() <= 0)
                ((TextView)findViewById(R.id.group_selector)).setText(R.string.AllGroup);

            // New customers start with the skin type kept by SharedData.
            mSelectedSkinType = SharedData.getInstance().getSkinTypeValue(this);
        }

        // mSelectedSkinType indexes Define.SkinTypeResource directly, so it must lie within that
        // array's bounds.
        setText(R.id.skintype_selector, Define.SkinTypeResource[mSelectedSkinType]);

        ((EditText)(findViewById(R.id.first_name_view))).setFilters(new InputFilter[]{filter});
        ((EditText)(findViewById(R.id.last_name_view))).setFilters(new InputFilter[]{filter});

        findViewById(R.id.registcustomer).requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the selected state of the two gender labels from mIsFemailSelected each time
        // the screen returns to the front.
        setGenderSelect();
    }

    /**
     * Reloads mGroupNames from DBHelper.getGroupList; an entry without group_id or group_name is
     * logged and skipped while the others are still added.
     */
    protected void getGroupList() {
        JSONArray groupArray = DBHelper.getGroupList(this);
        mGroupNames.clear();

        for(int loop = 0;loop < groupArray.length();loop ++) {
            JSONObject group;
            try {
                group = groupArray.getJSONObject(loop);
                mGroupNames.put(group.getString("group_id"), group.getString("group_name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty or null input counts as invalid; otherwise the whole string must match
     * Patterns.EMAIL_ADDRESS. saveUserInfo calls it only for non-empty emails, since an empty
     * email is allowed.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return TextUtils.isEmpty(target) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Does nothing when the view id is not in the layout.
     */
    protected void setText(int resId, String text) {
        TextView tv = (TextView)findViewById(resId);
        if(tv != null)
            tv.setText(text);
    }
    protected void setText(int resId, int strId) {
        setText(resId, getString(strId));
    }

    /**
     * Marks exactly one of the two gender labels as selected; an exception, such as a missing
     * view, is logged rather than thrown.
     */
    private void setGenderSelect() {
        try {
            findViewById(R.id.select_gender_male).setSelected(!mIsFemailSelected);
            findViewById(R.id.select_gender_female).setSelected(mIsFemailSelected);
        } catch(Exception e) {Log.e("GENDER", e.toString(), e);}
    }

    /**
     * Click handler for the form's views, dispatched on view id; most cases open a list dialog
     * through AramDialog, and its callback updates a field together with its label.
     */
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_close:
                // Close returns RESULT_CANCELED and saves nothing.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_ok:
                saveUserInfo();
                break;
            case R.id.user_info_picture: {
                final String[] items;
                // The remove entry is offered only when a picture is set, so the menu has either
                // three or four entries.
                if(mUserThumbnail == null)
                    items = new String[] {
                            getString(R.string.TakePicture),
                            getString(R.string.SelectPicture),
                            getString(R.string.Cancel)
                    };
                else
                    items = new String[] {
                            getString(R.string.RemovePicture),
                            getString(R.string.TakePicture),
                            getString(R.string.SelectPicture),
                            getString(R.string.Cancel)
                    };
                AramDialog.getInstance().showDialog(
                        new AlertDialog.Builder(this)
                                .setItems(items, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Shifts the three-entry menu onto the four-entry
                                        // numbering. Without a picture, Take picture at 0 becomes
                                        // 1 and Cancel at 2 becomes 3, which matches no case and
                                        // just closes the dialog; with four entries Cancel is
                                        // already 3.
                                        if(items.length == 3)
                                            which++;
                                        switch (which) {
                                            case 0:
                                                // Removing a picture only clears the in-memory
                                                // bitmap; saveUserInfo then stores an empty image
                                                // path.
                                                mUserThumbnail = null;
                                                ImageView iv = (ImageView) findViewById(R.id.user_info_picture);
                                                iv.setImageResource(
                                                        mIsFemailSelected
                                                                ? R.drawable.user_info_female
                                                                : R.drawable.user_info_male);
                                                break;
                                            case 1: {
                                                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                // On the newer SDK path the camera writes into a
                                                // file URI from getCaptureFileUri, with read and
                                                // write grants; on older SDKs no output is set, and
                                                // onActivityResult reads the returned intent's data
                                                // URI instead.
                                                if(Build.VERSION.SDK_INT >= ANDROID_NOUGA) {
                                                    Uri fileUri = getCaptureFileUri();
                                                    mImageCaptureUri = fileUri;
                                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                                }
                                                // Nothing is started, and no message is shown, when
                                                // no app handles the intent.
                                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                                                }
                                                break;
                                            }
                                            case 2: {
                                                Intent takePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                // Cleared so that onActivityResult reads the picked
                                                // image from the result data instead of a leftover
                                                // camera URI.
                                                mImageCaptureUri = null;
                                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_FROM_GALLERY);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }).create());
                break;
            }
            case R.id.select_gender:
                // Flips the gender; the right-on toggle background means female.
                mIsFemailSelected = !mIsFemailSelected ? true : false;
                view.setBackgroundResource(
                        mIsFemailSelected
                                ? R.drawable.toggle_right_on_skin
                                : R.drawable.toggle_left_on_skin);
                setGenderSelect();
                // A real picture is kept when the gender changes; only the placeholder follows it.
                if(mUserThumbnail == null) {
                    ((ImageView)findViewById(R.id.user_info_picture)).setImageResource(
                            mIsFemailSelected
                                    ? R.drawable.user_info_female
                                    : R.drawable.user_info_male);
                }
                break;
            case R.id.btn_delete_user:
                Log.v("PN", "deletE?");
                // Asks for confirmation first; on OK the row for the customer's user_id is deleted
                // and the screen ends with RESULT_OK.
                AramDialog.getInstance().showDialog(
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.DeleteProcess)
                                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            DBHelper.deleteUser(NewCustomerActivity.this, mCustomerInfo.getInt("user_id"));
                                        } catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                })
                                .setNegativeButton(R.string.Cancel, null)
                                .create());
                break;
            case R.id.age_selector:
                // Only the label changes here; saveUserInfo derives the age later by matching this
                // label against mAgeList.
                AramDialog.getInstance().showDialog(
                        new AlertDialog.Builder(this)
                                .setItems(mAgeList, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((TextView)findViewById(R.id.age_selector)).setText(mAgeList[which]);
                                    }
                                })
                                .create()
                );
                break;
            case R.id.group_selector:
                // With no groups, tapping the selector does nothing.
                if(mGroupNames.size() > 0) {
                    String[] lists = null;
                    Collection<String> values = mGroupNames.values();
                    // Group names are shown sorted, so list positions follow no map order; the
                    // callback reads the name at the clicked position from the dialog's adapter
                    // and maps it back to a group_id through invertMap(mGroupNames).
                    lists = values.toArray(new String[0]);
                    Arrays.sort(lists, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            int compareTo = 0;
                            try {
                                compareTo = lhs.compareTo(rhs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return compareTo;
                        }
                    });

                    AramDialog.getInstance().showDialog(
                            new AlertDialog.Builder(this)
                                    .setItems(lists, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Adapter base = ((AlertDialog)dialog).getListView().getAdapter();
                                            String name = (String)base.getItem(which);
                                            Map<String, String> invert = invertMap(mGroupNames);
                                            mSelectedGroup = invert.get(name);
                                            ((TextView)findViewById(R.id.group_selector)).setText(name);
                                        }
                                    })
                                    .create()
                    );
                }
                break;
            case R.id.skintype_selector:
                // Labels are built in Define.SkinTypeResource order, so the clicked position is
                // the value saved as skin type.
                final String[] skinType = new String[Define.SkinTypeResource.length];

                for(int loop = 0;loop < Define.SkinTypeResource.length;loop ++)
                    skinType[loop] = getString(Define.SkinTypeResource[loop]);

                AramDialog.getInstance().showDialog(
                        new AlertDialog.Builder(this)
                                .setItems(skinType, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mSelectedSkinType = which;
                                        ((TextView)findViewById(R.id.skintype_selector)).setText(skinType[mSelectedSkinType]);
                                    }
                                })
                                .create()
                );
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new capture file and returns a URI for it from Utils.getPathToUri; if the file
     * cannot be created, the file field is cleared and null is returned.
     */
    private Uri getCaptureFileUri() {
        Uri uri = null;
        try {
            mImageCaptureFile = createCaptureFile();
            uri = Utils.getPathToUri(this, mImageCaptureFile);
        } catch (IOException e) {
            e.printStackTrace();
            mImageCaptureFile = null;
        }
        Log.v("USER", "getCaptureFileUri:" + uri);
        return uri;
    }
    private File createCaptureFile() throws IOException {
        // Named by millisecond time as Customer_<millis>.jpg in the external storage root, so each
        // call makes a new file.
        String imageFileName = "Customer_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File image = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + imageFileName);

        // The empty file is created here so that it exists before its URI is handed to another
        // app.
        if(!image.exists())
            image.createNewFile();

        return image;
    }

    /**
     * Older-SDK crop on a file path: square aspect, 100 by 100 output and "return-data" true, so
     * the cropped bitmap comes back inline in the result extras, where the fallback in
     * getBitmapFromData picks it up.
     */
    private void cropImage(String path) {
        Uri contentUri = Uri.fromFile(new File(path));
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(contentUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 100);
        cropIntent.putExtra("outputY", 100);
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, REQUEST_IMAGE_CROP);
    }

    // content Uri 이미지를 첫 번째 크롭 앱으로 보내고 결과 파일 권한을 준다.
    public void cropImage(Uri uri) {
        // Access is granted both to the camera package and, further down, to the first resolved
        // crop activity, since the crop app must read the source URI.
        grantUriPermission("com.android.camera", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent intent = new Intent ("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        int size = list.size();
        // With no crop app installed, the request is dropped and the picture stays as it was.
        if (size == 0) {
            return;
        } else {
            grantUriPermission(list.get(0).activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");

            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 100);
            intent.putExtra("outputY", 100);
            intent.putExtra("scale", true);

            // The cropped image is written to a new capture file rather than returned inline
            // ("return-data" false). The result is then read back through data.getData(), or
            // from that file when the result carries no URI, in getBitmapFromData.
            Uri savingUri = getCaptureFileUri();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("return-data", false);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, savingUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            // Targets the first resolved activity explicitly, the same one that was granted access
            // to the source and output URIs, so the request goes to it without a chooser.
            Intent i = new Intent(intent);
            ResolveInfo res	= list.get(0);

            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            grantUriPermission(res.activityInfo.packageName, savingUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            i.setComponent( new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

            startActivityForResult(i, REQUEST_IMAGE_CROP);
        }
    }

    /**
     * Builds the thumbnail path under Define.USER_THUMBNAIL_DIR from the current time; the
     * yyyyMMdd_HHmmss stamp holds only digits and an underscore, so URL encoding leaves the name
     * unchanged. Two saves within the same second produce the same path.
     */
    private String createImageFile(String userName) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStr = dateFormat.format(new Date(System.currentTimeMillis()));
        return Define.USER_THUMBNAIL_DIR + URLEncoder.encode("Customer_" + timeStr) + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera, gallery or crop leaves the picture as it
        // was.
        switch(resultCode) {
            case RESULT_OK:
                switch(requestCode) {
                    case REQUEST_IMAGE_FROM_GALLERY:
                    case REQUEST_IMAGE_CAPTURE:
                        Log.v("USER", "onActivityResult");
                        Uri uri = null;
                        // On the newer SDK path a camera shot is read from the saved output URI,
                        // which is then cleared; a gallery pick, which set mImageCaptureUri to
                        // null, uses the intent's data URI.
                        if(Build.VERSION.SDK_INT >= ANDROID_NOUGA) {
                            if(mImageCaptureUri != null) {
                                uri = mImageCaptureUri;
                                mImageCaptureUri = null;
                            } else {
                                if(data != null) {
                                    uri = data.getData();
                                }
                            }
                        } else {
                            if(data != null) {
                                uri = data.getData();
                            }
                        }

                        // Without a URI there is nothing to load; a short toast is shown and the
                        // picture is unchanged.
                        if(uri == null) {
                            Toast.makeText(this, "uri 없는 참조", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // path is used only on the older SDK branch below.
                        String path = getPath(uri);

                        if(Build.VERSION.SDK_INT >= ANDROID_NOUGA) {
                            // An image larger than 100 px on either side is sent to crop: 640x480
                            // is cropped, while 80x80 becomes the thumbnail directly. Each
                            // dimension call opens the image again.
                            if(getImageWidthAndHeight(uri, DIRECTION.WIDTH) > 100
                                    || getImageWidthAndHeight(uri, DIRECTION.HEIGHT) > 100) {
                                cropImage(uri);
                            } else {
                                setNewThumbnail(uri);
                            }
                        } else {
                            if(!TextUtils.isEmpty(path)) {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Bounds-only decode: options receives outWidth and outHeight
                                // without any pixel data.
                                options.inJustDecodeBounds = true;
                                Utils.decodeFile(path, options);
                                if(options.outHeight > 100 || options.outWidth > 100) {
                                    cropImage(path);
                                } else {
                                    setNewThumbnail(path);
                                }
                            }
                        }
                        break;
                    case REQUEST_IMAGE_CROP:
                        Log.v("USER", "REQUEST_IMAGE_CROP data : " + data);
                        // The crop output is located by getBitmapFromData; a null result leaves
                        // the picture unchanged.
                        Bitmap bm = getBitmapFromData(data);
                        if(bm != null)
                            setNewThumbnail(bm);
                        break;
                }
                break;
            case RESULT_CANCELED:
            default:
                break;
        }
    }

    /**
     * Reads only the image header through inJustDecodeBounds and returns one dimension; when the
     * stream cannot be read, the value returned is not above 100, so the caller takes the no-crop
     * branch.
     */
    private int getImageWidthAndHeight(Uri uri, DIRECTION direction) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return direction == DIRECTION.WIDTH ?  options.outWidth : options.outHeight;
    }

    /**
     * Recovers the cropped bitmap, first from the result's data URI or, on the newer path, from
     * the output file, and otherwise from a Bitmap in the "data" extra.
     */
    private Bitmap getBitmapFromData(Intent data) {
        Bitmap photo = null;

        if(Build.VERSION.SDK_INT >= ANDROID_NOUGA) {
            // A crop app that only writes the output file it was given returns no data URI, and
            // that file is read instead.
            if(data != null && data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    photo = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(mImageCaptureFile != null) {
                photo = Utils.decodeFile(mImageCaptureFile.getAbsolutePath());
            }
        } else {
            // On older SDKs the crop result's data URI is read as a plain file path.
            Uri photoUri = data.getData();
            if (photoUri != null) {
                photo = BitmapFactory.decodeFile(photoUri.getPath());
            }
        }

        // Fallback for crop apps that return the bitmap inline, as cropImage(String) requests with
        // return-data true.
        if (photo == null && data != null) {
            Bundle extra = data.getExtras();
            if (extra != null && extra.get("data") != null) {
                photo = (Bitmap) extra.get("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }
        }

        return photo;
    }

    /**
     * Decodes the picture from a file path through Utils.decodeFile and shows it; used on the
     * older SDK path for images that need no crop.
     */
    private void setNewThumbnail(String path) {
        ImageView iv = (ImageView)findViewById(R.id.user_info_picture);
        // 이미 있던 이미지 메모리 해제
        if (mUserThumbnail != null) {
            iv.setImageDrawable(null);
            iv.setImageResource(mIsFemailSelected
                    ? R.drawable.user_info_female
                    : R.drawable.user_info_male);
            mUserThumbnail = null;
        }

        mUserThumbnail = Utils.decodeFile(path);
        iv.setImageBitmap(mUserThumbnail);
    }

    /**
     * Reads the picture through the ContentResolver on the newer SDK path, or from the URI's path
     * otherwise. If decoding yields null, mUserThumbnail stays null and the view keeps what it
     * showed after the reset above.
     */
    private void setNewThumbnail(Uri uri) {
        final ImageView iv = (ImageView)findViewById(R.id.user_info_picture);
        // 이미 있던 이미지 메모리 해제
        if (mUserThumbnail != null) {
            iv.setImageDrawable(null);
            iv.setImageResource(mIsFemailSelected
                    ? R.drawable.user_info_female
                    : R.drawable.user_info_male);
            mUserThumbnail = null;
        }

        Bitmap photo = null;
        if(Build.VERSION.SDK_INT >= ANDROID_NOUGA) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                photo = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (uri != null) {
                photo = BitmapFactory.decodeFile(uri.getPath());
            }
        }

        if(photo != null) {
            mUserThumbnail = photo;
            iv.setImageBitmap(photo);
        }
    }

    /**
     * Takes an already decoded bitmap, such as a crop result, as the new picture and shows that
     * same object.
     */
    private void setNewThumbnail(Bitmap bitmap) {
        final ImageView iv = (ImageView)findViewById(R.id.user_info_picture);
        // 이미 있던 이미지 메모리 해제
        if (mUserThumbnail != null) {
            iv.setImageDrawable(null);
            iv.setImageResource(mIsFemailSelected
                    ? R.drawable.user_info_female
                    : R.drawable.user_info_male);
            mUserThumbnail = null;
        }

        mUserThumbnail = bitmap;
        iv.setImageBitmap(mUserThumbnail);
    }

    /**
     * 실제 경로 찾기
     *
     * @param contentUri
     */
    public String getPath(Uri contentUri) {
        // Queries the MediaStore DATA column for the URI and returns the first row's value; a null
        // cursor, an empty result or any exception gives null.
        String path = null;

        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            if (cursor == null) {
                path = null;
            } else {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if(cursor.moveToFirst())
                    path = cursor.getString(column_index);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return path;
    }


    /**
     * Validates the form, saves the thumbnail and writes the customer row, then finishes with
     * RESULT_OK when the returned id is non-negative; a failed check shows a dialog and keeps the
     * screen open.
     */
    private void saveUserInfo() {
        EditText firstNameView = (EditText)findViewById(R.id.first_name_view);
        EditText lastNameView = (EditText)findViewById(R.id.last_name_view);
        EditText emailView = (EditText)findViewById(R.id.email);
        EditText memoView = (EditText)findViewById(R.id.memo);
        TextView ageSelector = (TextView)findViewById(R.id.age_selector);

        String firstName = firstNameView.getText().toString();
        String lastName = lastNameView.getText().toString();
        String email = emailView.getText().toString();
        String memo = memoView.getText().toString();
        String ageString = ageSelector.getText().toString();
        // Defaults to 10 when the label matches no entry; the third label, Age30, gives 10 * (2 +
        // 1) = 30.
        int age = 10;

        for (int loop = 0;loop < mAgeList.length;loop++) {
            if (ageString.equals(mAgeList[loop])) {
                age = 10 * (loop + 1);
            }
        }

        boolean isFemale = mIsFemailSelected;

        // check firstName, lastName
        if(TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            // 입력이 잘못된 경우
            AramDialog.getInstance().showDialog(
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.PleaseInputInfo)
                            .setNeutralButton(R.string.OK, null)
                            .create());
            return;
        }

        // 이메일이 있는데 잘못된 경우
        if(!TextUtils.isEmpty(email) && !isValidEmail(email)) {
            // The OK button moves focus back to the email field so it can be corrected.
            AramDialog.getInstance().showDialog(
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.InvalidEmailAddr)
                            .setNeutralButton(R.string.OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EditText emailView = (EditText) findViewById(R.id.email);
                                    emailView.requestFocus();
                                }
                            })
                            .create());
            return;
        }

        // group_id is kept as text; with no selection, group 0 is saved.
        int groupId = 0;
        if(mSelectedGroup != null)
            groupId = Integer.parseInt(mSelectedGroup);
        String name = firstName+" "+lastName;

        // 썸네일 저장
        String imagePath = null;
        // Written as a JPEG at quality 100 to the path from createImageFile; a write failure is
        // only logged, and the path is still stored.
        if(mUserThumbnail != null) {
            imagePath = createImageFile(name);
            try {
                FileOutputStream fos = new FileOutputStream(imagePath);
                mUserThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        long id = -1;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Registration stamp in yyyy-MM-dd HH:mm:ss form, passed only when adding; onCreate later
        // shows its date half.
        String regDate = dateFormat.format(new Date(System.currentTimeMillis()));

        // 고객 업데이트
        if(mCustomerInfo != null) {
            String prevCustomerName = null;
            String customerDirPath = null;
            try {
                prevCustomerName = mCustomerInfo.getString("name");
                customerDirPath = Define.USER_IMAGE_DIR+mCustomerInfo.getInt("user_id");
            } catch(Exception e) {
                e.printStackTrace();
            }

            // The customer's folder (customerDirPath) is keyed by user_id, so a new name leaves it
            // and its images where they are.

            try {
                Log.v("MEMO", "memo : " + memo);
                // A missing image path, email or memo is passed as an empty string; the empty
                // string between groupId and the skin type is passed the same way in both add and
                // update.
                id = DBHelper.updateUserInfo(this,
                        mCustomerInfo.getInt("user_id"),
                        TextUtils.isEmpty(imagePath) ? "" : imagePath,
                        firstName,
                        lastName,
                        name,
                        age,
                        isFemale ? 1 : 0,
                        TextUtils.isEmpty(email) ? "" : email,
                        TextUtils.isEmpty(memo) ? "" : memo,
                        groupId, "", mSelectedSkinType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 새 고객
        else {
            // add new user
            id = DBHelper.addUser(this,
                    TextUtils.isEmpty(imagePath) ? "" : imagePath,
                    firstName,
                    lastName,
                    name,
                    age,
                    isFemale ? 1 : 0,
                    TextUtils.isEmpty(email) ? "" : email,
                    TextUtils.isEmpty(memo) ? "" : memo,
                    groupId, "", mSelectedSkinType, regDate);

            // After the add, the new row is read back for the log, and the same fields are written
            // again by updateUserInfo under the new id cast to int.
            JSONObject userInfo = DBHelper.getUser(NewCustomerActivity.this, (int)id);
            Log.e("TAG", "userInfo:"+userInfo);

            DBHelper.updateUserInfo(this,
                    (int)id,
                    TextUtils.isEmpty(imagePath) ? ""  : imagePath,
                    firstName,
                    lastName,
                    name,
                    age,
                    isFemale ? 1 : 0,
                    TextUtils.isEmpty(email) ? "" : email,
                    TextUtils.isEmpty(memo) ? "" : memo,
                    groupId, "", mSelectedSkinType
            );
        }
        // A negative id from the add or update leaves the screen open with no message.
        if(id >= 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling thread, which would otherwise keep reading this activity's views after
        // it is gone.
        if(mCheckTimer != null) {
            mCheckTimer.cancel();
            mCheckTimer = null;
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the activity ends, and R.anim.downtopout is applied as the
        // exit animation.
        hideKeyboard();
        super.finish();
        overridePendingTransition(-1, R.anim.downtopout);
    }

    /**
     * 폰이 아닌 경우 창 크기를 화면의 일부로 줄이고 화면 위치 변화를 체크
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When isPhone() is false, the window is sized to 70% of the display width and 60% of its
        // height and pinned to the top; a 1920x1200 display gives a 1344x720 window.
        if(isPhone() == false) {
            WindowManager manager = (WindowManager)getSystemService(WINDOW_SERVICE);
            Display dp = manager.getDefaultDisplay();
            int width = (int) (dp.getWidth() * 0.7);
            int height = (int) (dp.getHeight() * 0.6);


            View view = getWindow().getDecorView();
            WindowManager.LayoutParams params = (WindowManager.LayoutParams)view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.width = width;
            params.height = height;
            // Applies the new size and gravity to the already attached decor view.
            getWindowManager().updateViewLayout(view, params);

            // Guarded so that a second attach does not start a second timer.
            if(mCheckTimer == null) {
                mRootView = findViewById(R.id.new_customer_activity);
                mMemoView = findViewById(R.id.memo);
                mCheckTimer = new Timer();
                // 화면의 위치를 체크
                mCheckTimer.schedule( new TimerTask() {
                    @Override
                    public void run () {
                        // Runs every 10 ms on the timer thread; nothing is measured until the memo
                        // view has been laid out with a non-zero height.
                        if(mMemoView.getHeight() > 0) {
                            // 시작하기 전 화면의 상단 위치를 저장한다.
                            if (mViewPositionsInit[1] == -1) {
                                // The first measured position becomes the reference for every
                                // later tick.
                                mRootView.getLocationOnScreen(mViewPositionsInit);
                            }

                            // 화면의 현재위치를 가져온다.
                            mRootView.getLocationOnScreen(mViewPositions);
                            // 스마트폰 화면 모드 변경시 화면의 R.id.new_customer_activity 의 y 좌표이동량까지 체크된다.
                            int gab = mViewPositionsInit[1] - mViewPositions[1];
                            // gab is how far the form has moved up from its first position: an
                            // initial y of 200 and a current y of 80 give 120, which sets
                            // mIsAdded, and a return to 200 clears it.
                            if (gab != 0) {
                                if (mIsAdded == false)
                                    mIsAdded = true;
                            } else {
                                if (mIsAdded)
                                    mIsAdded = false;
                            }

                            // Called on every tick, whether or not the flag changed.
                            onAddedRunner();
                        }
                    }
                }, 10, 10);
            }
        }
    }

    /**
     * Applies mIsAdded on the UI thread, since the timer thread must not touch views: a shifted
     * form shows the temporary save layout and hides the original one, and the reverse happens
     * once it is back in place.
     */
    protected void onAddedRunner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mIsAdded) {
                    findViewById(R.id.btn_save_temp_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_save_original_layout).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.btn_save_temp_layout).setVisibility(View.INVISIBLE);
                    findViewById(R.id.btn_save_original_layout).setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
