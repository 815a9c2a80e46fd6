/*
 * Opens an email composer addressed to the contact's "e" value and lets the user pick the mail
 * app; an empty address does nothing.
 */
package com.calbevio.components;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calbevio.json.AppUtils;

final class EmailClickListener implements View.OnClickListener {
    final CallOptionsDialog dialog;

    EmailClickListener(CallOptionsDialog callOptionsDialog) {
        this.dialog = callOptionsDialog;
    }

    @Override
    public final void onClick(View view) {
       String email = AppUtils.optStringOrEmpty(this.dialog.contactInfo, "e");
       if (email != null && email.length() > 0) {
          Activity activity = this.dialog.activity;
          // A mailto SENDTO intent narrows the choice to apps that handle email, and the subject
          // and body start empty.
          Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
          intent.putExtra(Intent.EXTRA_SUBJECT, "");
          intent.putExtra(Intent.EXTRA_TEXT, "");
          intent.putExtra(Intent.EXTRA_EMAIL, email);
          activity.startActivity(Intent.createChooser(intent, "Send email..."));
       }
    }
}
