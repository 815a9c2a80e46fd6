/*
 * Checks the support form's email whenever the field gains or loses focus. An empty field counts
 * as valid. Non-empty text that StringUtils.isValidEmail rejects shows the error label, toasts
 * that label's text and tints the email row light red. Any other value hides the label and
 * restores the white background.
 */
package com.calbevio.ui;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.calbevio.R;
import com.calbevio.json.AppUtils;
import com.welrivo.utils.string.StringUtils;

final class EmailFocusListener implements View.OnFocusChangeListener {
	final SupportFragment owner;

	EmailFocusListener(SupportFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		Editable email = owner.emailField.getText();
		if (email.length() > 0 && !StringUtils.isValidEmail(email.toString())) {
			TextView lbl = (TextView) owner.rootView
					.findViewById(R.id.lblfield_error_email_of_post);
			lbl.setVisibility(View.VISIBLE);
			AppUtils.showToast(lbl.getText().toString(),
					owner.activity);
			owner.rootView.findViewById(R.id.llEmail).setBackgroundColor(
					owner.getResources().getColor(R.color.light_red));
		} else {
			owner.rootView.findViewById(R.id.lblfield_error_email_of_post)
					.setVisibility(View.GONE);
			owner.rootView.findViewById(R.id.llEmail).setBackgroundColor(
					owner.getResources().getColor(R.color.white_bg));
		}
	}
}
