/*
 * Touch handler for the province radio that opens a place picker with an OstanPickedListener. Back
 * does not close that picker, and the touch is left unconsumed so the radio still handles it.
 */
package com.calbevio.components;

import android.view.MotionEvent;
import android.view.View;

final class OstanTouchListener implements View.OnTouchListener {
    final FilterDialog filterDialog;

    OstanTouchListener(FilterDialog dialog) {
        filterDialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The picker opens as soon as the finger lands.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            PlaceSelectDialog placeDialog = new PlaceSelectDialog(filterDialog.activity, new OstanPickedListener(this));
            placeDialog.dismissOnBack = false;
            placeDialog.show();
        }
        return false;
    }
}
