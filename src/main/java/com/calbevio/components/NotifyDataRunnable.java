/*
 * Tells the grid's adapter its data changed, which also updates the error view and ends
 * refreshing.
 */
package com.calbevio.components;

final class NotifyDataRunnable implements Runnable{

    final AdsGrid adsGrid;

    NotifyDataRunnable(AdsGrid adsGrid) {
        this.adsGrid = adsGrid;
    }

    @Override
    public void run() {
        adsGrid.adapter.notifyDataSetChanged();
    }
}
