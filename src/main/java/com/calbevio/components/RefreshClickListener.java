package com.calbevio.components;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final AdsGrid adsGrid;

    RefreshClickListener(AdsGrid adsGrid) {
        this.adsGrid = adsGrid;
    }

    @Override
    public void onClick(View v) {
        // The grid is prepared before the callback asks for new data.
        adsGrid.prepareRefresh();
        adsGrid.refreshCallback.onRefresh();
    }
}
