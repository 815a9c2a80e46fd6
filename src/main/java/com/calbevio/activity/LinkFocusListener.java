/*
 * Checks the link field against Android's WEB_URL pattern on every focus change, showing the link
 * error row on a mismatch and clearing it otherwise.
 */
package com.calbevio.activity;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.calbevio.R;

final class LinkFocusListener implements View.OnFocusChangeListener {
	final NewAdsActivity activity;
	
	LinkFocusListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		String value = activity.etLink.getText().toString();
		// An empty field skips the check and clears the error, so the link may be left blank.
		if (value.length() > 0) {
			boolean isMatching = false;
			if (!TextUtils.isEmpty(value)) {
				isMatching = Patterns.WEB_URL.matcher(value).matches();
			}
			
			if (!isMatching) {
				activity.showFieldError(R.id.lblfield_error_link_of_post, R.id.llLink);
				return;
			}
		}
		
		activity.clearFieldError(R.id.lblfield_error_link_of_post, R.id.llLink);
	}
}
