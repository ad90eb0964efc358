/*
 * Questionnaire screen that sits in the diagnosis flow in place of a camera measurement, so the
 * image, LED, task and text hooks of the base class return null, 0 or false, or do nothing.
 * createView inflates the layout and shows the first three of fifteen questions; the OK button
 * records a preference flag and appends the other twelve. Each answer tick reaches onChecked,
 * which keeps one bit mask per question. It sets the shared result to 1 once every question has an
 * answer and to 0 otherwise, announcing the diagnosis after each change. The result lives in
 * SharedData, not in this object.
 */
package com.talvatia.solutionist.artistry.ui.bundles;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvatia.apm.skin.diagnosis.OnDiagnosisListener;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.SharedData;
import com.talvatia.solutionist.artistry.utils.LitePreference;
import com.talvatia.solutionist.artistry.utils.Utils;
import com.talvatia.solutionist.artistry.widget.CheckBoxGroup;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @title QuestionBundle.java 
 */
public class QuestionBundle extends DiagnosisBundle implements View.OnClickListener, CheckBoxGroup.OnCheckedListener {

	private final String TAG = getClass().getSimpleName();
	/**
	 * One bit mask per question, indexed 0 to 14; bit n set means answer n is ticked. Sized in
	 * initQuestion, or in onChecked if a tick arrives first.
	 */
	private int []mSelected = null;;
	private LayoutInflater mInflater;
	/**
	 * Root view from createView; addMoreQuestion, onClick and resetScroll find their children
	 * through it, so createView must have run first.
	 */
	private View mContainer;
	private ArrayList<CheckBoxGroup> checkboxGroupList;

	public QuestionBundle(Activity activity, JSONObject customInfo) {
		super(activity, customInfo);
	}

	@Override
	public String getJSONKeyName() {
		return "Question";
	}

	@Override
	protected int getLED() {
		return 0;
	}

	@Override
	protected int getGuideBgId() {
		return 0;
	}

	@Override
	protected void refreshGuideBg() {
		
	}
	
	

	@Override
	public int getCurrentModeLevel() {
		return 0;
	}

	@Override
	public String getMode() {
		return "MODE_QUESTION";
	}

	@Override
	public String getDiagnosisModeName(Context context) {
		return context.getString(R.string.QuestionTitle);
	}

	@Override
	public String getModeName() {
		return "Question";
	}

	@Override
	protected void setResultValue(int value) {
		// Stored in the SharedData singleton, so every QuestionBundle writes and reads the same
		// value through getResultValue.
		SharedData.getInstance().setQuestionResultValue(value);
	}

	@Override
	public int getResultValue() {
		return SharedData.getInstance().getQuestionResultValue();
	}

	@Override
	public ArrayList<String> getOrgFileNames() {
		return null;
	}

	@Override
	public ArrayList<String> getDIagFileNames() {
		return null;
	}

	@Override
	public String getOrgFileName() {
		return null;
	}

	@Override
	public String getDiagFileName() {
		return null;
	}

	@Override
	public String get3DFileName() {
		return null;
	}

	@Override
	public AsyncTask getDiagnosisTask(OnDiagnosisListener listener) {
		return null;
	}

	@Override
	public boolean executeDiagnosisTask(AsyncTask task) {
		return false;
	}

	@Override
	protected int[] getCompareImages() {
		return null;
	}

	@Override
	protected int getLayout() {
		return R.layout.question_fragment;
	}
	
	@Override
	protected void decodeAnalysisBottomTitle() {
		
	}
	

	@Override
	protected TextView getViewSubResultTitle() {
		return null;
	}

	@Override
	protected TextView getViewSubResult() {
		return null;
	}

	@Override
	protected TextView getViewSubResultText() {
		return null;
	}

	@Override
	protected boolean onKeyCamera() {
		return false;
	}

	@Override
	public void refreshTitle() {
		
	}	
	@Override
	protected void refreshResultDescription() {
		
	}
	
	@Override
	protected void refreshRatingBar() {
		
	}
	
	@Override
	public void refreshProgress(boolean clearLevel, boolean resetProgress) {
	}

	@Override
	public View createView(LayoutInflater inflater) {
		// The base view must exist before initQuestion, which finds the question container and
		// buttons inside it.
		mContainer = super.createView(inflater);
		mInflater = inflater;
		checkboxGroupList = new ArrayList<CheckBoxGroup>();
		initQuestion(mContainer);
		
		return mContainer;
	}
	
	private void initQuestion(View layout) {
		// The fifteen entries set the total shown in the description and in each (n / 15) label,
		// and the size of mSelected; addMoreQuestion repeats the same list so its indexes line up.
		final int []questions = new int[] {
				R.string.Question1,
				R.string.Question3,
				R.string.Question4,
				R.string.Question10,
				R.string.Question11,
				R.string.Question12,
				R.string.Question13,
				R.string.Question14,
				R.string.Question15,
				R.string.Question16,
				R.string.Question17,
				R.string.Question18,
				R.string.Question19,
				R.string.Question20,
				R.string.Question21,
		};
		
		final int []answer1 = new int[] {
				R.string.Answer1_1,
				R.string.Answer1_2,
				R.string.Answer1_3,
				R.string.Answer1_4,
				R.string.Answer1_5,
				R.string.Answer1_6,
				R.string.Answer1_7,
				R.string.Answer1_8,
		};
		
		final int []answer3 = new int[] {
				R.string.Answer2_1,
				R.string.Answer2_2,
				R.string.Answer2_3,
				R.string.Answer2_4,
		};
		
		final int []answer4_17 = new int[] {
				R.string.Answer1,
				R.string.Answer2,
				R.string.Answer3,
				R.string.Answer4,
		};
		
		LinearLayout questionContainer = (LinearLayout) layout.findViewById(R.id.question_container);
		layout.findViewById(R.id.ok_btn).setOnClickListener(this);
		layout.findViewById(R.id.move_top_btn).setOnClickListener(this);
		// A fresh array each time the view is built, so ticks made in an earlier view are not
		// carried over.
		mSelected = new int[questions.length];
		TextView questionDescLabel = (TextView) layout.findViewById(R.id.question_desc_label);
		questionDescLabel.setText(String.format(getString(R.string.QuestionDesc), questions.length));
		
		// Only questions 0 to 2 are built here. The rest are added by addMoreQuestion when OK is
		// pressed, and the result cannot reach 1 before then.
		getQuestionLayout(questionContainer, questions[0], answer1, questions.length, 0);
		getQuestionLayout(questionContainer, questions[1], answer3, questions.length	, 1);
		getQuestionLayout(questionContainer, questions[2], answer4_17, questions.length	, 2);
	}
	
	private LinearLayout getQuestionLayout(LinearLayout questionContainer, int title, int []answer, int questions, int index) {
		LinearLayout questionItem = addQuestionItem(questionContainer, title, questions, index);
		
		CheckBoxGroup checkboxGroup = new CheckBoxGroup(getActivity());
		checkboxGroup.setOrientation(LinearLayout.VERTICAL);
		checkboxGroupList.add(checkboxGroup);
		checkboxGroup.setButtonResource(R.drawable.btn_checkbox);
		
		// Item id encodes the question (tens) and the answer (ones).
		for (int i = 0; i < answer.length; i++) {
			// For question index 2 and answer 3 the id is 33, which onChecked splits back into 2
			// and 3. This works only while a question has fewer than ten answers; the longest list
			// here has eight.
			checkboxGroup.addItem(getString(answer[i]), (index + 1) * 10 + i);
		}
		
		LinearLayout answerContainer = (LinearLayout) questionItem.findViewById(R.id.answer_container);
		checkboxGroup.setOnCheckedListener(this);
		answerContainer.addView(checkboxGroup);
		
		return questionItem;
	}
	
	private void addMoreQuestion() {
		LinearLayout questionContainer = (LinearLayout) mContainer.findViewById(R.id.question_container);
		final int []questions = new int[] {
				R.string.Question1,
				R.string.Question3,
				R.string.Question4,
				R.string.Question10,
				R.string.Question11,
				R.string.Question12,
				R.string.Question13,
				R.string.Question14,
				R.string.Question15,
				R.string.Question16,
				R.string.Question17,
				R.string.Question18,
				R.string.Question19,
				R.string.Question20,
				R.string.Question21,
		};
		
		final int []answer4_17 = new int[] {
				R.string.Answer1,
				R.string.Answer2,
				R.string.Answer3,
				R.string.Answer4,
		};
		
		final int []answer18 = new int[] {
				R.string.Answer18_1,
				R.string.Answer18_2,
				R.string.Answer18_3,
				R.string.Answer18_4,
		};
		
		final int []answer19 = new int[] {
				R.string.Answer19_1,
				R.string.Answer19_2,
				R.string.Answer19_3,
				R.string.Answer19_4,
		};
		
		final int []answer20 = new int[] {
				R.string.Answer20_1,
				R.string.Answer20_2,
				R.string.Answer20_3,
				R.string.Answer20_4,
		};
		
		final int []answer21 = new int[] {
				R.string.Answer21_1,
				R.string.Answer21_2,
				R.string.Answer21_3,
				R.string.Answer21_4,
		};

		// Indexes 3 to 14 continue the numbering from initQuestion so their ids land on the right
		// mSelected slots; the last four questions use their own answer lists.
		getQuestionLayout(questionContainer, questions[3], answer4_17, questions.length, 3);
		getQuestionLayout(questionContainer, questions[4], answer4_17, questions.length, 4);
		getQuestionLayout(questionContainer, questions[5], answer4_17, questions.length, 5);
		getQuestionLayout(questionContainer, questions[6], answer4_17, questions.length, 6);
		getQuestionLayout(questionContainer, questions[7], answer4_17, questions.length, 7);
		getQuestionLayout(questionContainer, questions[8], answer4_17, questions.length, 8);
		getQuestionLayout(questionContainer, questions[9], answer4_17, questions.length, 9);
		getQuestionLayout(questionContainer, questions[10], answer4_17, questions.length, 10);
		getQuestionLayout(questionContainer, questions[11], answer18, questions.length, 11);
		getQuestionLayout(questionContainer, questions[12], answer19, questions.length, 12);
		getQuestionLayout(questionContainer, questions[13], answer20, questions.length, 13);
		getQuestionLayout(questionContainer, questions[14], answer21, questions.length, 14);
	}
	
	private LinearLayout addQuestionItem(LinearLayout container, int question, int questions, int index) {
		// Inflated with no parent and then added with explicit parameters: full width, content
		// height and a top gap of 8 converted through Utils.getDipFromPx.
		LinearLayout questionItem = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.question_item, null);
		TextView text = (TextView) questionItem.findViewById(R.id.title);
		
		LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = (int) Utils.getDipFromPx(getActivity(), 8.0F);
		
		container.addView(questionItem, param);
		text.setText(question);
		TextView indexText = (TextView) questionItem.findViewById(R.id.index);
		// Shows the one-based position, so index 3 of 15 reads (4 / 15).
		indexText.setText(String.format("(%d / %d)", index + 1, questions));
		
		return questionItem;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// Remembers in preferences that the list was expanded, hides the more-questions
			// prompt, shows the back-to-top button, then appends the remaining twelve questions.
			LitePreference.setBoolean(getActivity(), "QUESTION_EXPANDED", true);
			mContainer.findViewById(R.id.more_question_container).setVisibility(View.GONE);
			mContainer.findViewById(R.id.move_top_btn).setVisibility(View.VISIBLE);
			addMoreQuestion();
			break;
		case R.id.move_top_btn:
			resetScroll();
			break;
		}
	}
	
	public void resetScroll() {
		ScrollView scrollView = (ScrollView) mContainer.findViewById(R.id.scrollview);
		scrollView.scrollTo(0, 0);
	}

	@Override
	protected RatingBar getViewResultStar() {
		return null;
	}

	@Override
	public void onChecked(boolean checked, int id) {
		if (mSelected == null) {
			// Fallback for a tick that arrives before initQuestion has sized the array; 15 matches
			// the question count.
			mSelected = new int[15];
		}
		
		int main=0, sub=0, conv=0;
		
		// Decodes the id from getQuestionLayout: id 33 gives main 2, sub 3 and mask 0x8. That bit
		// is set or cleared in question 2's slot without touching its other answers.
		main = (id / 10) - 1;
		sub = id % 10;
		conv = (1 << sub);
		if(checked) {
			mSelected[main] = mSelected[main] | conv;
		}
		else {
			mSelected[main] = mSelected[main] & ~conv;
		}
		
		String log = String.format("id : %d, main : %d, sub : %d, conv : %x, selected : %x",
				id, main, sub, conv, mSelected[main]);
		
		Log.v(TAG, "isChecked : " + checked + ", " + log);
		
		// Result is 1 only once every question has at least one answer.
		for (int i = 0; i < mSelected.length; i++) {
			// The first unanswered question sets the result to 0 and returns early. The diagnosis
			// is still announced, so unticking a question's last answer also reports the drop.
			if (mSelected[i] == 0) {
				setResultValue(0);
				notifyDiagnosis();
				return;
			}
		}
		
		setResultValue(1);
		notifyDiagnosis();
	}

	@Override
	public void onCleared() {
		
	}

	
}
