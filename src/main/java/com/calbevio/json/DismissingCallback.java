/*
 * Confirm callback that closes the dialog and then hands that same dialog to an optional inner
 * callback. A null inner callback only closes it.
 */
package com.calbevio.json;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;

final class DismissingCallback implements DialogCallback {

    final ConfirmDialogLauncher owner;
    private final DialogCallback callback;

    DismissingCallback(ConfirmDialogLauncher launcher,DialogCallback dialogCallback) {
        owner = launcher;
        callback=dialogCallback;
    }

    @Override
    public final void onClick(Dialog dialog) {
        dialog.dismiss();
        // The inner callback receives a dialog that is already dismissed.
        if(callback!=null)callback.onClick(dialog);
    }

}
