/*
 * Forwards clicks on list item views to the recycle view's showItemDialog, passing the clicked
 * view.
 */
package com.calbevio.components;

import android.view.View;

final class RecycleClickListener implements View.OnClickListener {

    final AdsRecycleView recycleView;

    RecycleClickListener(AdsRecycleView recycleView) {
        this.recycleView = recycleView;
    }

    @Override
    public void onClick(View view) {

        recycleView.showItemDialog(view);
    }
}
