/*
 * Price button handler of NewAdsActivity.
 */
package com.calbevio.activity;

import android.view.View;

import com.calbevio.components.PriceTypeDialog;

/**
 * Opens the price type dialog seeded with the current priceEntry.
 */
final class PriceTypeClickListener implements View.OnClickListener {
	final NewAdsActivity activity;
	
	PriceTypeClickListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The callback writes the choice back through bindPrice.
		new PriceTypeDialog(activity, new PriceTypeCallback(this), activity.priceEntry).show();
	}
}
