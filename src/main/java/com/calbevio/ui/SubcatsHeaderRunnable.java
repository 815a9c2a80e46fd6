/*
 * Turns the ads screen's filter button into a plain caption naming the category's subcategories
 * and hides the ads list. The button loses its children, background and click listener, so it no
 * longer opens the filter. A label is added, padded by the fragment's padding and set at textSize.
 * The list is emptied and made INVISIBLE while the message label appears.
 */
package com.calbevio.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.calbevio.R;
import com.welrivo.utils.ui.UiUtils;

import org.json.JSONArray;

final class SubcatsHeaderRunnable implements Runnable {
	final AdsResponseHandler owner;

	SubcatsHeaderRunnable(AdsResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.filterButton.removeAllViews();
		owner.owner.filterButton.setBackgroundDrawable(null);
		owner.owner.filterButton.setOnClickListener(null);

		TextView label = new TextView(owner.owner.activity);
		label.setPadding(owner.owner.padding, owner.owner.padding, owner.owner.padding, owner.owner.padding);
		label.setText(String.format(
				owner.owner.activity.getString(R.string.subcats_), owner.owner.category.catName));
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				          owner.owner.textSize);
		label.setTypeface(UiUtils.getTypeface(owner.owner.activity));
		owner.owner.filterButton.addView(label);
		owner.owner.adsView.setItems(new JSONArray());
		owner.owner.messageLabel.setVisibility(View.VISIBLE);
		owner.owner.adsView.setVisibility(View.INVISIBLE);
	}
}
