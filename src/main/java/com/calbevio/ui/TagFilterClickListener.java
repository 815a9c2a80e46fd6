/*
 * Each click builds and shows a new CategoryFilterDialog for the fragment, with a
 * FilterSelectionHandler bound to this listener.
 */
package com.calbevio.ui;

import android.view.View;

final class TagFilterClickListener implements View.OnClickListener
{
	final TagItemsFragment fragment;

	TagFilterClickListener(TagItemsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		new CategoryFilterDialog(fragment, fragment.activity, new FilterSelectionHandler(this)).show();
	}
}
