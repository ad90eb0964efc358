/*
 * An abstract screen component shows one stored measurement: its numeric value, its captured and
 * diagnosis images, two progress bars (standard value against result), a star rating and result
 * text. setExtra loads a JSON record, stores its result, date and indices, and copies the images
 * from the customer's folder into flat names under TEMP_DIR. getOrgFileName and getDiagFileName
 * compute the same names again when the images are read. onAnimationEnd is the central refresh; it
 * runs after an entry animation, on resume and after setCustomerInfo, and redraws title, date,
 * stars, texts, progress and image. On layouts with a diagnosis_result_pager, the result widgets
 * live in two pager pages, and the getView* accessors pick them there when ConnectActivity.isPhone
 * is true. Most refresh steps return early while the root view is null, so createView must run
 * before results can appear.
 */
package com.talvatia.solutionist.artistry.ui.bundles;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.activity.ConnectActivity;
import com.talvatia.solutionist.artistry.activity.WakeLockActivity;
import com.talvatia.solutionist.artistry.base.KEY_ID;
import com.talvatia.solutionist.artistry.base.KEY_STATE;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.ui.Frag;
import com.talvatia.solutionist.artistry.ui.KeyListener;
import com.talvatia.solutionist.artistry.ui.SharedData;
import com.talvatia.solutionist.artistry.ui.algorithm.ResultStringUtil;
import com.talvatia.solutionist.artistry.ui.algorithm.SkinDefineData;
import com.talvatia.solutionist.artistry.utils.AramProgress;
import com.talvatia.solutionist.artistry.utils.LitePreference;
import com.talvatia.solutionist.artistry.utils.Log;
import com.talvatia.solutionist.artistry.utils.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the mode names, JSON key, layout, the reflective level method and the per-mode
 * file lists; the base class owns the view, the loaded record and the progress dialog.
 */
public abstract class CompareOneBundle extends Frag {

    /**
     * Dialog shared by showProgress and hideProgress; null means none is showing, and the next
     * showProgress creates one.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Optional extra value, read from the record's "ExValue" key in setExtra; stays 0 when the key
     * is absent.
     */
    private double mExternResultValue = 0;

    /**
     * Both indices stay -1 until setSelectedIndex runs, for example when setExtra reads an "Index"
     * entry.
     */
    private int mSelectedMainIndex = -1;
    private int mSelectedSubIndex = -1;

    /**
     * Set by alwaysUseAnalysis and readable through isAlwaysAnalysis; nothing here clears it
     * again.
     */
    private boolean mUseAlwaysAnalysis = false;

    /**
     * Position assigned from outside through setIndex and read back through getIndex.
     */
    private int mIndex = 0;

    /**
     * Becomes true in setExtra before any key is parsed, so it stays true even if parsing fails
     * part way.
     */
    private boolean mHasExtra = false;

    /**
     * Loaded record; its "ImagePath" and "Result_Ext" strings decide both the copy targets and the
     * later image lookups.
     */
    private JSONObject mExtras = null;

    /**
     * Customer record whose "user_id" names the source folder in getParentFromExtra.
     */
    private JSONObject mCustomerInfo = null;

    /**
     * Full diagnosis timestamp; decodeAnalysisBottomTitle shows only the text before its first
     * space.
     */
    private String mDiagnosisDate = null;

    /**
     * Created once by getKeyListener and reused on later calls.
     */
    private KeyListener mKeyListener = null;

    /**
     * Decides which image the toggle shows next and which title refreshTitle picks; onAnimationEnd
     * keeps the current side.
     */
    public boolean isOrgImageShow = false;

    /**
     * Root view; built once by createView and returned by getView, so it is null until then.
     */
    private View mView = null;

    /**
     * Animation resource for startAnim; the default 0 means startAnim does nothing.
     */
    private int mAnimId = 0;

    /**
     * Selector label built in the constructor on every device type and handed out through
     * getDiagnosisLabel.
     */
    private LinearLayout mDiagnosisLabel = null;

    /**
     * Integer result from the record's "Result" key; refreshTitle treats any value above 0 as a
     * present result.
     */
    private int mResultValue = 0;

    /**
     * Pager pages, set only by initViewPager: the left one holds title, subtitle, sub result and
     * stars, the right one the description text.
     */
    private View mResultGroupLeft = null;
    private View mResultGroupRight = null;

    public CompareOneBundle(Activity activity, JSONObject customerInfo) {
        super(activity);
        mCustomerInfo = customerInfo;
        LayoutInflater inflater = activity.getLayoutInflater();

        // Non-phone screens build the layout at once. Otherwise mView stays null until createView
        // is called, and refresh methods that check getView() do nothing.
        if(!WakeLockActivity.isPhone(getActivity()))
            createView(inflater);

        // The label is tagged with this bundle, so code that holds only the label view can get
        // back to its bundle.
        mDiagnosisLabel = (LinearLayout) inflater.inflate(R.layout.diagnosis_label, null);
        mDiagnosisLabel.setTag(this);
        ((TextView)mDiagnosisLabel.findViewById(R.id.name)).setText( getDiagnosisModeName( inflater.getContext() ));

        // On phones the label also gets a mode icon, looked up by name instead of by a fixed
        // resource id.
        if( WakeLockActivity.isPhone(activity) ) {
            ImageView selection = (ImageView) mDiagnosisLabel.findViewById(R.id.selection);
            // Product groups other than the three listed keep the "skin" prefix.
            String mode = "skin";
            switch( ConnectActivity.getRunningType(getActivity()) ) {
                case Define.ProductGroup.SKIN : mode = "skin"; break;
                case Define.ProductGroup.HAIR2 :
                case Define.ProductGroup.HAIR3 : mode = "hair"; break;
            }

            // For example, running type HAIR2 and getModeName "Moisture" give
            // "ic_hair_moisture_normal".
            String resName = "ic_"+mode+"_"+getModeName().toLowerCase()+"_normal";
            // getIdentifier returns 0 when no drawable has that name, so a missing icon depends on
            // the exact mode name.
            int resId = getActivity().getResources().getIdentifier(resName, "drawable", getActivity().getPackageName());
            Log.v("MOM", "resName : "+resName+", resId : "+resId);
            selection.setImageResource(resId);

        }
    }

    /**
     * By default the display name equals the JSON key name; subclasses may override it to show
     * something else.
     */
    public String getJSONKeyDisplayName() {
        return getJSONKeyName();
    }

    public abstract String getJSONKeyName();

    public abstract String getModeName();

    public abstract String getMode();

    /**
     * Copies the file into targetPath under its own name and returns a path relative to the user
     * folder. For example, source "/a/b.jpg" and date "d1" give "d1/b.jpg". The result of the copy
     * is not checked.
     */
    protected String moveToUserFolder( String source, File targetPath, String date) {
        File sourceFile = new File(source);
        File targetFile = new File(targetPath, sourceFile.getName());
        Log.v("FI", "source : "+sourceFile+", tar : "+targetFile);
        Utils.fileCopy(sourceFile, targetFile);
        return date+"/"+sourceFile.getName();
    }

    protected void setExternResultValue(double result) {
        mExternResultValue = result;
    }

    public double getExternResultValue() {
        return mExternResultValue;
    }

    /**
     * Indices are stored exactly as given; no range check is made.
     */
    protected void setSelectedIndex(int main, int sub) {
        Log.v("CU", "call setSelected.. main : "+main);
        mSelectedMainIndex = main;
        mSelectedSubIndex = sub;
    }

    /**
     * A new array is built on each call, so callers can change it without affecting the stored
     * fields.
     */
    public int[] getSelectedIndex() {
        return new int[]{mSelectedMainIndex, mSelectedSubIndex};
    }

    /**
     * Start Diagnosis Button 의 Layout 리턴
     */
    public View getPreviewLayout() {
        // Returns null before createView has run, or when the layout has no diagnosis_start view.
        View parent = getView();
        if( parent == null ) return null;

        return parent.findViewById(R.id.diagnosis_start);
    }


    /**
     * 항상 분석 가능하게 함
     */
    protected void alwaysUseAnalysis() {
        // Needs the view to exist, because getView() is dereferenced directly. In history mode the
        // button is disabled; otherwise it is enabled.
        mUseAlwaysAnalysis = true;

        View diagnosisBtn = getView().findViewById(R.id.diagnosis_btn);
        diagnosisBtn.setEnabled(CameraData.getInstance().isHistoryMode() ? false : true);

    }

    protected boolean isAlwaysAnalysis() {
        return mUseAlwaysAnalysis;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    protected boolean hasExtra() {
        return mHasExtra;
    }

    protected JSONObject getExtra() {
        return mExtras;
    }

    protected JSONObject getCustomerInfo() {
        return mCustomerInfo;
    }

    /**
     * Stores the new customer and redraws everything through onAnimationEnd, which does nothing
     * while the view is null.
     */
    public void setCustomerInfo(JSONObject customerInfo) {
        mCustomerInfo = customerInfo;
        Log.v("PR", "call onAnimationEnd, 6");
        onAnimationEnd();
    }

    /**
     * The date and the hasExtra flag are set before parsing. "Result" is required: when getInt
     * throws, the catch skips every later key as well.
     */
    protected void setExtra(JSONObject extra, String diagnosisDate) {
        mExtras = extra;
        setDiagnosisDate(diagnosisDate);
        mHasExtra = true;

        try {
            Log.v("EX", "this : "+this+", item : "+mExtras.toString(4)+", mExtras.getInt(Define.JsonKey.RESULT) : "+mExtras.getInt("Result"));
            setResultValue(mExtras.getInt("Result"));
            Log.v("EX", "getResultValue : "+getResultValue());

            // "ExValue" is optional; without it the previous extern value is kept.
            if( mExtras.has("ExValue") ) {
                setExternResultValue( mExtras.getDouble("ExValue") );
            }

            if( mExtras.has("Index") ) {
                // "Index" holds "main,sub", so "2,0" selects main 2 and sub 0. A string without a
                // comma throws, and the catch below logs it.
                String[] splits = mExtras.getString("Index").split(",");
                setSelectedIndex(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]));
            }

            if( mExtras.has("ImagePath") ) {
                // The source is the user folder plus the stored relative path. For example, user 7
                // and "d1/x.jpg" give USER_IMAGE_DIR + "7/d1/x.jpg", copied to TEMP_DIR +
                // "d1_x.jpg".
                String path = getParentFromExtra() + "/" + mExtras.getString("ImagePath");
                Utils.fileCopy( path, getOrgFileName() );
            }
            Log.v("EX", "5, getDiagFileName() : "+getDiagFileName()+", getDiagFileName() : "+getDiagFileName());

            if( mExtras.has("Result_Ext") ) {
                // The diagnosis image follows the same scheme and lands at getDiagFileName, which
                // is where isDiagnosised and showDiagImage look for it.
                String path = getParentFromExtra() + "/" + mExtras.getString("Result_Ext");
                Utils.fileCopy( path, getDiagFileName() );
            }
        } catch(Exception e) {
            Log.e("EX", e.toString(), e);
        }
    }

    /**
     * Returns null when the customer record is missing or has no "user_id"; the exception is only
     * printed.
     */
    protected File getParentFromExtra() {
        File parentFile = null;
        try {
            parentFile = new File( Define.USER_IMAGE_DIR+mCustomerInfo.getInt("user_id") );
            Log.v("EXTR", "parentFile : "+parentFile);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return parentFile;
    }

    /**
     * The first call creates the dialog; later calls only change its message. If show() fails, the
     * field stays null and the next call tries again.
     */
    public void showProgress(String msg) {
        if( mProgressDialog == null ) {
            if( mProgressDialog == null ) {
                try {
                    mProgressDialog = ProgressDialog.show(getActivity(), null, msg);
                } catch(Exception e) {
                    Log.e("DIALOG",e.toString(), e );
                }
            }
        } else
        if( mProgressDialog != null ) {
            mProgressDialog.setMessage(msg);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if( isResumed() ) {
            Log.v("PR", "call refreshProgress, 3");
            refreshProgress(true, true);
            doResultAnimation();
            refreshRatingBar();
            refreshResultDescription();
        }
    }

    @Override
    public String[] registBroadcastList() {
        return new String[]{"ACTION_AGE_CHANGED"};
    }

    @Override
    public KeyListener getKeyListener() {
        // While the result view is showing, any key asks to close it by broadcast; otherwise no
        // key has an action here. The listener returns false in every case.
        if( mKeyListener == null ) {
            mKeyListener = new KeyListener() {
                @Override
                public boolean onKey(KEY_ID id, KEY_STATE state) {
                    Log.v("KEY","onKey bundle, CameraData.getInstance().isResultView() : "+CameraData.getInstance().isResultView());
                    if( CameraData.getInstance().isResultView() ) {
                        getActivity().sendBroadcast(new Intent("ACTION_CLOSE_RESULT"));
                    } else {
                        switch( id ) {
                            case KEY_ID_MENU_UP : {
                            } break;

                            case KEY_ID_MENU_DOWN : {
                            } break;

                            case KEY_ID_MENU_CAMERA : {
                            } break;

                            case KEY_ID_MENU_MODE : {
                            } break;

                            default : break;
                        }
                    }
                    return false;
                }
            };
        }
        return mKeyListener;
    }

    public abstract String get3DFileName();

    /**
     * Default is no dialog; subclasses may override this.
     */
    protected Dialog getDiagnosisDialog() {
        return null;
    }

    /**
     * Clearing the field after dismissing lets the next showProgress create a fresh dialog instead
     * of reusing the dismissed one.
     */
    public void hideProgress() {
        Log.v("MO", "call hideProgress");
        if( mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void refreshTitle() {
        View parent = getView();
        if( parent != null) {
            TextView label = (TextView)parent.findViewById(R.id.diagnosis_state);
            Log.v("REVIEW", "lavel : "+label.getText().toString());
            Log.v("EX", "RefreshTitle, getResultValue() : "+getResultValue()+", isOrg : "+isOrgImageShow);
            if( getResultValue() > 0 ) {
                if( isOrgImageShow )
                    label.setText(getString(R.string.TakenImage));
                else
                    label.setText(getString(R.string.DiagnosisImage));
            } else {
                label.setText(R.string.None);
            }
        }
    }

    /**
     * If the camera_image view is a WebView, loads a small black page whose image points to
     * "/?action=stream" on the base URL stored as CAMERA_STREAM, or on the given default. The
     * cover view is shown while the page loads and hidden when it finishes. Returns false in every
     * case.
     */
    public boolean onPreviewWebview() {
        View parent = getView();
        if( parent != null ) {
            View mv = parent.findViewById(R.id.camera_image);
            if( mv instanceof WebView ) {
                WebView wv = (WebView)mv;
                WebSettings setting = wv.getSettings();
                setting.setJavaScriptCanOpenWindowsAutomatically(true);
                setting.setJavaScriptEnabled(true);
                setting.setLoadsImagesAutomatically(true);
                setting.setLoadWithOverviewMode(true);

                WebViewClient wc = new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Log.v("FF", "onPageFinished");
                        super.onPageFinished(view, url);
                        getView().findViewById(R.id.camera_image_cover).setVisibility(View.GONE);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        Log.v("FF", "onPageStarted");
                        super.onPageStarted(view, url, favicon);
                        getView().findViewById(R.id.camera_image_cover).setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                    }
                };
                wv.setWebViewClient(wc);
                wv.loadDataWithBaseURL(LitePreference.getString(getActivity(), "CAMERA_STREAM", "http://192.168.1.1:8080"), "<html><head><title></title></head><body style=\"margin:0; padding:0\" bgcolor=\"#000000\"><img src=\"/?action=stream\"  width=\"100%\" height=\"100%\" /></html>", "text/html", "utf-8", null);
            }
        }
        return false;
    }

    /**
     * Showing the captured image: the toggle offers the diagnosis photo only when both image files
     * exist.
     */
    protected void showOrgImage() {
        isOrgImageShow = true;
        refreshImageToggleBtn(isDiagnosised());

        refreshTitle();

        refreshCaptureImage(getView(), getOrgFileName());
    }

    /**
     * Showing the diagnosis image: the toggle is set to offer the taken photo, and its enabled
     * state still follows whether the diagnosis file exists.
     */
    protected void showDiagImage() {
        isOrgImageShow = false;
        refreshImageToggleBtn(false);

        refreshTitle();

        refreshCaptureImage(getView(), getDiagFileName());
    }

    /**
     * 원형의 피부 이미지를 보여줌
     *
     * @param parent
     */
    protected void refreshCaptureImage(View parent) {
        // A null bitmap leads to the fallback branch: a placeholder in history mode, the guide
        // image otherwise.
        refreshCaptureImage(parent, (Bitmap)null);
    }

    /**
     * 원형의 피부 이미지를 보여줌
     *
     * @param parent
     */
    protected void refreshCaptureImage(View parent, Bitmap bitmap) {
        // Either view may be missing from a layout; each is null-checked on its own, except the
        // history branch, which returns when the image view is missing.
        ImageView iv = (ImageView)parent.findViewById(R.id.captured_image);
        View guideImage = parent.findViewById(R.id.bg_image);

        if( bitmap != null ) {
            if( iv != null ) {
                iv.setImageBitmap(bitmap);
                iv.setBackgroundColor(Color.GRAY);
                iv.setVisibility(View.VISIBLE);
            }

            if( guideImage != null )
                guideImage.setVisibility(View.INVISIBLE);
        } else {
            if( CameraData.getInstance().isHistoryMode() )
            {
                if( iv == null ) return;
                iv.setImageResource(R.drawable.empty_img);
                iv.setVisibility(View.VISIBLE);
            }
            else
            {
                if( iv!= null ) {
                    iv.setVisibility(View.GONE);
                }

                if( guideImage!= null ) {
                    Log.v("SE", "visible here? 1");
                    guideImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 원형의 피부 이미지를 보여줌
     *
     * @param parent
     * @param fileName
     */
    protected void refreshCaptureImage(View parent, String fileName) {
        // A null name, or a path with no file, yields a null bitmap and so the same fallback as
        // refreshCaptureImage(parent).
        File f = null;
        if( fileName != null ) {
            f = new File(fileName);
        }

        Bitmap bm = null;
        if( f != null && f.exists() ) {
            bm = Utils.decodeFile(fileName);
        }

        refreshCaptureImage(parent, bm);
    }

    public View getView() {
        return mView;
    }

    public View createView(LayoutInflater inflater) {
        // Inflation happens only once; later calls return the same view and ignore the inflater
        // passed in.
        if( mView == null ) {
            int id = getLayout();
            Log.v("CM", "id : "+id+", name : "+getActivity().getResources().getResourceName(id));
            // mView is assigned before initView, because initViewPager finds the pager through
            // getView().
            mView = inflater.inflate(getLayout(), null);

            initView(mView);

            TextView label = (TextView) mView.findViewById(R.id.diagnosis_state);
            // The state label first shows the mode title plus the MeasurePoint text; refreshTitle
            // later replaces it.
            if( label != null )
                label.setText( getDiagnosisTitle(inflater.getContext()) + " " + inflater.getContext().getString(R.string.MeasurePoint));
        }
        return mView;
    }

    /**
     * The pager is set up before the click handler; the click switches sides, for example from the
     * taken image to the diagnosis image, unless the camera is still waiting for its resolution.
     */
    protected void initView(View parent) {
        initViewPager();

        View toggle = parent.findViewById(R.id.captured_image);

        if( toggle != null ) {
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( !Utils.isNowWaitingCamResolution() )
                    {
                        if( isOrgImageShow )
                            showDiagImage();
                        else
                            showOrgImage();
                    }
                }
            });
        }
    }

    public void setAnimation(int animId) {
        mAnimId = animId;
    }

    public void startAnim() {
        // Needs the view to exist; with no animation id set, nothing runs and onAnimationEnd is
        // not triggered from here.
        if( mAnimId > 0 ) {
            Animation anim = onCreateAnimation(mAnimId);
            mView.setAnimation(anim);
            anim.start();
        }
    }

    public Animation onCreateAnimation(int nextAnim) {
        // The camera preview is marked visible for the length of the animation. When the animation
        // ends, the preview flag is cleared and the bundle redraws itself.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("TEST", "Animation started.");
                CameraData.getInstance().setPreviewVisible(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d("TEST", "Animation repeating.");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CameraData.getInstance().setPreviewVisible(false);
                Log.v("PR", "call onAnimationEnd, 4");
                CompareOneBundle.this.onAnimationEnd();
            }
        });

        return anim;
    }

    /**
     * 진단 날짜 설정
     *
     * @param diagnosisDate
     */
    protected void setDiagnosisDate(String diagnosisDate) {
        mDiagnosisDate = diagnosisDate;
    }

    /**
     * 진단 날짜 얻음
     */
    protected String getDiagnosisDate() {
        return mDiagnosisDate;
    }

    /**
     * 분석값의 하단부의 타이틀을 결정함
     *
     */
    protected void decodeAnalysisBottomTitle() {
        // Shows only the date part of the stored timestamp, so "d1 10:00" becomes "d1", and an
        // empty result hides the title. A null date throws inside the try and leaves the title
        // unchanged.
        if( getView() == null ) return;

        try {
            TextView resultTitle = getViewResultTitle();
            resultTitle.setText( getDiagnosisDate().split(" ")[0]);
            if( TextUtils.isEmpty(resultTitle.getText().toString()) )
                resultTitle.setVisibility(View.GONE);
            else
                resultTitle.setVisibility(View.VISIBLE);
        } catch(Exception e) {
            Log.e("EX", e.toString(), e);
        }
    }

    /**
     * Does nothing without a view. Texts and bars are redrawn first; then the image is chosen.
     */
    public void onAnimationEnd() {
        Log.v("PER", "onAnimationEnd, this : "+this);
        if( getView() == null ) return;

        refreshTitle();
        decodeAnalysisBottomTitle();
        doResultAnimation();
        refreshRatingBar();
        refreshResultDescription();
        Log.v("PR", "call refreshProgress, 2");
        refreshProgress(true, true);

        // With a captured image present, the side picked last is kept; without one, only history
        // mode shows the empty placeholder.
        if( isOrgImageExist() ) {
            if( isOrgImageShow ) {
                showOrgImage();
            } else {
                showDiagImage();
            }
        } else {
            if( CameraData.getInstance().isHistoryMode() )
                refreshCaptureImage(getView());
        }

        Log.v("BUNDLE", "CameraData.getInstance().isHistoryMode() : "+CameraData.getInstance().isHistoryMode());
        // In history mode the compare button is enabled once a record is loaded; it is never
        // disabled here.
        if( CameraData.getInstance().isHistoryMode() ) {
            Log.v("BUNDLE", "getExtra : "+getExtra());
            if( getExtra() != null ) {
                View compare = getView().findViewById(R.id.compare_btn);
                if( compare != null ) compare.setEnabled(true);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if( getView() != null ) {
            // The date and rating text are set before onAnimationEnd, which sets the rating text
            // again as part of its full redraw.
            decodeAnalysisBottomTitle();

            TextView ratingText = getViewSubResultTitle();
            if( ratingText != null )
                ratingText.setText( getResultTitle() );

            onAnimationEnd();
        }

        // The result views below exist only once createView has built the view and its pages.
        if( getView() == null ) return;

        View resultText = getViewSubResultTitle();
        if( resultText != null ) {
            // Marking the subtitle selected runs on every resume that has a view.
            resultText.setSelected(true);
        }

        // getViewSubResult also makes the view visible as a side effect; it is marked selected
        // only when it already has text.
        TextView  subResult = getViewSubResult();
        if( subResult != null && subResult.getText().length() > 0 ) {
            subResult.setSelected(true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // On phones each pause returns the result pager to its first page, so the screen reopens
        // on the summary page.
        refreshDiagnosisResultAdapter();
    }

    protected void refreshDiagnosisResultAdapter() {
        // Only phones have the result pager, so other devices return here.
        if( !ConnectActivity.isPhone(getActivity()) )
            return;

        View parent = getView();
        if( parent!= null ) {
            ViewPager vp = (ViewPager) getView().findViewById(R.id.diagnosis_result_pager);
            if (vp != null) {
                try {
                    vp.setCurrentItem(0);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the same four redraws as the age-change broadcast, but without the resumed check.
     */
    public void refreshAgeSkinType() {
        refreshProgress(true, true);
        doResultAnimation();
        refreshRatingBar();
        refreshResultDescription();
    }

    /**
     * 진행 막대 Progress
     *
     * @param useAnimation : true - 애니매이션 사용, false - 사용안함
     */
    public void refreshProgress(boolean useAnimation, boolean refreshAve) {
        Log.v("PR", "call refreshProgress, this : "+this);
        // Without a view there are no bars to update.
        if( getView() == null ) return;

        if( refreshAve ) {
            AramProgress pb = (AramProgress) getView().findViewById(R.id.progress_ave);
            // The average bar shows the standard value for this mode at the current age and skin
            // type; callers pass refreshAve false to keep it as it is.
            pb.setProgress(SkinDefineData.getStandardValue(getMode(), SharedData.getInstance().getAgeValue(), SharedData.getInstance().getSkinTypeValue(getActivity())), useAnimation);
        }

        AramProgress pb = (AramProgress) getView().findViewById(R.id.progress_value);
        pb.setProgress(getResultValue(), useAnimation);
    }

    protected void refreshImageToggleBtn(boolean showDiagnosisImage) {
        // Needs the view to exist; the button may be missing from a layout. It is enabled only
        // when the diagnosis file exists, and otherwise disabled.
        TextView toggleImageBtn = (TextView) getView().findViewById(R.id.toggle_img_btn);

        if (toggleImageBtn != null) {
            if (showDiagnosisImage)
                toggleImageBtn.setText(getString(R.string.ShowDiagnosisPhoto));
            else
                toggleImageBtn.setText(getString(R.string.ShowTakenPhoto));
        }

        String fileName = getDiagFileName();
        if (fileName != null && toggleImageBtn != null) {
            File diagFile = new File(fileName);
            if (diagFile != null && diagFile.exists())
                toggleImageBtn.setEnabled(true);
            else
                toggleImageBtn.setEnabled(false);
        } else if (toggleImageBtn != null) {
            toggleImageBtn.setEnabled(false);
        }
    }

    /**
     * Callers parse this with Integer.parseInt, so overrides must return a plain integer string.
     */
    public String getLenseType() {
        return "100";
    }

    protected String getResultTitle() {
        // The title is looked up from mode, result value, lens type and skin type.
        ResultStringUtil util = new ResultStringUtil(getActivity());
        return util.getResultTitle(getMode(), getResultValue(), Integer.parseInt(getLenseType()), SharedData.getInstance().getSkinTypeValue(getActivity()));
    }

    /**
     * @param star
     * @return str 결과값 문자를 리턴함
     */
    protected String getResultStringByStar( int star ) {
        // The body text is looked up from mode, result value, lens type and skin type.
        ResultStringUtil util = new ResultStringUtil(getActivity());
        return util.getResultBody(getMode(), getResultValue(), Integer.parseInt(getLenseType()), SharedData.getInstance().getSkinTypeValue(getActivity()));
    }

    protected void refreshRatingBar() {
        // Needs a subtitle view: unlike most refreshers, this one has no null check before
        // setText.
        TextView ratingText = getViewSubResultTitle();
        Log.v("RT", "this : "+this+", getResultTitle() : "+getResultTitle()+", ratingText : "+ratingText);
        ratingText.setText( getResultTitle() );
    }

    /**
     * 별의 갯수를 결과 단계로 변환
     */
    public int getResultIntByStar(int star) {
        // Maps a star count to a result step: 4 or 5 give 2, 3 gives 1, 1 or 2 give 0, and
        // anything else, such as 0 or 6, gives -1.
        switch (star) {
            case 5:
            case 4: return 2;
            case 3: return 1;
            case 1:
            case 2:return 0;
        }

        return -1;
    }

    /**
     * The returned method is invoked on this bundle with the result value and the skin type, and
     * must return an Integer.
     */
    protected abstract Method getCurrentModelLevelMethod();

    public int getCurrentModeLevel() {
        int result = -1;
        Method levelMethod = getCurrentModelLevelMethod();
        // Any failure (a null method, bad arguments, or a non-Integer return) is logged and gives
        // -1.
        try {
            result = (Integer)levelMethod.invoke(this,
                    getResultValue(),
                    SharedData.getInstance().getSkinTypeValue(getActivity()) );
        } catch(Exception e) {
            Log.e("LEVELMETHOD", e.toString(), e );
        }

        return result;
    }
    /**
     * 결과값의 설명 부분을 갱신
     */
    protected void refreshResultDescription() {
        // Without a view there is nothing to fill.
        if( getView() == null ) return;

        try {
            TextView descriptionView = getViewSubResultText();

            int level = getCurrentModeLevel();
            String result = getResultStringByStar( level );
            Log.v("KK", "level : "+level+", result : "+result);

            Log.v("RES", "str : "+result);
            descriptionView.setText(result);

            // The text is shown once the level is at least 1; for 0 or -1 the visibility is left
            // as the layout or an earlier call set it.
            if( level >= 1 )
                descriptionView.setVisibility(View.VISIBLE);

        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @return id 현재 분석 모드의 레이아웃 ID, MODE 별로 다른 레이 아웃으로 오버라이드 시담.
     */
    protected int getLayout() {
        // Subclasses override this to use a different layout per mode.
        return R.layout.compare_one_layout;
    }

    /**
     * 현재 분석 모드의 이름
     */
    public abstract String getDiagnosisModeName(Context context);

    public LinearLayout getDiagnosisLabel() {
        return mDiagnosisLabel;
    }

    /**
     * @return String 결과값 타이틀 값 리턴
     */
    public String getDiagnosisTitle(Context context) {
        // By default the title equals the mode name; createView uses it for the initial state
        // label.
        return getDiagnosisModeName(context);
    }

    /**
     * 결과 단계에 따라 별점 UI를 갱신한다.
     */
    public void doResultAnimation() {
        // The star count shown is the current mode level, so a failed level lookup passes -1 to
        // the rating bar.
        View parent = getView();

        if( parent != null) {

            RatingBar rb = getViewResultStar();
            if( rb != null ) {
                int level = getCurrentModeLevel();
                rb.setRating(level);
            }
        }
    }

    /**
     * @param result 분석 결과 값
     */
    protected void setResultValue(int result) {
        mResultValue = result;
    }

    /**
     * @return analysisResult 분석 morphometric 분석 결과 값
     */
    protected int getResultValue() {
        return mResultValue;
    }

    /**
     * 분석 원본이미지 파일명 리턴
     *
     * @return name
     */
    public String getOrgFileName() {
        String result = null;
        try {
            // Separators in the stored path become underscores, so all copies sit flat in
            // TEMP_DIR. For example, "d1/x.jpg" becomes TEMP_DIR + "d1_x.jpg". Returns null when
            // the key or the extras are absent.
            if( mExtras != null )
                result = Define.TEMP_DIR + (mExtras.getString("ImagePath")).replace(File.separator, "_");
        } catch(JSONException e) {
            Log.e("FILE", e.toString(), e);
        }
        return result;
    }

    /**
     * Same flattening as getOrgFileName, but from "Result_Ext", so "d1/x_r.jpg" becomes TEMP_DIR +
     * "d1_x_r.jpg". setExtra copies to exactly this path.
     */
    public String getDiagFileName() {
        String result = null;
        try {
            if( mExtras != null )
                result = Define.TEMP_DIR + (mExtras.getString("Result_Ext")).replace(File.separator, "_");
        } catch(JSONException e) {
            Log.e("FILE", e.toString(), e);
        }
        return result;
    }

    /**
     * Mode별로 3개의 이미지가 다른 이름을 가지는 경우 리턴.
     */
    public abstract ArrayList<String> getOrgFileNames();

    /**
     * Mode별로 3개의 이미지가 다른 이름을 가지는 경우 리턴.
     */
    public abstract ArrayList<String> getDIagFileNames();

    /**
     * True only when both the diagnosis file and the captured file exist under TEMP_DIR.
     */
    public boolean isDiagnosised() {
        String diagFileName = getDiagFileName();
        if( diagFileName == null ) return false;
        File diagFile = new File(diagFileName);
        return (diagFile.exists()) && isOrgImageExist();
    }

    public boolean isOrgImageExist() {
        // A null file name makes new File throw; the catch turns that into false.
        try {
            File orgFile = new File(getOrgFileName());
            if (orgFile != null && orgFile.exists()) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }
    public void refreshGender() {
        Log.v("PR", "call refreshProgress, 5");
        // notifyDiagnosis is the inherited hook run after the progress bars are redrawn.
        refreshProgress(true, true);
        notifyDiagnosis();
    }

    protected void initViewPager() {
        // Needs the view to exist; layouts without a pager skip the whole setup.
        final ViewPager vp = (ViewPager)getView().findViewById(R.id.diagnosis_result_pager);
        Log.v("MO", "initViewPager, this : "+getClass().getName()+", vp : "+vp);
        if( vp != null ) {
            // Each call inflates two new pages, replacing any built earlier, and the getView*
            // accessors read from these new instances.
            mResultGroupLeft = getActivity().getLayoutInflater().inflate(R.layout.diagnosis_result_text_group, null);
            mResultGroupRight = getActivity().getLayoutInflater().inflate(R.layout.diagnosis_result_text, null);

            vp.setAdapter(new PagerAdapter() {
                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE makes the pager drop and rebuild its pages whenever the
                    // adapter data changes.
                    return POSITION_NONE;
                }

                @Override
                public Object instantiateItem(View collection, int position) {
                    Log.v("MO", "instantiateItem, this: "+CompareOneBundle.this.getClass().getName()+", position : "+position);
                    View view = null;
                    // Only positions 0 and 1 occur, since getCount returns 2.
                    switch(position) {
                        case 0 : view = mResultGroupLeft; break;
                        case 1 : view = mResultGroupRight; break;
                    }
                    Log.v("MO", "view : "+view);
                    ((ViewPager) collection).addView(view);
                    return view;
                }

                @Override
                public void destroyItem(View collection, int position, Object view) {
                    ((ViewPager) collection).removeView((View) view);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    return 2;
                }
            });

            vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Page dots mirror the selection: the page shown gets the skin dot and the
                    // other gets the normal dot.
                    ImageView leftDot = (ImageView)getView().findViewById(R.id.page_control_1);
                    ImageView rightDot = (ImageView)getView().findViewById(R.id.page_control_2);

                    switch( position ) {
                        case 0 : {
                            leftDot.setImageResource(R.drawable.page_control_skin);
                            rightDot.setImageResource(R.drawable.page_control_normal);
                        } break;

                        case 1 : {
                            leftDot.setImageResource(R.drawable.page_control_normal);
                            rightDot.setImageResource(R.drawable.page_control_skin);
                        } break;
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * 결과값 타이틀
     */
    protected TextView getViewResultTitle() {
        Log.v("MO", "mResultGroupLeft : "+mResultGroupLeft);
        // On phones the title sits on the left pager page, so initViewPager must have run there
        // first.
        if( ConnectActivity.isPhone(getActivity()) )
            return (TextView)mResultGroupLeft.findViewById(R.id.diagnosis_result_title);
        else
            return (TextView)getView().findViewById(R.id.diagnosis_result_title);
    }

    /**
     * 결과값 서브 타이틀
     */
    protected TextView getViewSubResultTitle() {
        if( ConnectActivity.isPhone(getActivity()) )
            return (TextView)mResultGroupLeft.findViewById(R.id.diagnosis_result_sub_title);
        else
            return (TextView)getView().findViewById(R.id.diagnosis_result_sub_title);
    }

    /**
     * 결과값 서브 결과
     */
    protected TextView getViewSubResult() {
        TextView view;
        // On phones the sub result sits on the left page; on other devices it is in the main view.
        if( ConnectActivity.isPhone(getActivity()) )
            view = (TextView)mResultGroupLeft.findViewById(R.id.diagnosis_result_sub_result);
        else
            view = (TextView)getView().findViewById(R.id.diagnosis_result_sub_result);

        // Every call to this accessor also makes the view visible.
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * 결과값 서브 텍스트
     */
    protected TextView getViewSubResultText() {
        // On phones the description sits on the right pager page; on other devices it is in the
        // main view.
        if( ConnectActivity.isPhone(getActivity()) )
            return (TextView)mResultGroupRight.findViewById(R.id.diagnosis_result_text);
        else
            return (TextView)getView().findViewById(R.id.diagnosis_result_text);
    }

    /**
     * 결과 값의 별의 갯수 표시 하는 부분
     */
    protected RatingBar getViewResultStar() {
        // On phones the stars sit on the left pager page; on other devices they are in the main
        // view.
        if( ConnectActivity.isPhone(getActivity()) )
            return (RatingBar)mResultGroupLeft.findViewById(R.id.diagnosis_result_star);
        else
            return (RatingBar)getView().findViewById(R.id.diagnosis_result_star);
    }
}
