/*
 * Adapter that draws the city picker's rows straight from the dialog's items vector instead of
 * ArrayAdapter's own storage. The dialog can therefore replace that vector and just call
 * notifyDataSetChanged.
 */
package com.calbevio.components;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.welrivo.utils.db.ListItem;
import com.calbevio.data.City;
import com.calbevio.data.Ostan;

final class CityListAdapter extends ArrayAdapter
{
	final CityPickerDialog dialog;
	
	public CityListAdapter(CityPickerDialog cityPickerDialog)
	{
		super(cityPickerDialog.activity, android.R.layout.simple_list_item_1);
		dialog = cityPickerDialog;
	}

	@Override
	public final int getCount()
	{
		int count;
		// A null vector shows as an empty list instead of failing.
		if (dialog.items == null)
			count = 0;
		else
			count = dialog.items.size();
		return count;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		TextView textView;
		// A recycled row is reused when the list passes one, and the typeface and pixel size are
		// applied again on every call.
		if (view != null)
			textView = (TextView)view;
		else
			textView = (TextView)dialog.activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
		textView.setTypeface(UiUtils.getTypeface(dialog.activity));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.textSize);
		ListItem item = (ListItem)dialog.items.elementAt(position);
		// The check uses the exact class, so only items whose class is Ostan itself take this
		// branch; anything else, including AllCityItem, is read as a City.
		if (item.getClass() == Ostan.class)
			textView.setText(((Ostan) item).cityName);
		else
			textView.setText(((City) item).cityName);
		return textView;
	}
}
