/*
 * Completes the slide-out of the reason list by setting its scroll view to GONE when the animation
 * ends, so it no longer takes space in the panel.
 */
package com.calbevio.components;

import android.view.View;
import android.view.animation.Animation;

final class ScrollHideAnimationListener implements Animation.AnimationListener {

    final ReportCheckedListener listener;

    ScrollHideAnimationListener(ReportCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.dialog.scrollView.setVisibility(View.GONE);
    }
}
