/*
 * Makes the keyboard's search action behave like the search button.
 */
package com.calbevio.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final SearchFragment owner;

    EditorActionListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView searchInput, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A null view is fine because SearchButtonClickListener ignores its argument.
            // Returning true marks the action handled, while other actions return false and get
            // default handling.
            owner.searchClickListener.onClick(null);
            return true;
        }
        return false;
    }
}
