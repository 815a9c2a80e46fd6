/*
 * Dismisses the recycle view's first view. It takes that view out of its parent LinearLayout,
 * makes the remaining siblings visible, clears firstView and asks the callback for a reload.
 */
package com.calbevio.components;

import android.view.View;
import android.widget.LinearLayout;

final class RemoveViewClickListener implements View.OnClickListener {

    final AdsRecycleView recycleView;

    RemoveViewClickListener(AdsRecycleView recycleView) {
        this.recycleView = recycleView;
    }

    @Override
    public void onClick(View view) {

        // Remove our view
        LinearLayout parent = (LinearLayout)recycleView.firstView.getParent();
        // When firstView is removed, its parent must already be a LinearLayout.
        for(int index = 0;index < parent.getChildCount();index++) {
            View child = parent.getChildAt(index);

            if (child == recycleView.firstView) {
                parent.removeView(recycleView.firstView);
                // The next child has moved into this index.
                index--;
                continue;
            }

            child.setVisibility(View.VISIBLE);
        }

        // Request a reload
        recycleView.setFirstView(null);
        recycleView.refreshCallback.onReloadRequested();
    }
}
