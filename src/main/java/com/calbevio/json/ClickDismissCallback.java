/*
 * Button callback for OptionDialog that closes the dialog and then calls an optional
 * View.OnClickListener. The listener receives null instead of a view.
 */
package com.calbevio.json;

import android.app.Dialog;
import android.view.View;

import com.welrivo.UI.widget.dialog.DialogCallback;

final class ClickDismissCallback implements DialogCallback {

    final ClickDialogLauncher owner;
    private final View.OnClickListener listener;

    ClickDismissCallback(ClickDialogLauncher launcher,View.OnClickListener clickListener) {
        owner = launcher;
        listener=clickListener;
    }

    @Override
    public final void onClick(Dialog dialog) {
        dialog.dismiss();
        // Listeners must not use their view argument here, because it is always null; a null
        // listener just closes the dialog.
        if(listener!=null)listener.onClick(null);
    }

}
