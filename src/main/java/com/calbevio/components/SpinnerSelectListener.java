/*
 * Selection handler shared by the brand and room-count spinners. Any selection enables the reset
 * button, and losing the selection does nothing.
 */
package com.calbevio.components;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final FilterDialog filterDialog;

    SpinnerSelectListener(FilterDialog dialog) {
        filterDialog = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        filterDialog.deleteFilterButton.setEnabled(true);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
