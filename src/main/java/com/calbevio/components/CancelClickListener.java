/*
 * Closes the contact options dialog when the cancel button is tapped and does nothing else.
 */
package com.calbevio.components;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final CallOptionsDialog dialog;

    CancelClickListener(CallOptionsDialog callOptionsDialog) {
        this.dialog = callOptionsDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
