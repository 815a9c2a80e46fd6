/*
 * Button handler whose whole work is done in NewAdsActivity.submitAd.
 */
package com.calbevio.activity;

import android.view.View;

/**
 * Sends the new-ad form on click.
 */
final class SubmitAdClickListener implements View.OnClickListener {
	final NewAdsActivity activity;
	
	SubmitAdClickListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.submitAd();
	}
}
