/*
 * Opens a category picker on click, titled from a string resource; the choice returns through a
 * CategoryPickedCallback that keeps this listener so it can reach its activity field.
 */
package com.calbevio.activity;

import android.view.View;

import com.calbevio.R;
import com.calbevio.components.CategoryPickerDialog;

final class CategoryPickClickListener implements View.OnClickListener {
	final NewAdsActivity activity;
	
	CategoryPickClickListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		CategoryPickerDialog dia = new CategoryPickerDialog(activity, new CategoryPickedCallback(this), true, activity.getString(R.string.search_in_for_send_post_));
		dia.show();
	}
}
