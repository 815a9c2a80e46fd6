/*
 * City dialog callback for NewAdsActivity, reached through the CityPickerClickListener holder.
 */
package com.calbevio.activity;

import com.calbevio.R;
import com.calbevio.components.CityPickerCallback;
import com.calbevio.components.CityPickerDialog;

/**
 * Same handling as the place picker, but for the city dialog.
 */
final class NewAdsCityPickerListener implements CityPickerCallback {
	final CityPickerClickListener holder;
	
	NewAdsCityPickerListener(CityPickerClickListener cityPickerClickListener) {
		holder = cityPickerClickListener;
	}

	@Override
	public final void onCityPicked(CityPickerDialog cityPickerDialog) {
		// The dialog is dismissed first; its selected text and city id are read from the dialog
		// object afterwards.
		cityPickerDialog.dismiss();
		holder.activity.btnSelectCity.setText(cityPickerDialog.getSelectedText());
		// The city id is kept as a string tag for later reads.
		holder.activity.btnSelectCity.setTag(cityPickerDialog.getCityId()+"");
		// The error label id and the city row id are passed together, as the place picker does.
		holder.activity.clearFieldError(R.id.lblfield_error_city_of_post, R.id.llSelectCity);
	}
}
