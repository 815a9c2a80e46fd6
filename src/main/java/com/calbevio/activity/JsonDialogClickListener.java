package com.calbevio.activity;

import android.view.View;

import com.calbevio.components.PriceTypeDialog;

/**
 * Opens the price type dialog seeded with the current priceEntry.
 */
final class JsonDialogClickListener implements View.OnClickListener {
	final NewAdsActivity activity;
	
	JsonDialogClickListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The callback writes the choice back through bindPrice.
		new PriceTypeDialog(activity, new JsonDialogCallback(this), activity.priceEntry).show();
	}
}
