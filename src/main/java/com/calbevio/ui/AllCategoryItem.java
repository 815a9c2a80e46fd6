/*
 * Pseudo category with id 0 and the localized all-categories name, placed first in the filter
 * list. FilterSelectionHandler treats id 0 as no filtering.
 */
package com.calbevio.ui;

import com.calbevio.R;
import com.calbevio.data.Cat;

final class AllCategoryItem extends Cat
{
	final CategoryFilterDialog dialog;

	AllCategoryItem(CategoryFilterDialog dialog)
	{
		super();
		this.dialog = dialog;
		this.catId = 0;
		this.catName = dialog.activity.getString(R.string.category_special_all_name);
	}
}
