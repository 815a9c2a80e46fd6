/*
 * Ties the detail dialog's header and image pager to its scroll view. The header background gains
 * opacity as the content scrolls, and the pager can shift for a parallax effect.
 */
package com.calbevio.components;

import android.graphics.Color;
import android.view.ViewTreeObserver;

final class ScrollFadeListener implements ViewTreeObserver.OnScrollChangedListener {
    final ItemDetailDialog dialog;
    float maxScroll;
    float scrollFraction;
    int alpha;
    int bgColor;
    int topMargin;
    float scrollOffset;

    ScrollFadeListener(ItemDetailDialog itemDetailDialog) {
        dialog = itemDetailDialog;
    }

    @Override
    public final void onScrollChanged() {
        // Fade the header in with the scroll position.
        scrollOffset = dialog.detailScroll.getScrollY();
        maxScroll = dialog.detailScroll.getChildAt(0).getHeight() - dialog.detailScroll.getHeight();
        // For example, scrollY 300 over a 600 px range gives 0.5, so alpha 127. A zero range
        // yields NaN or infinity, which the cast and clamp below turn into 0 or 255.
        scrollFraction = scrollOffset / maxScroll;
        alpha = (int) (scrollFraction * 255.0f);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        bgColor = Color.argb(alpha, Color.red(dialog.headColor), Color.green(dialog.headColor), Color.blue(dialog.headColor));
        dialog.headView.setBackgroundColor(bgColor);
        if (dialog.parallaxEnabled) {
            // Move the pager at half the scroll speed.
            topMargin = (int) (scrollOffset / 2.0f);
            if (topMargin < 0) {
                topMargin = 0;
            }
            dialog.pagerParams.topMargin = topMargin;
            // The negative bottom margin offsets the top margin so the pager keeps its height;
            // scrollY 300 gives margins of 150 and -150.
            dialog.pagerParams.bottomMargin = -dialog.pagerParams.topMargin;
            dialog.imagePager.setLayoutParams(dialog.pagerParams);
            dialog.detailScroll.invalidate();
        }
    }
}
