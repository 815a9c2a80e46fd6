package com.calbevio.components;

import android.view.View;
import android.widget.AdapterView;

/**
 * Any spinner selection enables reset. Clearing the selection does nothing.
 */
final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final FilterDialog filterDialog;

    SpinnerSelectListener(FilterDialog filterdialog) {
        filterDialog = filterdialog;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        filterDialog.deleteFilterButton.setEnabled(true);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    }
}
