/*
 * When a filter is applied, closes the dialog, reloads the ads from the first page and refreshes
 * the fragment's filter label.
 */
package com.calbevio.ui;

import com.calbevio.components.FilterApplyListener;
import com.calbevio.components.FilterDialog;

final class FilterSelectedHandler implements FilterApplyListener {
	final AdsFilterClickListener owner;

	FilterSelectedHandler(AdsFilterClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onFilterApplied(FilterDialog filter) {
		filter.dismiss();
		owner.owner.reload();
		owner.owner.updateFilterLabel();
	}
}
