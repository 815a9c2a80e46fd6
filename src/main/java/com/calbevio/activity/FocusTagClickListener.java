/*
 * Moves focus to the EditText stored as the clicked view's tag and asks the soft keyboard to
 * appear for it.
 */
package com.calbevio.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class FocusTagClickListener implements View.OnClickListener {
	final NewAdsActivity activity;
	
	FocusTagClickListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The tag must be an EditText: any other type fails this cast, and a null tag fails on the
		// next call.
		EditText focusEdit = (EditText) v.getTag();
		focusEdit.setFocusableInTouchMode(true);
		focusEdit.requestFocus();

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(focusEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
