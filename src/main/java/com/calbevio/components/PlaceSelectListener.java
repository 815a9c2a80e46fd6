/*
 * Callback for a picked place. The dialog passes itself so the receiver can read the selected id,
 * name and place.
 */
package com.calbevio.components;

public interface PlaceSelectListener {
	public void onPlaceSelected(PlaceSelectDialog dialog);
}
