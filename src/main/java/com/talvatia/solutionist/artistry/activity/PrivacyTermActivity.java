/*
 * Shows a privacy agreement screen with two pairs of OK and Cancel radio buttons and returns
 * RESULT_OK or RESULT_CANCELED to its caller. Every radio change re-evaluates the confirm view,
 * which is enabled only while both OK buttons are checked. On tablets the window is shrunk to a
 * centered, dialog-sized area.
 */
package com.talvatia.solutionist.artistry.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.talvatia.solutionist.artistry.china.R;

public class PrivacyTermActivity extends ConnectActivity implements CompoundButton.OnCheckedChangeListener
{
	private static final String TAG = "TEST";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.privacy_agreement);

		RadioButton rb;

		rb = (RadioButton) findViewById(R.id.privacy_first_ok);

		// Each lookup is null-checked, so the screen still loads if the layout lacks one of the
		// buttons.
		if (rb != null)
		{
			rb.setOnCheckedChangeListener(this);
		}

		rb = (RadioButton) findViewById(R.id.privacy_second_ok);

		if (rb != null)
		{
			rb.setOnCheckedChangeListener(this);
		}

		rb = (RadioButton) findViewById(R.id.privacy_first_cancel);

		if (rb != null)
		{
			rb.setOnCheckedChangeListener(this);
		}

		rb = (RadioButton) findViewById(R.id.privacy_second_cancel);

		if (rb != null)
		{
			rb.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Sets the result code before finish so the caller receives it; views with other ids are
	 * ignored.
	 */
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.privacy_cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;

			case R.id.privacy_ok:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Unlike onCreate, this method does not null-check the views, so it relies on the layout
	 * containing all three.
	 */
	private void checkOkButton()
	{
		final RadioButton firstOk = (RadioButton) findViewById(R.id.privacy_first_ok);
		final RadioButton secondOk = (RadioButton) findViewById(R.id.privacy_second_ok);
		final View okView = findViewById(R.id.privacy_ok);
		if (firstOk.isChecked() && secondOk.isChecked())
			okView.setEnabled(true);
		else
			okView.setEnabled(false);
	}

	@Override
	protected void onDestroy()
	{

		super.onDestroy();
	}

	/**
	 * Hides the keyboard before closing, then plays the downtopout exit animation with -1 as the
	 * enter animation.
	 */
	@Override
	public void finish()
	{
		hideKeyboard();

		super.finish();
		overridePendingTransition(-1, R.anim.downtopout);
	}

	/**
	 * On non-phone devices the window is resized to 90% of the display in each direction and
	 * centered; for example, 1280 by 800 becomes 1152 by 720, and the int cast drops any fraction.
	 */
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (isPhone())
			return;

		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final Display d = wm.getDefaultDisplay();

		final int newWidth = (int) (d.getWidth() * 0.9);
		final int newHeight = (int) (d.getHeight() * 0.9);

		final View view = getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		lp.width = newWidth;
		lp.height = newHeight;
		getWindowManager().updateViewLayout(view, lp);
	}

	protected void onAddedRunner()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		checkOkButton();
	}
}
