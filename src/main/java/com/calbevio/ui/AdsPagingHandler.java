/*
 * Connects the ads list's paging callbacks to the fragment: a reload resets offset to zero and
 * shows loading, a load-more advances offset by one page size, and both then call loadAds.
 */
package com.calbevio.ui;

import com.calbevio.components.AdsLoadListener;
import com.calbevio.json.AppUtils;

final class AdsPagingHandler implements AdsLoadListener {
	final AdsFragment owner;

	AdsPagingHandler(AdsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onReloadRequested() {
		owner.offset = 0;
		owner.adsView.setLoadind(true);
		owner.loadAds();
	}

	@Override
	public final void onLoadMore() {
		owner.offset += AppUtils.getItemSize();
		owner.loadAds();
	}
}
