/*
 * Checks the email field of NewAdsActivity on every focus change, gained or lost, and shows or
 * clears the email error row.
 */
package com.calbevio.activity;

import android.text.Editable;
import android.view.View;

import com.welrivo.utils.string.StringUtils;
import com.calbevio.R;

final class EmailFocusListener implements View.OnFocusChangeListener {
	final NewAdsActivity activity;
	
	EmailFocusListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		Editable emailText = activity.etEmail.getText();
		// Empty text counts as valid, so clearing the field removes the error; only non-empty text
		// that fails isValidEmail shows it.
		if (emailText.length() > 0 && !StringUtils.isValidEmail(emailText.toString())) {
			activity.showFieldError(R.id.lblfield_error_email_of_post, R.id.llEmail);
		} else {
			activity.clearFieldError(R.id.lblfield_error_email_of_post, R.id.llEmail);
		}
	}
}
