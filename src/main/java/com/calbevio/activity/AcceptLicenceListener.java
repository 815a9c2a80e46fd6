/*
 * Records licence acceptance when the FilterUpdateListener update fires, storing "acceptLicence"
 * as "true" in NewAdsActivity's preferences.
 */
package com.calbevio.activity;

import com.calbevio.components.FilterUpdateListener;

final class AcceptLicenceListener implements FilterUpdateListener {
	final NewAdsActivity activity;
	
	AcceptLicenceListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onUpdate() {
		activity.preferences.setSetting("acceptLicence", "true");
	}
}
