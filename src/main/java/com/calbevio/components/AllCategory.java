/*
 * Builds the pseudo-category with id 0 and a string-resource name. Because its id is 0,
 * CategoryPickerDialog.openCategory treats a tap on it as a final choice.
 */
package com.calbevio.components;

import com.calbevio.R;
import com.calbevio.data.Cat;

final class AllCategory extends Cat {
	final CategoryAnimationListener parent;

	AllCategory(CategoryAnimationListener listener) {
		parent = listener;
		catId = 0;
		catName = parent.dialog.activity
				.getString(R.string.category_special_all_name);
	}
}
