package com.talvatia.solutionist.artistry.widget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A group of check boxes of which any number may be checked. Every check and uncheck is reported
 * to the listener with the id the item was added with.
 */
public class CheckBoxGroup extends LinearLayout {

	public interface OnCheckedListener {
		void onChecked(boolean checked, int id);

		void onCleared();
	}

	private int mButtonResource = 0;
	private OnCheckedListener mListener = null;

	public CheckBoxGroup(Context context) {
		super(context);
	}

	/** Button drawable of the items added after this call. */
	public void setButtonResource(int resId) {
		mButtonResource = resId;
	}

	/** The id also becomes the check box's view id. */
	public void addItem(String text, final int id) {
		CheckBox box = new CheckBox(getContext());
		if (mButtonResource != 0) {
			box.setButtonDrawable(mButtonResource);
		}
		box.setText(text);
		box.setId(id);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mListener != null) {
					mListener.onChecked(isChecked, id);
				}
			}
		});
		addView(box);
	}

	public void setOnCheckedListener(OnCheckedListener listener) {
		mListener = listener;
	}
}
