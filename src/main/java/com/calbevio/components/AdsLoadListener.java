/*
 * Callbacks a list uses to ask its owner for a full reload or for the next page of items.
 */
package com.calbevio.components;

public interface AdsLoadListener {

    void onReloadRequested();

    void onLoadMore();
}
