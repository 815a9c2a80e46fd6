package com.calbevio.activity;

import com.calbevio.components.DismissListener;
import com.calbevio.components.ItemDetailDialog;

final class LoadDetailDialogListener implements DismissListener {
    final LoadDetailActivity activity;

    LoadDetailDialogListener(LoadDetailActivity loaddetailactivity) {
        activity = loaddetailactivity;
    }

    @Override
    public final void onDismiss(ItemDetailDialog itemdetaildialog) {
        activity.finish();
    }
}
