/*
 * Applies a category picked in the picker to the search screen. It stores the category on the
 * fragment, syncs the filter dialog when one exists, shows the name on the button and reloads
 * results from the first page.
 */
package com.calbevio.ui;

import com.calbevio.components.CategoryPickerDialog;
import com.calbevio.components.CategorySelectListener;

final class CategorySelectedCallback implements CategorySelectListener {
    final CategoryClickListener owner;

    CategorySelectedCallback(CategoryClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onCategoryChosen(CategoryPickerDialog categoryPickerDialog) {
        categoryPickerDialog.dismiss();
        this.owner.owner.selectedCategory = categoryPickerDialog.getSelectedCategory();
        if(this.owner.owner.filterDialog != null) {
            // The id is copied as is, so a negative id also reaches the dialog on this path.
            this.owner.owner.filterDialog.categoryId = this.owner.owner.selectedCategory.catId;
            this.owner.owner.filterDialog.refreshVisibility();
        }
        this.owner.owner.categoryButton.setText(this.owner.owner.selectedCategory.catName);
        this.owner.owner.offset = 0;
        this.owner.owner.adsList.setLoadind(true);
        this.owner.owner.loadAds();
    }
}
