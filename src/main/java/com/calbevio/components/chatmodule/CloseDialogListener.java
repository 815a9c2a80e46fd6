/*
 * Dialog callback whose click handler only dismisses the dialog it is handed and leaves the stored
 * chat view untouched.
 */
package com.calbevio.components.chatmodule;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;

final class CloseDialogListener implements DialogCallback {
    final MasterChatView chatView;
    CloseDialogListener(MasterChatView chatView){
        this.chatView = chatView;
    }
    @Override
    public final void onClick(Dialog dialog){
        dialog.dismiss();
    }
}
