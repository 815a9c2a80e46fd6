/*
 * Opens the category picker for the search screen, titled with the search_for_ string; the picked
 * category is handled by CategorySelectedCallback.
 */
package com.calbevio.ui;

import android.view.View;

import com.calbevio.R;
import com.calbevio.components.CategoryPickerDialog;

final class CategoryClickListener implements View.OnClickListener {
    final SearchFragment owner;

    CategoryClickListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        new CategoryPickerDialog(this.owner.mainActivity, new CategorySelectedCallback(this), this.owner.mainActivity.getString(R.string.search_for_)).show();
    }
}
