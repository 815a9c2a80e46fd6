/*
 * Click listener that hands the clicked view to the grid's showItemDialog, so one instance can
 * serve every cell.
 */
package com.calbevio.components;

import android.view.View;

final class AdsGridClickListener implements View.OnClickListener {
	final AdsGrid			grid;

	AdsGridClickListener(AdsGrid grid) {
		this.grid = grid;
	}

	public final void onClick(View view) {
		this.grid.showItemDialog(view);
	}
}
