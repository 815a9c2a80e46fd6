/*
 * Host hooks: search typed text, handle a selection, build row views.
 */
package com.calbevio.components;

import android.view.View;

public interface AutoCompleteCallbacks {
	Object searchItems(String text);

	void onItemSelected(View view);

	View createItemView(Object value, View view);
}
