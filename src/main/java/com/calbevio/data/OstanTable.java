/*
 * Stores rows in "ostan", replaced as a whole by onResult from a server JSON array. Old rows are
 * deleted only after the text parses, and an element that is not an object ends the loop, keeping
 * earlier rows. Records built in onResult never set rowId, so fillValues passes back 0 for them.
 * getInstance keeps the first Context it receives.
 */
package com.calbevio.data;

import android.content.ContentValues;
import android.content.Context;

import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.db.ListTable;
import com.calbevio.json.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OstanTable extends ListTable implements StringCallback {
	private static OstanTable instance = null;

	private OstanTable(Context context) {
		super("ostan", "id", new Ostan(), context);
	}

	public static OstanTable getInstance(Context context) {
		if (instance == null)
			instance = new OstanTable(context);
		return instance;
	}

	@Override
	protected final int fillValues(ContentValues values, Object item) {

		Ostan ostan = (Ostan) item;
		values.put("city_id", ostan.cityId);
		values.put("city_approve", ostan.cityApprove);
		values.put("city_name", ostan.cityName);
		values.put("city_latin", ostan.cityLatin);
		values.put("city_description", ostan.cityDescription);
		values.put("city_title", ostan.cityTitle);

		return ostan.rowId;
	}

	@Override
	public final void onResult(String result) {
		JSONArray array;
		JSONObject item;

		try {
			array = new JSONArray(result);

			execSql("DELETE FROM " + tableName);

			for (int i = 0; i < array.length(); i++) {
				item = array.getJSONObject(i);

				Ostan ostan = new Ostan();
				ostan.cityName = AppUtils.optStringOrEmpty(item, "city_name");
				// city_approve and city_id arrive as text and are parsed with parseIntOr and 0 as
				// fallback argument; the other four fields stay as text.
				ostan.cityApprove = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "city_approve"), 0);
				ostan.cityId = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "city_id"), 0);
				ostan.cityLatin = AppUtils.optStringOrEmpty(item, "city_latin");
				ostan.cityDescription = AppUtils.optStringOrEmpty(item, "city_description");
				ostan.cityTitle = AppUtils.optStringOrEmpty(item, "city_title");

				insert(ostan);
			}

		} catch (JSONException e) {
		}
	}
}
