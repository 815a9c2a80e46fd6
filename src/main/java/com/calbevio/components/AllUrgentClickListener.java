/*
 * Click handler for the all-urgent button: it gives the urgent button this button's current state,
 * then flips its own, which keeps the pair opposite, and enables the reset button.
 */
package com.calbevio.components;

import android.view.View;

final class AllUrgentClickListener implements View.OnClickListener {
    final FilterDialog filterDialog;

    AllUrgentClickListener(FilterDialog dialog) {
        filterDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        filterDialog.urgentButton.setSelected(v.isSelected());
        v.setSelected(!v.isSelected());
        filterDialog.deleteFilterButton.setEnabled(true);
    }
}
