/*
 * Shows a ConfirmDialog with a title and message when run. The caller's callback is wrapped in a
 * DismissingCallback, so the dialog closes before the callback sees the click. Each run builds a
 * new dialog.
 */
package com.calbevio.json;

import android.app.Activity;

import com.welrivo.UI.widget.dialog.DialogCallback;

final class ConfirmDialogLauncher implements Runnable {

    private final Activity activity;
    private final String title;
    private final String message;
    private final DialogCallback callback;

    ConfirmDialogLauncher(Activity activity,String dialogTitle,String dialogMessage,DialogCallback dialogCallback) {
        this.activity = activity;
        title = dialogTitle;
        message = dialogMessage;
        callback=dialogCallback;
    }

    @Override
    public final void run() {
        // The activity serves as both the dialog context and the source of the screen width.
        ConfirmDialog dialog = new ConfirmDialog (
                this, activity, title, message, new DismissingCallback (this, callback), activity

        );
        dialog.show();
    }

}
