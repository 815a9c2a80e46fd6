/*
 * Array adapter on the simple_list_item_1 row layout. It restyles each row with the app typeface
 * and the activity's textSize, both in the closed spinner view and in the dropdown list.
 */
package com.calbevio.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;

final class FontArrayAdapter extends ArrayAdapter {
	final NewAdsActivity activity;
	
	FontArrayAdapter(NewAdsActivity activity, Context context, Object[] objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.activity = activity;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Uses getView's row for the dropdown as well, so both show the same layout and styling.
		TextView superView = (TextView) super.getView(position, convertView, parent); 
		superView.setTypeface(UiUtils.getTypeface(activity));
		// COMPLEX_UNIT_PX makes activity.textSize a raw pixel value, not scaled sp.
		superView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.textSize);
		return superView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView superView = (TextView) super.getView(position, convertView, parent); 
		superView.setTypeface(UiUtils.getTypeface(activity));
		superView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.textSize);
		return superView;
	}
}
