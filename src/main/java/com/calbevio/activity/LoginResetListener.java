/*
 * Returns the login form to e-mail entry. Clearing the tag ends the code-entry branch of
 * LoginSubmitListener, the text and hint go back to e-mail, the button reads sign up and
 * noEmailButton is hidden.
 */
package com.calbevio.activity;

import android.view.View;

import com.calbevio.R;

final class LoginResetListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginResetListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.emailInput.setHint(R.string.hint_email_field);
        activity.emailInput.setTag(null);
        activity.emailInput.setText("");
        activity.signInButton.setText(R.string.sign_up);
        activity.noEmailButton.setVisibility(View.GONE);
    }
}
