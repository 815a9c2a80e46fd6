/*
 * Closes the item detail dialog when the back control is tapped, calling dismiss directly rather
 * than onBackPressed.
 */
package com.calbevio.components;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final ItemDetailDialog dialog;

    BackClickListener(ItemDetailDialog itemDetailDialog) {
        dialog = itemDetailDialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
