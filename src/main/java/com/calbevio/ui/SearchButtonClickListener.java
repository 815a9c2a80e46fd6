/*
 * Runs a new search from the first page: it resets the offset, shows loading and calls loadAds,
 * which reads the current text, category and filters.
 */
package com.calbevio.ui;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {
    final SearchFragment owner;

    SearchButtonClickListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.offset = 0;
        owner.adsList.setLoadind(true);
        owner.loadAds();
    }
}
