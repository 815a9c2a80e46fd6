/*
 * Finishes NewAdsActivity when its FilterUpdateListener update fires, without writing any setting.
 */
package com.calbevio.activity;

import com.calbevio.components.FilterUpdateListener;

final class LicenceDeclineListener implements FilterUpdateListener {
	final NewAdsActivity activity;
	
	LicenceDeclineListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onUpdate() {
		activity.finish();
	}
}
