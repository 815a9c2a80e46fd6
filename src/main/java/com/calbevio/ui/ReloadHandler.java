/*
 * Refresh callback for the tagged-items grid that rebuilds it from the fragment's current items.
 */
package com.calbevio.ui;

import com.calbevio.components.AdsGridRefreshCallback;

final class ReloadHandler implements AdsGridRefreshCallback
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
