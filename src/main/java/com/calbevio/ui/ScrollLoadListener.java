/*
 * Connects the ads list's paging events to the search fragment: a reload restarts from offset 0,
 * and loading more advances the offset by one page.
 */
package com.calbevio.ui;

import com.calbevio.components.AdsLoadListener;
import com.calbevio.json.AppUtils;

final class ScrollLoadListener implements AdsLoadListener {
    final SearchFragment owner;

    ScrollLoadListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onReloadRequested() {
        owner.offset = 0;
        owner.adsList.setLoadind(true);
        owner.loadAds();
    }

    @Override
    public final void onLoadMore() {
        // If getItemSize() returned 20, offsets would go 0, 20, 40.
        owner.offset += AppUtils.getItemSize();
        owner.loadAds();
    }
}
