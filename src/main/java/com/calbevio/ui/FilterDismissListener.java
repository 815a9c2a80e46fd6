/*
 * When the filter dialog is applied, closes it and reloads the search results from offset 0 with
 * the loading state shown; loadAds then reads the dialog's filters.
 */
package com.calbevio.ui;

import com.calbevio.components.FilterApplyListener;
import com.calbevio.components.FilterDialog;

final class FilterDismissListener implements FilterApplyListener {
    final FilterClickListener owner;

    FilterDismissListener(FilterClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onFilterApplied(FilterDialog dialog) {
        dialog.dismiss();
        this.owner.owner.offset = 0;
        this.owner.owner.adsList.setLoadind(true);
        this.owner.owner.loadAds();
    }
}
