/*
 * Refreshes the "brand" table from a server JSON array and finds a brand's position within its
 * group. onResult parses the whole text before deleting old rows, so text that is not an array
 * leaves the table as it was. An element that is not an object stops the loop, and the rows
 * inserted so far are kept. getInstance keeps the first Context it receives.
 */
package com.calbevio.data;

import android.content.ContentValues;
import android.content.Context;

import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.db.ListItem;
import com.welrivo.utils.db.ListTable;
import com.calbevio.json.AppUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BrandTable extends ListTable implements StringCallback {
	private static BrandTable instance = null;

	private BrandTable(Context context) {
		super("brand", "id", new Brand(), context);
	}

	public static BrandTable getInstance(Context context) {
		if (instance == null)
			instance = new BrandTable(context);
		return instance;
	}

	@Override
	protected final int fillValues(ContentValues values, Object item) {

		Brand brand = (Brand) item;
		values.put("group_brand", brand.groupBrand);
		values.put("brand_name", brand.brandName);
		values.put("brand_id", brand.brandId);

		return brand.rowId;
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

				Brand brand = new Brand();
				brand.brandId = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "brand_id"), 0);
				brand.brandName = AppUtils.optStringOrEmpty(item, "brand_name");
				brand.groupBrand = AppUtils.optStringOrEmpty(item, "group_brand");

				insert(brand);
			}

		} catch (JSONException e) {
		}
	}

	/**
	 * Returns the position of brandId among all brands sharing its group_brand, in query order. A
	 * result of 0 means not found, bad input or first place alike.
	 */
	public final int indexOfBrandId(String brandId) {
		int index = 0;
		if (brandId == null || brandId.length() <= 0)
			return 0;
		int id;
		try {
			id = Integer.parseInt(brandId);
		} catch (NumberFormatException e) {
			return 0;
		}
		// Only canonical integers pass: "07" parses to 7, but "7" differs from "07", so 0 is
		// returned.
		if (!String.valueOf(id).equals(brandId))
			return 0;
		for (ListItem listItem : (Vector<ListItem>) queryWhere("group_brand IN (SELECT group_brand FROM " + tableName + " WHERE brand_id=" + id + ")")) {
			if (String.valueOf(((Brand) listItem).brandId).compareTo(brandId) == 0)
				return index;
			index++;
		}
		return 0;
	}
}
