/*
 * Shows a skin diagnosis result: acne, T-zone and U-zone sebum and sensitivity scores read from
 * the SharedData singleton, plus the person's age, gender and diagnosis date. On a phone it
 * inflates two separate layouts, a circle page and a graph page, and shows them as the two pages
 * of a ViewPager with a page indicator; otherwise it looks up the same view ids inside its own
 * hierarchy. setUserData only stores the person, data and date, and the views are filled from them
 * and from SharedData each time setVisibility(VISIBLE) runs, so values set after the layout is
 * shown appear only at the next such call. A score of zero is treated as not measured and gets a
 * default text with its labels hidden.
 */
package com.talvatia.solutionist.artistry.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.activity.WakeLockActivity;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.SharedData;
import com.talvatia.solutionist.artistry.ui.algorithm.ResultStringUtil;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinResultLayout extends ResultLayout  {
	/**
	 * Null means no registered person, and setVisibility then takes gender, age and name from
	 * SharedData instead.
	 */
	private JSONObject mCurrentUser = null;
	private JSONArray mDiagnosisData = null;
	/**
	 * Never empty after setUserData, which fills in today's date; null before setUserData is first
	 * called.
	 */
	private String mDiagnosisDate = null;
	/**
	 * The inflated graph page, set only on a phone and null otherwise or in edit mode; on other
	 * devices the same ids are found in this layout itself.
	 */
	private LinearLayout mResultView = null;
	/**
	 * The inflated circle page holding the acne, sebum and sensitivity views on a phone; page 0 of
	 * the pager.
	 */
	private LinearLayout mCircleView = null;
	/**
	 * Created lazily on the first phone call to setVisibility(VISIBLE) and reused afterwards, so
	 * the adapter and listener are attached only once.
	 */
	private ViewPager mViewPager = null;
	
	public SkinResultLayout(Context context) {
		super(context);
		init();
	}

	public SkinResultLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
		
	private void init() {
		Log.v("RRR", "call init");
		// The layout editor preview has no real device context, so nothing is inflated there and
		// both page fields stay null.
		if(this.isInEditMode()) {
			return;
		}
		
		if(WakeLockActivity.isPhone(this.getContext())) {
			// Inflated with a null parent so the pager adapter can add them itself as pages.
			mResultView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.skin_result_graph_layout, null);
			mCircleView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.skin_result_circle_layout, null);
		}
		
		// A ViewGroup skips its own onDraw by default; this turns drawing back on.
		setWillNotDraw(false);
	}

	@Override
	public void setUserData(JSONObject person, JSONArray datas, String date) {
		mCurrentUser = person;
		mDiagnosisData = datas;
		mDiagnosisDate = date;
		
		// An empty or null date is replaced by today's local date, e.g. the 5th of March of a
		// given year becomes "YYYY-03-05"; Calendar months start at 0, hence the + 1.
		if ( TextUtils.isEmpty(mDiagnosisDate) ) {
			Calendar cal = Calendar.getInstance();
			mDiagnosisDate = String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1,cal.get(Calendar.DATE));
		}

		return;
	}

	@Override
	public ResultView getResultView() {
		// On a phone the result view lives in the detached graph page, so it must be searched
		// there rather than in this layout.
		if(WakeLockActivity.isPhone(getContext()))
			return (ResultView) mResultView.findViewById(R.id.result_view);
		else
			return (ResultView) this.findViewById(R.id.result_view);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		// Hiding the layout only passes the change to the superclass; the views are refilled only
		// when it becomes visible.
		if ( visibility != View.VISIBLE )
			return;

		boolean isPhone = WakeLockActivity.isPhone(getContext());
		if(isPhone) {
			// Null only when init returned early in edit mode, so nothing else can be filled here.
			if (mResultView == null) {
				return;
			}

			((ResultView) mResultView.findViewById(R.id.result_view)).capture();
			
			// set view pager and adapter
			if (mViewPager == null) {
				mViewPager = (ViewPager) this.findViewById(R.id.result_view_pager);
				mViewPager.setAdapter(new PagerAdapter() {

					@Override
					public boolean isViewFromObject(View view, Object object) {
						return (view == object);
					}

					@Override
					public int getCount() {
						// Exactly two pages: the circle page at position 0 and the graph page at
						// position 1.
						return 2;
					}

					@Override
					public Object instantiateItem(ViewGroup container, int position) {
						View view = null;
						if(position == 0) {
							view = mCircleView;
						}
						else {
							view = mResultView;
						}

						// The page is added to the pager at its own position, and the view itself
						// is the key object, which isViewFromObject matches by identity.
						mViewPager.addView(view, position);
						return view;
					}
				});

				mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// The page_control children are expected to be one ImageView per page, in
						// page order; every one is reset to the normal image and then the selected
						// page's image is highlighted.
						LinearLayout parent = (LinearLayout) SkinResultLayout.this.findViewById(R.id.page_control);
						for(int loop = 0; loop < parent.getChildCount(); loop++) {
							((ImageView)parent.getChildAt(loop)).setImageResource(R.drawable.page_control_normal);
						}
						((ImageView)parent.getChildAt(position)).setImageResource(R.drawable.page_control_skin);
					}

				});
			}
		}

		// These fill the text and circle views from SharedData, the same on both device types;
		// only the parent view they search differs.
		getAcneResultText();
		getSebumResultText();
		getSensitivityResultText();
		
		refreshProgress();

		Configuration config = getContext().getResources().getConfiguration();
		Locale locale = config.locale;

		// "0" stands for male and anything else for female when shown below; the default "1" is
		// kept if the person's gender cannot be read.
		String userGender = "1";
		if ( mCurrentUser == null ) {
			if ( SharedData.getInstance().getUserGender().equals("gender_male") ) {
				userGender = "0";
			}
			else {
				userGender = "1";
			}
		}
		else {
			try {
				userGender = mCurrentUser.getString("gender");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Log.v("USER", "userGender : " + userGender + ", mCurrentUser : " + mCurrentUser);
		
		String age;
		String name;
		if ( mCurrentUser == null ) {
			age = ""+SharedData.getInstance().getAgeValue();
			// The age label is a string resource looked up by name, e.g. a stored age value of 3
			// selects the resource named "Age3".
			age = getContext().getString(getResources().getIdentifier("Age" + age, "string", getContext().getPackageName()));
			name = getContext().getString(R.string.UnregisteredUser);
		}
		else {
			try {
				age = ""+mCurrentUser.getString("age");
				age = getContext().getString(getResources().getIdentifier("Age" + age, "string", getContext().getPackageName()));
				name = mCurrentUser.getString("name");
			} catch (Exception e) {
				e.printStackTrace();
				age = ""+SharedData.getInstance().getAgeValue();
				age = getContext().getString(getResources().getIdentifier("Age" + age, "string", getContext().getPackageName()));
				name = getContext().getString(R.string.UnregisteredUser);
			}
		}
		
		TextView ageInfo = (TextView) this.findViewById(R.id.result_layout_age_info);
		TextView genderInfo = (TextView) this.findViewById(R.id.result_layout_gender_info);
		ageInfo.setText(age);
		genderInfo.setText(userGender.equals("0") ? getContext().getString(R.string.GenderMale) : getContext().getString(R.string.GenderFemale));
		
		TextView date = (TextView) this.findViewById(R.id.result_layout_date);
		// Only the part before the first space is shown, so a stored "date time" value displays
		// just the date.
		date.setText(mDiagnosisDate.split(" ")[0]);
		
		if(isPhone) {
			if (mResultView == null) {
				return;
			}
		}
		else {
			// On other devices the result view is part of this layout and is redrawn here, while
			// the phone path called capture on it above.
			findViewById(R.id.result_view).invalidate();
		}
	}

	private void refreshRecommendBtn() {
		View parent = null;
		if(WakeLockActivity.isPhone(this.getContext()))
			parent = mResultView;
		else
			parent = this;
		
		Button recommendedBtn = (Button) parent.findViewById(R.id.show_recommend_product);

		int HYDRATION = SharedData.getInstance().getHydrationResultValue();
		int SEBUM_T = SharedData.getInstance().getSebumTResultValue();
		int SEBUM_U = SharedData.getInstance().getSebumUResultValue();
		int PORE = SharedData.getInstance().getPoreResultValue();
		int MELANIN = SharedData.getInstance().getMelaninResultValue();
		int ELASTICITY = SharedData.getInstance().getElasticityIdleValue();
		int ACNE = SharedData.getInstance().getAcneResultValue();
		int WRINKLE = SharedData.getInstance().getWrinkleResultValue();
		int SENSITIVITY = SharedData.getInstance().getSensitivityResultValue();

		if ( HYDRATION == 0 ||
			SEBUM_T == 0 ||
			SEBUM_U == 0 ||
			PORE == 0 ||
			MELANIN == 0 ||
			ELASTICITY == 0 ||
			ACNE == 0 ||
			WRINKLE == 0 ||
			SENSITIVITY == 0 ) {
			recommendedBtn.setEnabled(false);
		}
		else {
			recommendedBtn.setEnabled(true);
		}
	}

	private void refreshProgress() {
		View parent = null;
		if(WakeLockActivity.isPhone(this.getContext()))
			parent = mCircleView;
		else
			parent = this;
		
		// All four circles are looked up in the circle page on a phone, or in this layout
		// otherwise.
		CircleView acne = (CircleView) parent.findViewById(R.id.result_progress_acne);
		CircleView tzone = (CircleView) parent.findViewById(R.id.result_progress_tzone);
		CircleView uzone = (CircleView) parent.findViewById(R.id.result_progress_uzone);
		CircleView sensitivity = (CircleView) parent.findViewById(R.id.result_progress_sensitivity);

		int acneValue = SharedData.getInstance().getAcneResultValue();
		acne.setProgress(acneValue);
		// Each circle is invalidated after its progress changes so it redraws with the new value.
		acne.invalidate();

		tzone.setProgress(SharedData.getInstance().getSebumTResultValue());
		uzone.setProgress(SharedData.getInstance().getSebumUResultValue());
		tzone.invalidate();
		uzone.invalidate();

		sensitivity.setProgress(SharedData.getInstance().getSensitivityResultValue());
		sensitivity.invalidate();
	}

	private void getAcneResultText() {
		View parent = null;
		if(WakeLockActivity.isPhone(this.getContext()))
			parent = mCircleView;
		else
			parent = this;
		
		double acneValue = SharedData.getInstance().getAcneResultValue();
		
		TextView acneResultTitle = (TextView) parent.findViewById(R.id.result_acne_result_title);
		TextView acneResult = (TextView) parent.findViewById(R.id.result_acne_result_text);
		
		// Zero means no acne result: the colon and title are hidden and a default message replaces
		// the description.
		if ( acneValue == 0 ) {
			parent.findViewById(R.id.acne_colon).setVisibility(View.INVISIBLE);
			acneResultTitle.setVisibility(View.INVISIBLE);
			acneResult.setText(R.string.AcneResultDefault);
		}
		else {
			parent.findViewById(R.id.acne_colon).setVisibility(View.VISIBLE);
			acneResultTitle.setVisibility(View.VISIBLE);
			ResultStringUtil rsu = new ResultStringUtil(getContext());
			// Title and body come from the same mode, score, scale and skin type, so they always
			// describe the same result.
			final String resultText = rsu.getResultBody("MODE_TROUBLE", (int)acneValue, 100, SharedData.getInstance().getSkinTypeValue(getContext()));

			acneResult.setText(resultText);

			final String resultTitleText = rsu.getResultTitle("MODE_TROUBLE", (int)acneValue, 100, SharedData.getInstance().getSkinTypeValue(getContext()));
			acneResultTitle.setText(resultTitleText);
		}
	}

	private void getSebumResultText() {
		View parent = null;
		if(WakeLockActivity.isPhone(this.getContext()))
			parent = mCircleView;
		else
			parent = this;
		
		// Both zone scores are read once and used for the visibility rule, the number texts and,
		// through getSebumResult, the combined label.
		int tValue = SharedData.getInstance().getSebumTResultValue();
		int uValue = SharedData.getInstance().getSebumUResultValue();
		
		TextView sebumTResult = (TextView) parent.findViewById(R.id.result_tzone_result_text);
		TextView sebumUResult = (TextView) parent.findViewById(R.id.result_uzone_result_text);
		TextView sebumTUResult = (TextView) parent.findViewById(R.id.result_utzone_result_text);
		
		// If either zone is zero, the labels are hidden but their texts are still set below.
		// Otherwise they are shown again.
		final int labelVisibility = ( tValue == 0 || uValue == 0 ) ? View.INVISIBLE : View.VISIBLE;
		parent.findViewById(R.id.sebum_u_colon).setVisibility(labelVisibility);
		parent.findViewById(R.id.sebum_t_colon).setVisibility(labelVisibility);
		parent.findViewById(R.id.skintype_colon).setVisibility(labelVisibility);

		sebumUResult.setVisibility(labelVisibility);
		sebumTResult.setVisibility(labelVisibility);
		sebumTUResult.setVisibility(labelVisibility);

		sebumTResult.setText(""+tValue);
		sebumUResult.setText(""+uValue);
		// The combined field shows the skin-type label, not a number.
		sebumTUResult.setText(""+getSebumResult());

		TextView sebumResult = (TextView)parent.findViewById(R.id.result_sebum_result_text); 
		// The description uses the same total and difference thresholds as the label, so both name
		// the same skin type.
		sebumResult.setText(getSebumDescriptionResultText());
	}

	private void getSensitivityResultText() {
		View parent = null;
		if(WakeLockActivity.isPhone(this.getContext()))
			parent = mCircleView;
		else
			parent = this;
		
		double sensitivityValue = SharedData.getInstance().getSensitivityResultValue();
		
		TextView sensitivityResultTitle = (TextView) parent.findViewById(R.id.result_sensitivity_result_text);
		TextView sensitivityResult = (TextView) parent.findViewById(R.id.result_sensitivity_text);

		// Zero means no sensitivity result: the colon and title are hidden and a default message
		// is shown.
		if ( sensitivityValue == 0 ) {
			parent.findViewById(R.id.sensitivity_colon).setVisibility(View.INVISIBLE);
			sensitivityResultTitle.setVisibility(View.INVISIBLE);
			sensitivityResult.setText(R.string.HemoglobinResultDefault);
		}
		else {
			parent.findViewById(R.id.sensitivity_colon).setVisibility(View.VISIBLE);
			sensitivityResultTitle.setVisibility(View.VISIBLE);
			ResultStringUtil rsu = new ResultStringUtil(getContext());
			String resultText = rsu.getResultBody("MODE_SENSITIVITY", (int)sensitivityValue, 100, SharedData.getInstance().getSkinTypeValue(getContext()));

			sensitivityResult.setText(resultText);

			String resultTitleText = rsu.getResultTitle("MODE_SENSITIVITY", (int)sensitivityValue, 100, SharedData.getInstance().getSkinTypeValue(getContext()));
			sensitivityResultTitle.setText(resultTitleText);
		}
	}

	// Skin type label from the sum and difference of the T-zone and U-zone sebum values
	private String getSebumResult() {

		// Examples: T 20 and U 5 give total 25 and difference 15, so Dry; T 80 and U 20 give total
		// 100 and difference 60, so Combination; any total from 31 to 69 or above 200 falls
		// through to Combination.
		int TOTAL_SEBUM = SharedData.getInstance().getSebumUResultValue() + SharedData.getInstance().getSebumTResultValue();
		int DIFF_SEBUM = Math.abs(SharedData.getInstance().getSebumTResultValue() - SharedData.getInstance().getSebumUResultValue());

		String result = "";

		// Both zone scores summing to zero yields the "None" label.
		if ( TOTAL_SEBUM == 0 ) {
			result = getContext().getString(R.string.None);
		}
		else if ( TOTAL_SEBUM <= 30  && TOTAL_SEBUM > 0) {
			if ( DIFF_SEBUM <= 50 ) {
				result = getContext().getString(R.string.Dry);
			}
			else {
				result = getContext().getString(R.string.Combination);
			}
		}
		else if ( TOTAL_SEBUM >= 70 && TOTAL_SEBUM <= 200 ) {
			// Totals from 70 to 200 mean Oily unless the zones differ by more than 50.
			if ( DIFF_SEBUM <= 50 ) {
				result = getContext().getString(R.string.Oily);
			}
			else {
				result = getContext().getString(R.string.Combination);
			}
		}
		else {
			result = getContext().getString(R.string.Combination);
		}

		return result;
	}

	private String getSebumDescriptionResultText() {

		// Same cases as getSebumResult, but returning the longer description string for each skin
		// type, with a summary text when the total is zero.
		int TOTAL_SEBUM = SharedData.getInstance().getSebumTResultValue() + SharedData.getInstance().getSebumUResultValue();
		int DIFF_SEBUM = Math.abs(SharedData.getInstance().getSebumTResultValue() - SharedData.getInstance().getSebumUResultValue());

		String result = "";

		if ( TOTAL_SEBUM == 0 ) {
			result = getContext().getString(R.string.SummarySebumDescription);
		}
		else if ( TOTAL_SEBUM <= 30 && TOTAL_SEBUM >= 0 ) {
			if ( DIFF_SEBUM <= 50 ) {
				result = getContext().getString(R.string.SebumDryDescription);
			}
			else {
				result = getContext().getString(R.string.SebumCombinationDescription);
			}
		}
		else if ( TOTAL_SEBUM >= 70 && TOTAL_SEBUM <= 200 ) {
			if ( DIFF_SEBUM <= 50 ) {
				result = getContext().getString(R.string.SebumOilyDescription);
			}
			else {
				result = getContext().getString(R.string.SebumCombinationDescription);
			}
		}
		else {
			result = getContext().getString(R.string.SebumCombinationDescription);
		}

		return result;
	}

	@Override
	public String getCurrentDate() {
		// Never empty once setUserData has run, since an empty date is replaced there by today's
		// date; may still hold a time after a space, which setVisibility trims only for display.
		return mDiagnosisDate;
	}

}
