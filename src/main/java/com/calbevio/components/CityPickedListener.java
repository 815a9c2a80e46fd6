package com.calbevio.components;

final class CityPickedListener implements CityPickerCallback {
    final CityTouchListener cityTouchListener;

    CityPickedListener(CityTouchListener citytouchlistener) {
        cityTouchListener = citytouchlistener;
    }

    @Override
    public final void onCityPicked(CityPickerDialog ad) {
        ad.dismiss();
        // The picker's province button may have switched the province, so the filter takes it too.
        cityTouchListener.filterDialog.ostanRadio.setTag(Integer.valueOf(ad.province.cityId));
        cityTouchListener.filterDialog.ostanRadio.setText(ad.province.cityName);
        cityTouchListener.filterDialog.cityRadio.setText(ad.getSelectedText());
        cityTouchListener.filterDialog.cityRadio.setTag(new StringBuilder().append(ad.getCityId()).toString());
        cityTouchListener.filterDialog.cityRadio.setChecked(true);
    }
}
