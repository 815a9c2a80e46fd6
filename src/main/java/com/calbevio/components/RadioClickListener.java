/*
 * Shared by every plain radio in the dialog; any radio click enables the reset button.
 */
package com.calbevio.components;

import android.view.View;

final class RadioClickListener implements View.OnClickListener {
    final FilterDialog filterDialog;

    RadioClickListener(FilterDialog dialog) {
        filterDialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        filterDialog.deleteFilterButton.setEnabled(true);
    }
}
