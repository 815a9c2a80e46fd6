/*
 * Shows an item's description under its row when the box is checked, and hides the message label
 * when the box is unchecked.
 */
package com.calbevio.components;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbevio.R;
import com.calbevio.json.AppUtils;

import org.json.JSONObject;

final class PlanCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final PlanItemsBuilder	owner;

	PlanCheckedListener(PlanItemsBuilder owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		// Climbs two parents from the box to the row's layout to find that row's message label.
		TextView lbl = (TextView) ((LinearLayout) cb.getParent().getParent())
				.findViewById(R.id.lblMessage);
		if (isChecked) {
			lbl.setText(AppUtils.optStringOrEmpty((JSONObject) cb.getTag(), "des"));
			lbl.setTextColor(this.owner.owner.dialog.activity.getResources().getColor(
					R.color.date_text_color));
			lbl.setVisibility(View.VISIBLE);
		}
		else {
			// Hiding also removes any reason text that PlanItemsBuilder put in the same label.
			lbl.setVisibility(View.GONE);
		}
	}
}
