/*
 * Opens an SMS composer to the contact's phone number when tapped; without a number it does
 * nothing.
 */
package com.calbevio.components;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SmsClickListener implements View.OnClickListener {
    final CallOptionsDialog dialog;

    SmsClickListener(CallOptionsDialog callOptionsDialog) {
        this.dialog = callOptionsDialog;
    }
    @Override
    public final void onClick(View view) {
       String phone = this.dialog.getPhoneNumber();

       if (phone != null && phone.length() > 0) {
          Activity activity = this.dialog.activity;
          // An smsto URI with SENDTO opens a messaging app addressed to the number, and the empty
          // sms_body extra starts the message blank.
          Uri uri = Uri.parse("smsto:" + phone);
          Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
          intent.putExtra("sms_body", "");
          activity.startActivity(intent);
       }
    }
}
