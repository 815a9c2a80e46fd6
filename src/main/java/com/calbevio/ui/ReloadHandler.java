package com.calbevio.ui;

import com.calbevio.components.RefreshCallback2;

final class ReloadHandler implements RefreshCallback2
{
	final TagItemsFragment fragment;

	ReloadHandler(TagItemsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		fragment.refreshItems();
	}
}
