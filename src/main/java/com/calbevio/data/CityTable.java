/*
 * Stores cities in "city", replaced as a whole by onResult from a server JSON array. Old rows are
 * deleted only after the text parses, and the first element that is not an object stops the loop,
 * keeping the rows inserted so far. getInstance keeps the first Context it receives.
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

public final class CityTable extends ListTable implements StringCallback {
	private static CityTable instance = null;

	private CityTable(Context context) {
		super("city", "id", new City(), context);
	}

	public static CityTable getInstance(Context context) {
		if (instance == null)
			instance = new CityTable(context);
		return instance;
	}

	@Override
	protected final int fillValues(ContentValues values, Object item) {

		City city = (City) item;
		values.put("city_id", city.cityId);
		values.put("ostan_id", city.ostanId);
		values.put("city_name", city.cityName);
		values.put("city_latin", city.cityLatin);

		return city.rowId;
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

				City city = new City();
				city.cityName = AppUtils.optStringOrEmpty(item, "city_name");
				// ostan_id and city_id arrive as text and are parsed with parseIntOr and 0 as the
				// fallback argument.
				city.ostanId = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "ostan_id"), 0);
				city.cityId = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "city_id"), 0);
				city.cityLatin = AppUtils.optStringOrEmpty(item, "city_latin");

				insert(city);
			}

		} catch (JSONException e) {
		}
	}
}
