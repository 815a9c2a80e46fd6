package com.calbevio.components;

import android.view.MotionEvent;
import android.view.View;

final class OstanTouchListener implements View.OnTouchListener {
    final FilterDialog filterDialog;

    OstanTouchListener(FilterDialog filterdialog) {
        filterDialog = filterdialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // 0 is MotionEvent.ACTION_DOWN, so the picker opens as soon as the finger lands.
        if (motionevent.getAction() == 0) {
            PlaceSelectDialog placeselectdialog = new PlaceSelectDialog(filterDialog.activity, new OstanPickedListener(this));
            placeselectdialog.dismissOnBack = false;
            placeselectdialog.show();
        }
        // Returning false lets the radio still handle the touch itself.
        return false;
    }
}
