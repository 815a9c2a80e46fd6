/*
 * Completes the slide-in of the report message input by making it visible when the animation ends.
 * SendClickListener checks that visibility to choose between typed text and a picked reason.
 */
package com.calbevio.components;

import android.view.View;
import android.view.animation.Animation;

final class OtherInputAnimationListener implements Animation.AnimationListener {

    final ReportCheckedListener listener;

    OtherInputAnimationListener(ReportCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.dialog.messageInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
