/*
 * Places a call to the contact's phone number as soon as its button is tapped; an empty number
 * does nothing.
 */
package com.calbevio.components;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CallClickListener implements View.OnClickListener {
    final CallOptionsDialog dialog;

    CallClickListener(CallOptionsDialog callOptionsDialog) {
        this.dialog = callOptionsDialog;
    }

    @Override
    public final void onClick(View view) {
       String phone = this.dialog.getPhoneNumber();
       if (phone != null && phone.length() > 0) {
          // ACTION_CALL dials without showing the dialer screen and needs the CALL_PHONE
          // permission.
          Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
          dialog.activity.startActivity(intent);
       }
    }
}
