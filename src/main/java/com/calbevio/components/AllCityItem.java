package com.calbevio.components;

import com.calbevio.R;
import com.calbevio.data.City;

/**
 * List entry with id 0 that stands for all cities.
 */
final class AllCityItem extends City
{
	final CityPickerDialog dialog;
	
	AllCityItem(CityPickerDialog cityPickerDialog)
	{
		dialog = cityPickerDialog;
		cityName = dialog.activity.getString(R.string.all);
		// Id 0 is what getCityId returns when this entry is picked.
		cityId = 0;
	}
}
