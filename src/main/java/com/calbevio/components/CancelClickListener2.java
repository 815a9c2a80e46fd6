package com.calbevio.components;

import android.view.View;

/**
 * Closes the report dialog without sending anything.
 */
final class CancelClickListener2 implements View.OnClickListener {

    final ReportDialog dialog;

    CancelClickListener2(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
