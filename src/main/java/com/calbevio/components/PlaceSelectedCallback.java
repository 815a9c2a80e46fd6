/*
 * Receives the province chosen in PlaceSelectDialog, closes that dialog, and if a place was
 * chosen, points the city picker at it and reloads its cities.
 */
package com.calbevio.components;

final class PlaceSelectedCallback
	implements PlaceSelectListener
{
	final OpenPlaceDialogListener listener;
	
	PlaceSelectedCallback(OpenPlaceDialogListener openListener)
	{
		listener = openListener;
	}
	
	@Override
	public final void onPlaceSelected(PlaceSelectDialog selectDialog)
	{
		selectDialog.dismiss();
		if(selectDialog.getSelectedPlace() != null)
		{
			listener.dialog.province = selectDialog.getSelectedPlace();
			// The id is stored as text because loadCities concatenates it into its query.
			listener.dialog.provinceId = String.valueOf(listener.dialog.province.cityId);
			listener.dialog.provinceButton.setText(listener.dialog.province.cityName);
			listener.dialog.loadCities();
		}
	}
}
