/*
 * Turns the plan response into dialog rows on the UI thread. The body must be a JSON object whose
 * values are item objects. For each item a row is inflated with its reason, price and a checkbox
 * tagged with the item JSON, which PlanCheckedListener and PayButtonListener read later. After the
 * rows comes a pay button using the dialog's shared click listener, and fonts are then applied to
 * the whole list. A parse failure shows a network error and dismisses the dialog.
 */
package com.calbevio.components;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.string.StringUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.json.AppUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class PlanItemsBuilder implements Runnable {
	private final String					jsonText;
	final PlanResponseHandler				owner;

	private CompoundButton.OnCheckedChangeListener	checkListener;

	PlanItemsBuilder(PlanResponseHandler owner, String jsonText) {
		this.owner = owner;
		this.jsonText = jsonText;
		this.checkListener = new PlanCheckedListener(this);
	}

	@Override
	public final void run() {
		View view;
		CheckBox box;
		JSONObject jo2;
		TextView messageLabel, priceLabel;
		Button payBtn;
		LinearLayout.LayoutParams lpItems;
		// 2 dp converted to pixels, used for every margin and for the button padding.
		int pixels = NumberUtils.dpToPx(2, owner.dialog.activity);
		try {
			JSONObject jo = new JSONObject(jsonText);
			Resources r = this.owner.dialog.activity.getResources();
			// Rows are added in the order the object's keys are returned; the key strings
			// themselves are not used.
			for (Iterator i = jo.keys(); i.hasNext();) {
				jo2 = jo.getJSONObject((String) i.next());
				view = this.owner.dialog.activity.getLayoutInflater().inflate(
						R.layout.dialog_pay_select_item, null);
				String message = AppUtils.optStringOrEmpty(jo2, "reason");
				// Only a non-empty reason makes the label visible here.
				if (message != null && message.length() > 0) {
					messageLabel = (TextView) view.findViewById(R.id.lblMessage);
					messageLabel.setText(message.trim());
					messageLabel.setVisibility(View.VISIBLE);
					messageLabel.setTextColor(r.getColor(R.color.edit_label_textcolor));
				}
				priceLabel = (TextView) view.findViewById(R.id.lblPrice);
				int price = AppUtils.optInt(jo2, "price");
				// Integer division truncates: 125000 shows as 12500, and 15 as 1.
				price = price / 10;

				// For example, 12500 becomes a thousands-separated string followed by the tomans
				// label, which then passes through toPersianDigits.
				String strPrice = NumberUtils.addThousandsSeparators((new StringBuilder().append(
						price).toString()))
						+ " " + this.owner.dialog.activity.getString(R.string.tomans);
				String fixPrice = StringUtils.toPersianDigits(strPrice);
				priceLabel.setText(fixPrice);
				box = (CheckBox) view.findViewById(R.id.cbx);
				box.setTag(jo2);
				// The listener is set before setChecked below, so a preselected mandatory item
				// fires it at once and its description replaces the reason.
				box.setOnCheckedChangeListener(this.checkListener);
				// Only items that are both available and unpaid can be changed, and the mandatory
				// ones among them start checked.
				if (AppUtils.optBoolean(jo2, "available") && !AppUtils.optBoolean(jo2, "paid")) {
					if (AppUtils.optBoolean(jo2, "mandatory")) {
						box.setChecked(true);
					}
				}
				else {
					box.setEnabled(false);
				}
				box.setText(AppUtils.optStringOrEmpty(jo2, "title"));
				lpItems = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lpItems.leftMargin = pixels;
				lpItems.rightMargin = pixels;
				lpItems.topMargin = pixels;
				lpItems.bottomMargin = pixels;
				view.setLayoutParams(lpItems);
				// Rows go into itemsLayout, which PayButtonListener walks when paying.
				this.owner.dialog.itemsLayout.addView(view);
			}
			// The button is added after every row, so it is the last child of itemsLayout.
			payBtn = new Button(this.owner.dialog.activity);
			lpItems = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lpItems.leftMargin = pixels;
			lpItems.rightMargin = pixels;
			lpItems.topMargin = pixels;
			lpItems.bottomMargin = pixels;
			payBtn.setText(R.string.pay);
			payBtn.setTextColor(r.getColor(R.color.default_button_text_color));
			payBtn.setPadding(pixels, pixels, pixels, pixels);
			payBtn.setGravity(Gravity.CENTER);
			payBtn.setBackgroundResource(R.drawable.btn_bg);
			payBtn.setOnClickListener(this.owner.dialog.clickListener);
			payBtn.setLayoutParams(lpItems);
			this.owner.dialog.itemsLayout.addView(payBtn);
			// Fonts are applied once all views exist, so the new rows and the button get them.
			UiUtils.applyFont(owner.dialog.itemsLayout,
					UiUtils.getTypeface(this.owner.dialog.activity),
					this.owner.dialog.scale);
		}
		catch (JSONException e) {
			e.printStackTrace();
			// a body that is not the plan list is told as the missing one is (PlanResponseHandler)
			AppUtils.showToast(this.owner.dialog.activity.getString(R.string.network_error_try_again),
					this.owner.dialog.activity);
			// Rows added before the failing item stay in place until this dismiss.
			this.owner.dialog.dismiss();
		}
	}

}
