/*
 * Scrolls the dialog's similar-items strip fully to the right; SimilarItemsRunnable posts it 100
 * ms after attaching the strip.
 */
package com.calbevio.components;

import android.view.View;

final class ScrollToEndRunnable implements Runnable {
    final SimilarItemsRunnable parent;

    ScrollToEndRunnable(SimilarItemsRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.listener.dialog.horizontalScroll.fullScroll(View.FOCUS_RIGHT);
    }
}
