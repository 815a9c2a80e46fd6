/*
 * Clears the search field; SearchTextWatcher then hides the clear button because the text becomes
 * empty.
 */
package com.calbevio.ui;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
	final SearchFragment owner;

	ClearSearchClickListener(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.searchInput.setText("");
	}
}
