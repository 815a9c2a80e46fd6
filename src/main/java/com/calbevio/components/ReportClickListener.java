/*
 * Opens a report dialog for the current ad, passing along the dialog's ad JSON and text scale.
 */
package com.calbevio.components;

import android.view.View;

final class ReportClickListener implements View.OnClickListener {
    final ItemDetailDialog dialog;

    ReportClickListener(ItemDetailDialog itemDetailDialog) {
        dialog = itemDetailDialog;
    }

    @Override
    public final void onClick(View view) {
        new ReportDialog(dialog.activity, dialog.adData, dialog.textScale).show();
    }
}
