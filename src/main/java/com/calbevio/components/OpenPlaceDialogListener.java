package com.calbevio.components;

import android.view.View;

final class OpenPlaceDialogListener
	implements android.view.View.OnClickListener
{
	final CityPickerDialog dialog;
	
	OpenPlaceDialogListener(CityPickerDialog dialog1)
	{
		dialog = dialog1;
	}
	
	@Override
	public final void onClick(View view)
	{
		// A province picked there replaces this dialog's province and reloads its cities.
		PlaceSelectDialog placedialog = new PlaceSelectDialog(dialog.activity, new PlaceSelectedCallback(this));
		placedialog.dismissOnBack = false;
		placedialog.show();
	}
}
