package com.calbevio.components;

final class CityPickedListener implements CityPickerCallback {
    final CityTouchListener cityTouchListener;

    CityPickedListener(CityTouchListener citytouchlistener) {
        cityTouchListener = citytouchlistener;
    }

    @Override
    public final void onCityPicked(CityPickerDialog ad) {
        ad.dismiss();
        cityTouchListener.filterDialog.cityRadio.setText(ad.getSelectedText());
        cityTouchListener.filterDialog.cityRadio.setTag(new StringBuilder().append(ad.getCityId()).toString());
        cityTouchListener.filterDialog.cityRadio.setChecked(true);
    }
}
