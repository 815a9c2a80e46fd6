/*
 * Cancel handler bound to one ReportDialog; its only action is to dismiss that dialog.
 */
package com.calbevio.components;

import android.view.View;

/**
 * Closes the report dialog without sending anything.
 */
final class ReportCancelClickListener implements View.OnClickListener {

    final ReportDialog dialog;

    ReportCancelClickListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
