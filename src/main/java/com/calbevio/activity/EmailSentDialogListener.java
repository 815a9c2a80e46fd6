/*
 * Button callback for the dialog shown once the e-mail is sent. It closes the dialog, saves the
 * typed address under "preregister_activity" in the login activity's prefs, then passes the same
 * address to enterPreregisterMode.
 */
package com.calbevio.activity;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;

final class EmailSentDialogListener implements DialogCallback {
    final SendEmailResponseHandler owner;

    EmailSentDialogListener(SendEmailResponseHandler sendEmailResponseHandler) {
        owner = sendEmailResponseHandler;
    }

    @Override
    public final void onClick(Dialog dialog) {
        dialog.dismiss();
        owner.activity.prefs.setSetting("preregister_activity", owner.activity.emailInput.getText().toString());
        owner.activity.enterPreregisterMode(owner.activity.emailInput.getText().toString());
    }
}
