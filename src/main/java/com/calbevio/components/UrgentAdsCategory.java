/*
 * Builds the Urgent Ads pseudo-category with id -1. openCategory treats that id as a final choice,
 * and the adapter never checks it for children.
 */
package com.calbevio.components;

import com.calbevio.R;
import com.calbevio.data.Cat;

final class UrgentAdsCategory extends Cat {
	final CategoryAnimationListener parent;

	UrgentAdsCategory(CategoryAnimationListener listener) {
		parent = listener;
		catId = -1;
		catName = parent.dialog.activity.getString(R.string.urgent_ads);
	}
}
