/*
 * Checks the phone field of NewAdsActivity on every focus change, gained or lost, and shows or
 * clears the phone error row.
 */
package com.calbevio.activity;

import android.text.Editable;
import android.view.View;

import com.welrivo.utils.string.StringUtils;
import com.calbevio.R;

final class PhoneFocusListener implements View.OnFocusChangeListener {
	final NewAdsActivity activity;
	
	PhoneFocusListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		Editable phoneText = activity.etPhone.getText();
		// Empty text counts as valid, so the phone is optional; only non-empty text that fails
		// isValidPhone shows the error.
		if (phoneText.length() > 0 && !StringUtils.isValidPhone(phoneText.toString())) {
			activity.showFieldError(R.id.lblfield_error_phone_of_post, R.id.llPhone);
		} else {
			activity.clearFieldError(R.id.lblfield_error_phone_of_post, R.id.llPhone);
		}
	}
}
