package com.calbevio.activity;

import android.view.View;

import com.calbevio.components.CityPickerDialog;
import com.calbevio.components.PlacePickerDialog;

final class CityPickerClickListener implements View.OnClickListener {
    final NewAdsActivity activity;

    CityPickerClickListener(NewAdsActivity newadsactivity) {
        activity = newadsactivity;
    }

    @Override
    public final void onClick(View view) {
        int i = activity.preferences.getInt("ostan");
        // Without a stored "ostan" the place picker is shown, otherwise the city picker for it
        if (i <= 0) {
            PlacePickerDialog placepickerdialog = new PlacePickerDialog(activity, new NewAdsPlacePickerListener(this));
            placepickerdialog.topLevel = false;
            placepickerdialog.show();
            return;
        } else {
            CityPickerDialog citypickerdialog = new CityPickerDialog(activity, new NewAdsCityPickerListener(this), (new StringBuilder(String.valueOf(i))).toString());
            citypickerdialog.showAll = false;
            citypickerdialog.show();
            return;
        }
    }
}
