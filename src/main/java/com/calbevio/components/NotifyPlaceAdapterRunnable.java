/*
 * Posted to the UI thread to refresh the place list after a search has replaced its items.
 */
package com.calbevio.components;

final class NotifyPlaceAdapterRunnable
	implements Runnable
{

	final PlacePickerDialog dialog;
	
	NotifyPlaceAdapterRunnable(PlacePickerDialog placePickerDialog)
	{
		dialog = placePickerDialog;
	}

	@Override
	public final void run()
	{
		dialog.adapter.notifyDataSetChanged();
	}
}
