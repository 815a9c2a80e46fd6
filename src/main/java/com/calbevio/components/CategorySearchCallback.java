package com.calbevio.components;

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

/**
 * Search hooks for the picker's AutoCompleteFilter: they query the server, render the hits and
 * open the one picked.
 */
final class CategorySearchCallback implements AutoCompleteCallbacks {
	final CategoryPickerDialog owner;

	CategorySearchCallback(CategoryPickerDialog paramCategoryPickerDialog) {
		owner = paramCategoryPickerDialog;
	}

	/**
	 * A given paramView is reused. The Cat is kept as the tag so onItemSelected can get it back.
	 */
	public final View createItemView(Object paramObject, View paramView) {
		TextView localTextView;
		if (paramView == null) {
			localTextView = new TextView(owner.getContext());
			localTextView
					.setPadding(owner.padding, owner.padding, owner.padding,
							owner.padding);
			localTextView.setTypeface(UiUtils.getTypeface(owner.getContext()));
			localTextView.setGravity(5);
		} else
			localTextView = (TextView) paramView;
		Cat localCat = (Cat) paramObject;
		localTextView.setTag(paramObject);
		localTextView.setText(String.format(owner.labelFormat,
				new Object[] { localCat.catName }));
		return localTextView;
	}

	/**
	 * Runs the request synchronously and reads only the first response string. Returns a Vector of
	 * Cat, possibly empty, or null when there is no response or the JSON does not parse.
	 */
	public final Object searchItems(String paramString) {
		ApiRequest localApiRequest = new ApiRequest(
				"http://www.classifieds.example/engine/api/api13/seCat.php",
				owner.activity, null);
		localApiRequest.postData = ("query=" + paramString);
		String[] arrayOfString = localApiRequest.execute();
		try {
			if (arrayOfString != null) {
				JSONArray localJSONArray = new JSONObject(arrayOfString[0])
						.getJSONArray("result");
				Vector localVector = new Vector();
				for (int i = 0;; i++) {
					if (i >= localJSONArray.length())
						return localVector;
					JSONObject localJSONObject = localJSONArray
							.getJSONObject(i);
					String str1 = AppUtils.optStringOrEmpty(localJSONObject,
							"name");
					String str2 = AppUtils.optStringOrEmpty(localJSONObject,
							"id");
					Cat localCat = new Cat();
					// A missing or non-numeric id becomes 0, which openCategory treats as a final
					// choice.
					localCat.catId = NumberUtils.parseIntOr(str2, 0);
					localCat.catName = str1;
					localVector.addElement(localCat);
				}
			}
		} catch (JSONException localJSONException) {
		}
		return null;
	}

	public final void onItemSelected(View view) {
		Cat localCat = (Cat) view.getTag();
		owner.openCategory(localCat);
	}
}
