/*
 * Place dialog callback that writes the chosen city's name and id onto NewAdsActivity's
 * btnSelectCity.
 */
package com.calbevio.activity;

import com.calbevio.R;
import com.calbevio.components.PlacePickerCallback;
import com.calbevio.components.PlacePickerDialog;

/**
 * Handles a pick from the place dialog for the new-ad form's city button.
 */
final class NewAdsPlacePickerListener implements PlacePickerCallback {
	final CityPickerClickListener holder;
	
	NewAdsPlacePickerListener(CityPickerClickListener cityPickerClickListener) {
		holder = cityPickerClickListener;
	}
	
	@Override
	public final void onPlacePicked(PlacePickerDialog placePickerDialog) {
		placePickerDialog.dismiss();
		// This handler and the city dialog both overwrite the button's text and tag, so the most
		// recent pick from either dialog is the one kept.
		holder.activity.btnSelectCity.setText(placePickerDialog.getSelectedText());
		// The tag stores the city id as a string; the text shows the chosen name.
		holder.activity.btnSelectCity.setTag(placePickerDialog.getCityId()+"");
		// A pick clears any city error shown earlier.
		holder.activity.clearFieldError(R.id.lblfield_error_city_of_post, R.id.llSelectCity);
	}
}
