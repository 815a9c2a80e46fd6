package com.calbevio.components;

import android.view.View;

final class CallClickListener2 implements View.OnClickListener {
    final ItemDetailDialog dialog;

    CallClickListener2(ItemDetailDialog itemDetailDialog) {
        dialog = itemDetailDialog;
    }

    @Override
    public final void onClick(View view) {
        new CallOptionsDialog(dialog.activity, dialog.adData, dialog.textScale).show();
    }
}
