/*
 * Customer progress bar that chooses its drawable from the horizontal flag and the running product
 * group, picking a skin or hair variant of either bar style.
 */
package com.talvatia.solutionist.artistry.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.talvatia.solutionist.artistry.activity.ConnectActivity;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.Define;

public class CustomerProgress extends AramProgress {
	public CustomerProgress(Context context) {
		super(context);
	}

	public CustomerProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomerProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override protected int getProgressResourceId() {
		// The horizontal skin drawable is the default, used in the layout editor and for the skin
		// group in horizontal mode.
		int resourceId = R.drawable.progressbar_customer_horizontal_skin;
		
		if(isInEditMode() == false) {
			if(Utils.USE_HORIZONTAL) {
				// In horizontal mode only non-skin groups switch to the hair drawable. Without it,
				// skin and every other group each get a non-horizontal drawable.
				if(ConnectActivity.getRunningType(getContext()) != Define.ProductGroup.SKIN) {
					resourceId = R.drawable.progressbar_customer_horizontal_hair;
				}
			} else {
				if(ConnectActivity.getRunningType(getContext()) == Define.ProductGroup.SKIN) {
					resourceId = R.drawable.progressbar_customer_skin;
				} else {
					resourceId = R.drawable.progressbar_customer_hair;
				}
			}		
		}
		
		return resourceId;
	}
}
