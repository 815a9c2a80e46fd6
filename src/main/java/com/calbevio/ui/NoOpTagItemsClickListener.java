/*
 * Click handler for TagItemsFragment whose onClick is empty, so clicks on its view change nothing.
 */
package com.calbevio.ui;

import android.view.View;

final class NoOpTagItemsClickListener implements View.OnClickListener
{
	final TagItemsFragment fragment;

	NoOpTagItemsClickListener(TagItemsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
	}
}
