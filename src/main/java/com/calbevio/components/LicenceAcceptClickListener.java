/*
 * Accept button of AcceptLicenceDialog: closes the dialog, then notifies its acceptListener.
 */
package com.calbevio.components;

import android.view.View;

final class LicenceAcceptClickListener implements View.OnClickListener {
    final AcceptLicenceDialog owner;

    LicenceAcceptClickListener(AcceptLicenceDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
        // Runs after dismiss, so the callback always runs with the dialog already closed.
        owner.acceptListener.onUpdate();
    }
}
