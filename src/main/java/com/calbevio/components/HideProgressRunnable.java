/*
 * Hides the recycle view's progress bar, which the scroll listener shows while paging, when there
 * is one, and then refreshes the adapter.
 */
package com.calbevio.components;

import android.view.View;

final class HideProgressRunnable implements Runnable{

    final AdsRecycleView recycleView;

    HideProgressRunnable(AdsRecycleView recycleView) {
        this.recycleView = recycleView;
    }

    @Override
    public void run() {

        if (recycleView.progressBar != null) {
            recycleView.progressBar.setVisibility(View.INVISIBLE);
        }
        recycleView.adapter.refreshData();
    }
}
