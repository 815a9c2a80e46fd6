/*
 * Opens TarefeActivity on click, reaching NewAdsActivity through its CategoryPickedCallback and
 * that callback's CategoryPickClickListener; CategoryPickedCallback attaches it for categories
 * with cost 6.
 */
package com.calbevio.activity;

import android.content.Intent;
import android.view.View;

final class TarefeOpenClickListener implements View.OnClickListener {
	final CategoryPickedCallback pickCallback;
	
	TarefeOpenClickListener(CategoryPickedCallback categoryPickCallback) {
		this.pickCallback = categoryPickCallback;
	}
	
	@Override
	public final void onClick(View v) {
		Intent tarefeOpen = new Intent(pickCallback.pickClick.activity, TarefeActivity.class);
		pickCallback.pickClick.activity.startActivity(tarefeOpen);
	}
}
