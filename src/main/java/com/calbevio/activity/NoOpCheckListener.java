package com.calbevio.activity;

import android.widget.CompoundButton;

/**
 * Ignores every check change; the activity reference is never used.
 */
final class NoOpCheckListener implements CompoundButton.OnCheckedChangeListener {
	final NewAdsActivity activity;
	
	NoOpCheckListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// no operation
	}
}
