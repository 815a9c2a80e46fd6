/*
 * Callback the city picker calls with itself once a city is tapped.
 */
package com.calbevio.components;

public interface CityPickerCallback
{
	public abstract void onCityPicked(CityPickerDialog dialog);
}
