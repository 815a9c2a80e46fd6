/*
 * Adapter that lists PlaceSelectDialog's places by cityName. It reads the dialog's vector on every
 * call, so changes to it appear on the next redraw.
 */
package com.calbevio.components;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.data.Ostan;

final class ProvinceListAdapter extends ArrayAdapter {
	final PlaceSelectDialog dialog;

	public ProvinceListAdapter(PlaceSelectDialog dialog) {
		super(dialog.activity, android.R.layout.simple_list_item_1);
		this.dialog = dialog;
	}

	@Override
	public final int getCount() {
		// A null places list shows as an empty list instead of failing.
		return this.dialog.places == null ? 0 : this.dialog.places.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView != null) {
			// Recycled rows are reused, and the typeface, size and text are set again on every
			// bind.
			view = (TextView) convertView;
		}
		else {
			view = (TextView) dialog.activity.getLayoutInflater().inflate(
					android.R.layout.simple_list_item_1, null);
		}
		view.setTypeface(UiUtils.getTypeface(dialog.activity));
		// textScale is applied as raw pixels, not as scaled sp.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.textScale);
		// Each element is cast to Ostan, so any other type in places throws ClassCastException.
		view.setText(((Ostan) dialog.places.elementAt(position)).cityName);
		return view;
	}
}
