/*
 * Triggers paging in an AdsRecycleView. On downward scrolls while loading is true, it checks
 * whether the end is near; if so it clears loading, shows the progress bar and calls onLoadMore.
 */
package com.calbevio.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    final AdsRecycleView recycleView;

    LoadMoreScrollListener(AdsRecycleView recycleView) {
        this.recycleView = recycleView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // Only downward scrolling, a positive dy, can request a page.
        if (dy > 0) {
            if (recycleView.loading) {

                recycleView.visibleItemCount = recycleView.layoutManager.getChildCount();

                recycleView.totalItemCount = recycleView.layoutManager.getItemCount();

                recycleView.firstVisibleItem = recycleView.layoutManager.findFirstVisibleItemPosition();

                // With the first visible item at 10, 8 items visible and 30 in total, 10 + 20
                // reaches 30, so a page is requested.
                if ((recycleView.firstVisibleItem + (recycleView.visibleItemCount * 2.5f)) >= recycleView.totalItemCount) {

                    // Load next page
                    recycleView.setLoadind(false);

                    if (recycleView.progressBar != null) {
                        recycleView.progressBar.setVisibility(View.VISIBLE);
                    }

                    recycleView.refreshCallback.onLoadMore();
                }
            }
        }
    }
}
