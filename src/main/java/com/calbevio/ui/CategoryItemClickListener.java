/*
 * Opens an ads fragment for the tapped grid category in the rlCat container and sets the page
 * title to its name; the Cat comes from the view tag that CategoryListAdapter sets.
 */
package com.calbevio.ui;

import android.view.View;
import android.widget.AdapterView;

import com.calbevio.R;
import com.calbevio.data.Cat;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	final CategoriesFragment owner;

	CategoryItemClickListener(CategoriesFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView gridView, View view, int index, long id) {
		Cat cat = (Cat) view.getTag();
		owner.activity.showFragment(new AdsFragment(owner.activity, cat), R.id.rlCat);
		owner.activity.setPageTitle(cat.catName);
	}
}
