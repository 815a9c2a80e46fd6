/*
 * Shared click handler for SimpleAdsRecycleView items; the clicked view's tag carries the ad.
 */
package com.calbevio.components;

import android.view.View;

/**
 * Forwards every click, with the clicked view, to the item dialog.
 */
final class SimpleAdsClickListener implements View.OnClickListener {

	final SimpleAdsRecycleView simView;

	SimpleAdsClickListener(final SimpleAdsRecycleView simView) {
		this.simView = simView;
	}

	@Override
	public final void onClick(final View v) {
		simView.showItemDialog(v);
	}
}
