/*
 * Receives the province chosen in the place picker. It closes the picker, stores the id as an
 * Integer tag and the name on the province radio, and checks that radio.
 */
package com.calbevio.components;

import android.view.View;

import com.calbevio.R;

final class OstanPickedListener implements PlaceSelectListener {
    final OstanTouchListener ostanTouchListener;

    OstanPickedListener(OstanTouchListener touchListener) {
        ostanTouchListener = touchListener;
    }

    @Override
    public final void onPlaceSelected(PlaceSelectDialog dialog) {
        dialog.dismiss();
        ostanTouchListener.filterDialog.ostanRadio.setTag(Integer.valueOf(dialog.getSelectedId()));
        ostanTouchListener.filterDialog.ostanRadio.setText(dialog.getSelectedName());
        // A positive id shows the city radio with tag "0", so a city param of "0" goes out until a
        // city is picked. Otherwise the city radio hides and its tag is cleared, so no city param
        // is sent.
        if (dialog.getSelectedId() > 0) {
            ostanTouchListener.filterDialog.cityRadio.setVisibility(View.VISIBLE);
            ostanTouchListener.filterDialog.cityRadio.setText(R.string.choose_city);
            ostanTouchListener.filterDialog.cityRadio.setTag("0");
        } else {
            ostanTouchListener.filterDialog.cityRadio.setVisibility(View.GONE);
            ostanTouchListener.filterDialog.cityRadio.setText(R.string.choose_city);
            ostanTouchListener.filterDialog.cityRadio.setTag(null);
        }
        ostanTouchListener.filterDialog.ostanRadio.setChecked(true);
    }
}
