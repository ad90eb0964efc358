/*
 * Checks the privacy screen: OK is enabled only while both the first and second agreements are
 * checked, and OK or Cancel finish the activity with RESULT_OK or RESULT_CANCELED.
 */
package com.talvatia.solutionist.artistry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.RadioButton;

import com.talvatia.solutionist.artistry.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTermActivityTest {

	@Test
	public void okNeedsBothAgreementsAndReturnsOk() {
		Activity a = Robolectric.buildActivity(PrivacyTermActivity.class).setup().get();
		// OK starts disabled, and checking the first agreement alone does not enable it.
		assertFalse(a.findViewById(R.id.privacy_ok).isEnabled());
		((RadioButton) a.findViewById(R.id.privacy_first_ok)).setChecked(true);
		assertFalse(a.findViewById(R.id.privacy_ok).isEnabled());
		((RadioButton) a.findViewById(R.id.privacy_second_ok)).setChecked(true);
		assertTrue(a.findViewById(R.id.privacy_ok).isEnabled());
		((RadioButton) a.findViewById(R.id.privacy_first_cancel)).setChecked(true);
		// Checking privacy_first_cancel undoes the first agreement, so OK is disabled until
		// privacy_first_ok is checked again.
		assertFalse(a.findViewById(R.id.privacy_ok).isEnabled());
		((RadioButton) a.findViewById(R.id.privacy_first_ok)).setChecked(true);
		a.findViewById(R.id.privacy_ok).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void cancelReturnsCanceled() {
		// Cancel works with no agreement checked.
		Activity a = Robolectric.buildActivity(PrivacyTermActivity.class).setup().get();
		a.findViewById(R.id.privacy_cancel).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
