package com.calbevio.components;

final class NotifyCityAdapterRunnable
	implements Runnable
{

	final CityPickerDialog dialog;
	
	NotifyCityAdapterRunnable(CityPickerDialog dialog1)
	{
		dialog = dialog1;
	}

	@Override
	public final void run()
	{
		// Runs on the UI thread after the filter has replaced items.
		dialog.adapter.notifyDataSetChanged();
	}
}
