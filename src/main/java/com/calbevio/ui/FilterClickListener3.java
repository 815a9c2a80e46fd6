package com.calbevio.ui;

import android.view.View;

final class FilterClickListener3 implements View.OnClickListener
{
	final TagItemsFragment fragment;

	FilterClickListener3(TagItemsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		new CategoryFilterDialog(fragment, fragment.activity, new FilterSelectionHandler(this)).show();
	}
}
