/*
 * Opens the search filter dialog, creating it on first use and keeping it on the fragment so its
 * choices persist between openings.
 */
package com.calbevio.ui;

import android.view.View;

import com.calbevio.components.FilterDialog;

final class FilterClickListener implements View.OnClickListener {
    final SearchFragment owner;

    FilterClickListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.filterDialog == null) {
            this.owner.filterDialog = new FilterDialog(this.owner.mainActivity, new FilterDismissListener(this),this.owner.selectedCategory != null ? this.owner.selectedCategory.catId : 0);
        }
        if (this.owner.selectedCategory != null) {
            // A negative id is not copied as the dialog's category, though visibility is still
            // refreshed for the current selection.
            if (this.owner.selectedCategory.catId >= 0)
                this.owner.filterDialog.categoryId = this.owner.selectedCategory.catId;
            this.owner.filterDialog.refreshVisibility();
        }
        this.owner.filterDialog.show();
    }
}
