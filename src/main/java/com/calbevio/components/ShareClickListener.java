package com.calbevio.components;

import android.view.View;

import com.calbevio.network.ShareUtils;

final class ShareClickListener implements View.OnClickListener {
    final ItemDetailDialog dialog;

    ShareClickListener(ItemDetailDialog itemDetailDialog) {
        dialog = itemDetailDialog;
    }

    @Override
    public final void onClick(View view) {
        ShareUtils.share(dialog.activity, dialog.titleView.getText().toString(), dialog.token);
    }
}
