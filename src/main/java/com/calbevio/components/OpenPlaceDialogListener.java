/*
 * Province button handler for the city picker: it opens a PlaceSelectDialog, and the chosen place
 * comes back through PlaceSelectedCallback.
 */
package com.calbevio.components;

import android.view.View;

final class OpenPlaceDialogListener
	implements View.OnClickListener
{
	final CityPickerDialog dialog;
	
	OpenPlaceDialogListener(CityPickerDialog cityPickerDialog)
	{
		dialog = cityPickerDialog;
	}
	
	@Override
	public final void onClick(View view)
	{
		PlaceSelectDialog placeDialog = new PlaceSelectDialog(dialog.activity, new PlaceSelectedCallback(this));
		placeDialog.dismissOnBack = false;
		placeDialog.show();
	}
}
