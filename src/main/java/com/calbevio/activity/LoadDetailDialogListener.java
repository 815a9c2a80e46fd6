/*
 * Ties LoadDetailActivity to its ItemDetailDialog: when the dialog reports it was dismissed, the
 * activity finishes, so closing the detail view also closes the screen.
 */
package com.calbevio.activity;

import com.calbevio.components.DismissListener;
import com.calbevio.components.ItemDetailDialog;

final class LoadDetailDialogListener implements DismissListener {
    final LoadDetailActivity activity;

    LoadDetailDialogListener(LoadDetailActivity loadDetailActivity) {
        activity = loadDetailActivity;
    }

    @Override
    public final void onDismiss(ItemDetailDialog itemDetailDialog) {
        activity.finish();
    }
}
