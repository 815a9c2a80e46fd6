package com.calbevio.activity;

import android.view.View;

/**
 * Submits the new-ad form on click.
 */
final class SubmitClickListener implements View.OnClickListener {
	final NewAdsActivity activity;
	
	SubmitClickListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.submitForm();
	}
}
