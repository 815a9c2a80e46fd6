/*
 * Touch handler for the city radio that opens a new city picker on each finger-down, passing the
 * current province tag as text and a CityPickedListener for the result.
 */
package com.calbevio.components;

import android.view.MotionEvent;
import android.view.View;

final class CityTouchListener implements View.OnTouchListener {
    final FilterDialog filterDialog;

    CityTouchListener(FilterDialog dialog) {
        filterDialog = dialog;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            CityPickerDialog pickerDialog = new CityPickerDialog(
                    filterDialog.activity, new CityPickedListener(this), filterDialog.ostanRadio.getTag().toString());
            pickerDialog.show();
        }
        // Returning false leaves the touch unconsumed, so the radio still handles it as usual.
        return false;
    }
}
