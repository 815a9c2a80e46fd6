/*
 * Applies a category chosen in the picker to NewAdsActivity. It dismisses the dialog and stores
 * the selection. When the selection has a positive id, it also updates the category button text,
 * the category fields, the area and price hints, the saved field values and the pay message.
 */
package com.calbevio.activity;

import android.view.View;
import android.view.ViewGroup;

import com.calbevio.R;
import com.calbevio.components.CategoryPickerDialog;
import com.calbevio.components.CategorySelectListener;

final class CategoryPickedCallback implements CategorySelectListener {
	final CategoryPickClickListener pickClick;
	
	CategoryPickedCallback(CategoryPickClickListener categoryPickClickListener) {
		this.pickClick = categoryPickClickListener;
	}
	
	@Override
	public final void onCategoryChosen(CategoryPickerDialog categoryPickerDialog) {
		categoryPickerDialog.dismiss();
		pickClick.activity.selectedCategory = categoryPickerDialog.getSelectedCategory();
		
		// A null selection or an id of zero or below leaves the form untouched, though
		// selectedCategory has already been overwritten with it.
		if (pickClick.activity.selectedCategory != null && pickClick.activity.selectedCategory.catId > 0) {
			pickClick.activity.btnSelectCat.setText(pickClick.activity.selectedCategory.catName);
			pickClick.activity.updateFieldsForCategory();
			pickClick.activity.setHints(categoryPickerDialog.getAreaLabel(), categoryPickerDialog.getPriceLabel());
			// Runs after updateFieldsForCategory so the stored settings fill the views under
			// llNewItems as set up for the new category.
			pickClick.activity.fillFields((ViewGroup) pickClick.activity.findViewById(R.id.llNewItems), pickClick.activity.preferences.getAllSettings());
			
			// A cost of 6 shows a tappable pay message that opens TarefeActivity; any other cost
			// hides it.
			if (pickClick.activity.selectedCategory.cost == 6) {
				pickClick.activity.payMessageView.setVisibility(View.VISIBLE);
				pickClick.activity.payMessageView.setOnClickListener(new TarefeOpenClickListener(this));
			} else pickClick.activity.payMessageView.setVisibility(View.GONE);
		}
	}
}
