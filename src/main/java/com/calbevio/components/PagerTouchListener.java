/*
 * Stops the detail scroll view's parent from intercepting touches on the image pager; returning
 * false lets the pager still handle the gesture itself.
 */
package com.calbevio.components;

import android.view.MotionEvent;
import android.view.View;

final class PagerTouchListener implements View.OnTouchListener {
    final ItemDetailDialog dialog;

    PagerTouchListener(ItemDetailDialog itemDetailDialog) {
        dialog = itemDetailDialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        dialog.detailScroll.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
