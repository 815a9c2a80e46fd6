/*
 * Shows the clear button while the search field has text and hides it when the field is empty.
 * INVISIBLE keeps the button's space, so the layout does not shift. Only afterTextChanged acts.
 */
package com.calbevio.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	final SearchFragment owner;

	SearchTextWatcher(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		if (editable.toString().length() > 0)
			owner.backSpaceButton.setVisibility(View.VISIBLE);
		else
			owner.backSpaceButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// unused
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// unused
	}
}
