package com.calbevio.components;

public interface CityChangeListener {
	public void onCityChanged(FilterDialog dlg);
}
