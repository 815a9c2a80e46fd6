/*
 * Backs the picker's search box. searchItems posts the typed text to a search endpoint and turns
 * the JSON result array into Cat objects. createItemView shows each Cat as a right-aligned text
 * row. onItemSelected hands the chosen Cat to CategoryPickerDialog.openCategory, just like a
 * tapped row.
 */
package com.calbevio.components;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.data.Cat;
import com.calbevio.json.AppUtils;
import com.calbevio.api.ApiRequest;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CategorySearchCallback implements AutoCompleteCallbacks {
	final CategoryPickerDialog owner;

	CategorySearchCallback(CategoryPickerDialog dialog) {
		owner = dialog;
	}

	/**
	 * A given view is reused. The Cat is kept as the tag so onItemSelected can get it back.
	 */
	public final View createItemView(Object value, View view) {
		TextView label;
		if (view == null) {
			label = new TextView(owner.getContext());
			label
					.setPadding(owner.padding, owner.padding, owner.padding,
							owner.padding);
			label.setTypeface(UiUtils.getTypeface(owner.getContext()));
			label.setGravity(Gravity.RIGHT);
		} else
			label = (TextView) view;
		Cat cat = (Cat) value;
		label.setTag(value);
		label.setText(String.format(owner.labelFormat,
				cat.catName));
		return label;
	}

	public final Object searchItems(String query) {
		ApiRequest request = new ApiRequest(
				"http://www.classifieds.example/engine/api/api13/seCat.php",
				owner.activity, null);
		request.postData = ("query=" + query);
		// Only the first response string is parsed.
		String[] responses = request.execute();
		try {
			if (responses != null) {
				JSONArray results = new JSONObject(responses[0])
						.getJSONArray("result");
				Vector cats = new Vector();
				// Loops until the index passes the array length. An empty array gives an empty
				// Vector, while a null response or malformed JSON gives null.
				for (int i = 0;; i++) {
					if (i >= results.length())
						return cats;
					JSONObject result = results
							.getJSONObject(i);
					String name = AppUtils.optStringOrEmpty(result,
							"name");
					String id = AppUtils.optStringOrEmpty(result,
							"id");
					Cat cat = new Cat();
					// An id that does not parse becomes 0, which openCategory treats as a final
					// choice.
					cat.catId = NumberUtils.parseIntOr(id, 0);
					cat.catName = name;
					cats.addElement(cat);
				}
			}
		} catch (JSONException e) {
		}
		return null;
	}

	public final void onItemSelected(View view) {
		Cat cat = (Cat) view.getTag();
		owner.openCategory(cat);
	}
}
