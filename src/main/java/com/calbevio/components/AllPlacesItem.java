/*
 * Ostan entry with id 0 and the localized all-ostan label. PlaceSelectDialog puts it at the top of
 * its list, so choosing it reports id 0.
 */
package com.calbevio.components;

import com.calbevio.R;
import com.calbevio.data.Ostan;

final class AllPlacesItem extends Ostan {
	final PlaceSelectDialog dialog;

	AllPlacesItem(PlaceSelectDialog dialog) {
		super();
		this.dialog = dialog;
		this.cityName = this.dialog.activity.getString(R.string.all_ostan);
		this.cityId = 0;
	}
}
