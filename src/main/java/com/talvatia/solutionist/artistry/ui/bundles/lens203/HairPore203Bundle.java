/*
 * Hair pore panel for lens 203: it reports that lens type and lights the camera preview at LED
 * level 16.
 */
package com.talvatia.solutionist.artistry.ui.bundles.lens203;

import android.app.Activity;

import com.talvatia.solutionist.artistry.ui.bundles.HairPoreBundle;

import org.json.JSONObject;

public class HairPore203Bundle extends HairPoreBundle {
	public HairPore203Bundle(Activity activity, JSONObject customerInfo) {
		super(activity, customerInfo);
	}

	@Override public String getLenseType() {
		return "203";
	}

	@Override protected int getLED() {
		return 16;
	}
}
