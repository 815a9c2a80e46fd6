/*
 * Does nothing; setting it makes the support form's root view clickable, so that view consumes its
 * taps.
 */
package com.calbevio.ui;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	final SupportFragment owner;

	EmptyClickListener(SupportFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// do nothing
	}

}
