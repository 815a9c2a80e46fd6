/*
 * Click handler on the item detail dialog that opens CallOptionsDialog for the same ad, reusing
 * the dialog's activity, ad data and text scale.
 */
package com.calbevio.components;

import android.view.View;

final class CallOptionsClickListener implements View.OnClickListener {
    final ItemDetailDialog dialog;

    CallOptionsClickListener(ItemDetailDialog itemDetailDialog) {
        dialog = itemDetailDialog;
    }

    @Override
    public final void onClick(View view) {
        new CallOptionsDialog(dialog.activity, dialog.adData, dialog.textScale).show();
    }
}
