/*
 * Loads the next category level once the list's slide or fade animation ends. It reads the id on
 * top of the dialog's stack, replaces the dialog's list with that id's children, and unlocks taps.
 */
package com.calbevio.components;

import android.view.animation.Animation;

import com.welrivo.utils.common.NumberUtils;
import com.calbevio.data.CatTable;

final class CategoryAnimationListener implements Animation.AnimationListener {
	final CategoryPickerDialog dialog;

	CategoryAnimationListener(CategoryPickerDialog categoryPickerDialog) {
		dialog = categoryPickerDialog;
	}

	public void onAnimationEnd(Animation animation) {
		// A stack entry that does not parse as a number becomes 0, the root.
		int parentId = NumberUtils.parseIntOr((String) dialog.categoryStack
				.elementAt(dialog.categoryStack.size() - 1), 0);
		dialog.categoryData = CatTable.getInstance(dialog.activity);
		dialog.categories = dialog.categoryData.getChildCats(parentId);

		if (!dialog.hideSpecialItems) {
			// Both go in at index 0, so the final order is All, Urgent Ads, then the real
			// children.
			dialog.categories.add(0, new UrgentAdsCategory(this));
			dialog.categories.add(0, new AllCategory(this));
		}

		dialog.animating = false;
		dialog.adapter.notifyDataSetChanged();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
