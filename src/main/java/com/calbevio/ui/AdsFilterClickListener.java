/*
 * Shows the ads filter dialog, whose choices go to a FilterSelectedHandler bound to this listener.
 * The dialog is stored on owner.filter, so it lives as long as that field keeps it.
 */
package com.calbevio.ui;

import android.view.View;

import com.calbevio.components.FilterDialog;

/**
 * Creates the filter dialog on the first click and reuses it afterwards, keeping earlier choices.
 * Category 0 is used when there is none.
 */
final class AdsFilterClickListener implements View.OnClickListener {
	final AdsFragment owner;

	AdsFilterClickListener(AdsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.filter != null)
			owner.filter.show();
		else {
			owner.filter = new FilterDialog(owner.activity, new FilterSelectedHandler(this),
					owner.category != null ? owner.category.catId : 0);
			owner.filter.show();
		}
	}
}
