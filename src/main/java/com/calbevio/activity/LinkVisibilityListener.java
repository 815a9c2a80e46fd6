/*
 * Checkbox listener of NewAdsActivity that shows or hides the link field etLink.
 */
package com.calbevio.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Shows the link field only while the box is checked.
 */
final class LinkVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final NewAdsActivity activity;
	
	LinkVisibilityListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only visibility changes; text already typed into etLink stays while the field is hidden.
		if (isChecked) {
			activity.etLink.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the field's layout space.
			activity.etLink.setVisibility(View.GONE);
		}
	}
}
