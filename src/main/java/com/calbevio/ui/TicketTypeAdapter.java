/*
 * Adapts the support topic array for the spinner using the default simple_list_item_1 row, and
 * restyles both the closed view and the drop-down rows with the app font and the fragment's
 * textSize.
 */
package com.calbevio.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;

final class TicketTypeAdapter extends ArrayAdapter {
	final SupportFragment owner;

	TicketTypeAdapter(SupportFragment owner, Context context, Object[] objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.owner = owner;
	}

	@Override
	public final View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		// Drop-down rows come from the base class getView, so the same one-line layout serves both
		// views.
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setTypeface(UiUtils.getTypeface(owner.activity));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.textSize);
		return tv;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setTypeface(UiUtils.getTypeface(owner.activity));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, owner.textSize);
		return tv;
	}
}
