/*
 * Array adapter whose items, both shown and dropped down, use the app typeface and the host
 * FilterDialog's text size in pixels.
 */
package com.calbevio.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;

final class StyledSpinnerAdapter extends ArrayAdapter {
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setTypeface(UiUtils.getTypeface(host.activity));
		// COMPLEX_UNIT_PX takes textSize as raw pixels, so it is not scaled again.
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.textSize);
		return v;
	};

	final FilterDialog host;

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows come from super.getView, so they use the same one-line layout as the
		// shown item rather than a separate drop-down layout.
		TextView v = (TextView) super.getView(position, convertView, parent);
		v.setTypeface(UiUtils.getTypeface(host.activity));
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.textSize);
		return v;
	}

	StyledSpinnerAdapter(FilterDialog host, Context context, Object[] objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.host = host;
	}
}
