/*
 * Abstract layout for a result screen: subclasses take user data, a JSON array of results and a
 * skin-type string, and expose their ResultView and a current date string.
 */
package com.talvatia.solutionist.artistry.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ResultLayout extends LinearLayout
{
	public ResultLayout(Context context)
	{
		super(context);
	}

	public ResultLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public abstract ResultView getResultView();
	public abstract void setUserData(JSONObject userData, JSONArray results, String skinTypeAcneInfo);
	public abstract String getCurrentDate();
}
