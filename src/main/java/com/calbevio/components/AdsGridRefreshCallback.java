/*
 * Single hook for reloading ads after the retry view is tapped.
 */
package com.calbevio.components;

/**
 * Called by RefreshClickListener after the grid has dropped its retry view.
 */
public interface AdsGridRefreshCallback {

    public void onRefresh();
}
