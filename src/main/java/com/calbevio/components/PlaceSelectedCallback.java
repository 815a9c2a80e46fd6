package com.calbevio.components;

final class PlaceSelectedCallback
	implements PlaceSelectListener
{
	final OpenPlaceDialogListener dialog;
	
	PlaceSelectedCallback(OpenPlaceDialogListener listener)
	{
		dialog = listener;
	}
	
	@Override
	public final void onPlaceSelected(PlaceSelectDialog placedialog)
	{
		// Dismissed first; a null selection leaves the current province and list unchanged.
		placedialog.dismiss();
		if(placedialog.getSelectedPlace() != null)
		{
			dialog.dialog.province = placedialog.getSelectedPlace();
			// Kept as a string because it is appended into the ostan_id filter.
			dialog.dialog.provinceId = (new StringBuilder(String.valueOf(dialog.dialog.province.cityId))).toString();
			dialog.dialog.provinceButton.setText(dialog.dialog.province.cityName);
			dialog.dialog.loadCities();
		}
	}
}
