/*
 * Dialog callback that closes the dialog handed to it on click and does nothing else with the chat
 * view it keeps.
 */
package com.calbevio.components.chatmodule;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;

final class DismissDialogListener implements DialogCallback {
    final MasterChatView chatView;
    DismissDialogListener(MasterChatView chatView){
        this.chatView = chatView;
    }
    @Override
    public final void onClick(Dialog dialog){
        dialog.dismiss();
    }
}
