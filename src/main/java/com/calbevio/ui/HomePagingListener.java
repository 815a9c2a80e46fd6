/*
 * Paging callbacks for the home grid. A reload resets offset to 0 and shows loading; load-more
 * advances offset by one page. Both then call loadAds(false).
 */
package com.calbevio.ui;

import com.calbevio.components.AdsLoadListener;
import com.calbevio.json.AppUtils;

final class HomePagingListener implements AdsLoadListener
{
	final HomeFragment home;

	HomePagingListener(HomeFragment home)
	{
		this.home = home;
	}

	@Override
	public final void onReloadRequested() {
		home.offset = 0;
		home.adsView.setLoadind(true);
		home.loadAds(false);
	}

	@Override
	public final void onLoadMore() {
		home.offset += AppUtils.getItemSize();
		home.loadAds(false);
	}
}
