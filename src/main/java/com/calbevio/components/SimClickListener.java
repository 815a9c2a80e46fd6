package com.calbevio.components;

import android.view.View;

/**
 * Forwards every click, with the clicked view, to the item dialog.
 */
final class SimClickListener implements View.OnClickListener {

	final AdsRecycleView_sim simView;

	SimClickListener(final AdsRecycleView_sim simView) {
		this.simView = simView;
	}

	@Override
	public final void onClick(final View v) {
		simView.showItemDialog(v);
	}
}
