/*
 * Search button handler that hands the whole dialog to the FilterApplyListener given to
 * FilterDialog's constructor.
 */
package com.calbevio.components;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final FilterDialog filterDialog;

    SearchClickListener(FilterDialog dialog) {
        filterDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        filterDialog.listener.onFilterApplied(filterDialog);
    }
}
