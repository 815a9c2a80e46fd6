/*
 * Reacts to a report reason being chosen by enabling Send. For the "other" choice it slides the
 * message input in and the reason list out. The two animation listeners finish the swap by showing
 * the input and hiding the scroll view.
 */
package com.calbevio.components;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

import com.calbevio.R;

final class ReportCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final ReportDialog dialog;

    ReportCheckedListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {

        // Any selection makes sending possible.
        dialog.findViewById(R.id.btnSend).setEnabled(true);

        if (selectedId == R.id.rbOther) {

            Animation slideIn = AnimationUtils.loadAnimation(dialog.activity, R.anim.slide_in_right);
            slideIn.setAnimationListener(new OtherInputAnimationListener(this));
            dialog.messageInput.startAnimation(slideIn);

            Animation slideOut = AnimationUtils.loadAnimation(dialog.activity, R.anim.slide_out_left);
            slideOut.setAnimationListener(new ScrollHideAnimationListener(this));
            dialog.scrollView.startAnimation(slideOut);
        }
    }
}
