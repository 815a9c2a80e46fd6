/*
 * Shows an OptionDialog with a title and message when run. Its button callback is a
 * ClickDismissCallback that closes the dialog and then calls the stored click listener. The
 * activity is used both as the dialog's context and for sizing.
 */
package com.calbevio.json;

import android.app.Activity;
import android.view.View;

final class ClickDialogLauncher implements Runnable {

    private final Activity activity;
    private final String title;
    private final String message;
    private final View.OnClickListener listener;

    ClickDialogLauncher(Activity activity,String dialogTitle,String dialogMessage,View.OnClickListener clickListener) {
        this.activity = activity;
        title = dialogTitle;
        message = dialogMessage;
        listener=clickListener;
    }

    @Override
    public final void run() {
        // The launcher passes itself as the owner, and the activity twice: once as context and
        // once for width.
        OptionDialog dialog = new OptionDialog (
                this, activity, title, message, new ClickDismissCallback(this, listener), activity

        );
        dialog.show();
    }

}
