package com.calbevio.components;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.welrivo.utils.db.ListItem;
import com.calbevio.data.City;
import com.calbevio.data.Ostan;

/**
 * Reads rows directly from the dialog's items, so swapping between province and city lists shows
 * on notify.
 */
final class PlaceListAdapter extends ArrayAdapter
{
	final PlacePickerDialog dialog;
	
	public PlaceListAdapter(PlacePickerDialog dialog1)
	{
		super(dialog1.activity, android.R.layout.simple_list_item_1);
		dialog = dialog1;
	}

	@Override
	public final int getCount()
	{
		int i;
		// A null list counts as empty.
		if (dialog.items == null)
			i = 0;
		else
			i = dialog.items.size();
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		TextView textview;
		// A recycled row may come from any position, so font, size and text are always reapplied.
		if (view != null)
		{
			textview = (TextView)view;
		} else
		{
			Activity activity = dialog.activity;
			int j = android.R.layout.simple_list_item_1;
			textview = (TextView)activity.getLayoutInflater().inflate(j, null);
		}
		textview.setTypeface(UiUtils.getTypeface(dialog.activity));
		textview.setTextSize(0, dialog.textSize);
		ListItem citem = (ListItem)dialog.items.elementAt(i);
		// Exact class check: only plain Ostan rows use this branch; all others are cast to City.
		if (citem.getClass() == Ostan.class)
		{
			Ostan ostan = (Ostan)citem;
			textview.setText(ostan.cityName);
		} else
		{
			City city = (City)citem;
			textview.setText(city.cityName);
		}
		return textview;
	}
}
