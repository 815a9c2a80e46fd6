/*
 * Carries the price chosen in PriceTypeDialog back to NewAdsActivity.bindPrice, through the click
 * listener that opened the dialog.
 */
package com.calbevio.activity;

import com.calbevio.components.PriceTypeDialog;
import com.calbevio.components.PriceTypeListener;

import org.json.JSONObject;

/**
 * Passes the price chosen in the dialog to the activity.
 */
final class PriceTypeCallback implements PriceTypeListener {
	final PriceTypeClickListener clickListener;
	
	PriceTypeCallback(PriceTypeClickListener jsonDialogClickListener) {
		this.clickListener = jsonDialogClickListener;
	}
	
	@Override
	public final void onPriceTypeSelected(PriceTypeDialog priceTypeDialog) {
		JSONObject selected = priceTypeDialog.getSelectedPrice();
		// Whatever object the dialog returns is bound unchanged.
		clickListener.activity.bindPrice(selected);
	}
}
