/*
 * Click handler for the picture-all button: it gives no-picture this button's current state, then
 * flips its own, which keeps the pair opposite, and enables reset.
 */
package com.calbevio.components;

import android.view.View;

final class PictureAllClickListener implements View.OnClickListener {
    final FilterDialog filterDialog;

    PictureAllClickListener(FilterDialog dialog) {
        filterDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        filterDialog.noPictureButton.setSelected(v.isSelected());
        v.setSelected(!v.isSelected());
        filterDialog.deleteFilterButton.setEnabled(true);
    }
}
