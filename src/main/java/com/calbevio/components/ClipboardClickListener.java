/*
 * Copies the clicked view's tag, as text, to the clipboard using the owning detail dialog's
 * activity.
 */
package com.calbevio.components;

import android.view.View;

import com.welrivo.utils.clipboard.ClipboardUtils;

final class ClipboardClickListener implements View.OnClickListener {
    final ItemDetailDialog dialog;

    ClipboardClickListener(ItemDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Each clickable view must carry a non-null tag holding the text to copy.
        ClipboardUtils.copyText(view.getTag().toString(), this.dialog.activity);
    }
}
