/*
 * Receives the city chosen in the city picker. It closes the picker, copies the picker's province
 * id and name onto the province radio, copies the city name and id onto the city radio, and then
 * checks the city radio.
 */
package com.calbevio.components;

final class CityPickedListener implements CityPickerCallback {
    final CityTouchListener cityTouchListener;

    CityPickedListener(CityTouchListener touchListener) {
        cityTouchListener = touchListener;
    }

    @Override
    public final void onCityPicked(CityPickerDialog dialog) {
        dialog.dismiss();
        // The picker's province button may have switched the province, so the filter takes it too.
        cityTouchListener.filterDialog.ostanRadio.setTag(Integer.valueOf(dialog.province.cityId));
        cityTouchListener.filterDialog.ostanRadio.setText(dialog.province.cityName);
        cityTouchListener.filterDialog.cityRadio.setText(dialog.getSelectedText());
        // The city id goes in as a String tag, and addFilterParams sends it as search_city_input.
        cityTouchListener.filterDialog.cityRadio.setTag(String.valueOf(dialog.getCityId()));
        cityTouchListener.filterDialog.cityRadio.setChecked(true);
    }
}
