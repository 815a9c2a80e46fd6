/*
 * On confirmation, closes the dialog, sends the fixed SEND_CONTACT message and stores the
 * preference "1" for the recipient's bare username.
 */
package com.calbevio.components.chatmodule;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;
import com.welrivo.utils.ui.UiUtils;

final class SendContactListener implements DialogCallback {
    final MasterChatView chatView;

    SendContactListener(MasterChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public final void onClick(Dialog dialog) {
        dialog.dismiss();
        chatView.sendDataFunc("SEND_CONTACT");
        // The bare username is the part before "@", so "ali@svc" gives "ali".
        UiUtils.setPreference(chatView, chatView.toEjabberdUsername.substring(0, chatView.toEjabberdUsername.indexOf("@")), "1");
    }
}
