package com.calbevio.components;

public interface FilterApplyListener {
	public void onCityChanged(FilterDialog dlg);
}
