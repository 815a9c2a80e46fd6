package com.calbevio.components;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final AdsGrid adsGrid;

    RefreshClickListener(AdsGrid adsGrid) {
        this.adsGrid = adsGrid;
    }

    @Override
    public void onClick(View v) {
        // The retry view is dropped before the callback asks for new data.
        adsGrid.setFirstView(null);
        adsGrid.refreshCallback.onRefresh();
    }
}
