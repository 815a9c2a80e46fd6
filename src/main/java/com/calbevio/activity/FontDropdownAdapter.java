/*
 * Array adapter on the simple_list_item_1 row layout. It applies the app typeface and the
 * activity's pixel textSize to each row, in both the selected view and the dropdown list.
 */
package com.calbevio.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;

final class FontDropdownAdapter extends ArrayAdapter {
	final NewAdsActivity activity;
	
	FontDropdownAdapter(NewAdsActivity activity, Context context, Object[] objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.activity = activity;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The dropdown row is built by getView, so it has the same single-line layout as the
		// closed view.
		TextView superView = (TextView) super.getView(position, convertView, parent); 
		superView.setTypeface(UiUtils.getTypeface(activity));
		// The size is applied in pixels (COMPLEX_UNIT_PX), so activity.textSize must already be
		// scaled to the screen.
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
