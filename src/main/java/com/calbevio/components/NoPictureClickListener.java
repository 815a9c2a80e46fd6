/*
 * Click handler for the no-picture button: it gives the picture-all button this button's current
 * state, then flips its own, which keeps the pair opposite, and enables reset.
 */
package com.calbevio.components;

import android.view.View;

final class NoPictureClickListener implements View.OnClickListener {
    final FilterDialog filterDialog;

    NoPictureClickListener(FilterDialog dialog) {
        filterDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        filterDialog.pictureAllButton.setSelected(v.isSelected());
        v.setSelected(!v.isSelected());
        filterDialog.deleteFilterButton.setEnabled(true);
    }
}
