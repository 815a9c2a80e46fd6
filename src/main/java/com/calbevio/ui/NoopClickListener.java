package com.calbevio.ui;

import android.view.View;

final class NoopClickListener implements View.OnClickListener
{
	final TagItemsFragment fragment;

	NoopClickListener(TagItemsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
	}
}
