package com.calbevio.components;

/**
 * Called by RefreshClickListener after the grid has run prepareRefresh.
 */
public interface RefreshCallback2 {

    public void onRefresh();
}
