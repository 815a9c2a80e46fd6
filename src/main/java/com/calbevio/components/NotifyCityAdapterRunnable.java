/*
 * Posted to the UI thread to refresh the city list after a search has replaced its items.
 */
package com.calbevio.components;

final class NotifyCityAdapterRunnable
	implements Runnable
{

	final CityPickerDialog dialog;
	
	NotifyCityAdapterRunnable(CityPickerDialog cityPickerDialog)
	{
		dialog = cityPickerDialog;
	}

	@Override
	public final void run()
	{
		dialog.adapter.notifyDataSetChanged();
	}
}
