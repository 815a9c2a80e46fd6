/*
 * Opens a location picker for the NewAdsActivity form, choosing the dialog from the integer stored
 * under "ostan" in the activity's preferences. The choices come back through
 * NewAdsPlacePickerListener or NewAdsCityPickerListener, each of which is given this listener.
 */
package com.calbevio.activity;

import android.view.View;

import com.calbevio.components.CityPickerDialog;
import com.calbevio.components.PlacePickerDialog;

final class CityPickerClickListener implements View.OnClickListener {
    final NewAdsActivity activity;

    CityPickerClickListener(NewAdsActivity newAdsActivity) {
        activity = newAdsActivity;
    }

    @Override
    public final void onClick(View view) {
        int ostanId = activity.preferences.getInt("ostan");
        // Without a stored "ostan" the place picker is shown, otherwise the city picker for it
        if (ostanId <= 0) {
            PlacePickerDialog placePicker = new PlacePickerDialog(activity, new NewAdsPlacePickerListener(this));
            // Set before show(), so the place picker starts with topLevel off.
            placePicker.topLevel = false;
            placePicker.show();
        } else {
            // The stored id is passed as text, so 12 becomes "12"; showAll is turned off before
            // the dialog is shown.
            CityPickerDialog cityPicker = new CityPickerDialog(activity, new NewAdsCityPickerListener(this), String.valueOf(ostanId));
            cityPicker.showAll = false;
            cityPicker.show();
        }
    }
}
