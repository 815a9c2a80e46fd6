/*
 * Opens a new ads fragment for the tapped subcategory row, whose Cat sits in the view tag, and
 * sets the page title to its name.
 */
package com.calbevio.ui;

import android.view.View;

import com.calbevio.R;
import com.calbevio.data.Cat;

final class SubCategoryClickListener implements View.OnClickListener {
	final AdsFragment owner;

	SubCategoryClickListener(AdsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		Cat cat = (Cat) view.getTag();
		owner.activity.showFragment(new AdsFragment(owner.activity, cat), R.id.rlCat);
		owner.activity.setPageTitle(cat.catName);
	}
}
