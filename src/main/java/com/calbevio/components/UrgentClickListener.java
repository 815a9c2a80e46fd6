/*
 * Click handler for the urgent button: it gives all-urgent this button's current state, then flips
 * its own, which keeps the pair opposite, and enables reset.
 */
package com.calbevio.components;

import android.view.View;

final class UrgentClickListener implements View.OnClickListener {
    final FilterDialog filterDialog;

    UrgentClickListener(FilterDialog dialog) {
        filterDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        filterDialog.allUrgentButton.setSelected(v.isSelected());
        v.setSelected(!v.isSelected());
        filterDialog.deleteFilterButton.setEnabled(true);
    }
}
