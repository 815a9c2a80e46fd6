package com.calbevio.data;

import android.content.ContentValues;
import android.content.Context;

import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.db.ListTable;
import com.calbevio.json.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatRelationshipTable extends ListTable implements StringCallback {
	private static CatRelationshipTable instance = null;

	private CatRelationshipTable(Context context) {
		super("catRelationship", "id", new CatRelationship(), context);
	}

	/**
	 * One shared instance. The first Context passed is kept.
	 */
	public static CatRelationshipTable getInstance(Context context) {
		if (instance == null)
			instance = new CatRelationshipTable(context);
		return instance;
	}

	@Override
	protected final int fillValues(ContentValues contentValues, Object obj) {
		CatRelationship dt = (CatRelationship) obj;
		contentValues.put("term_id", dt.termId);
		contentValues.put("comment", dt.comment);
		contentValues.put("list_parent", dt.listParent);
		contentValues.put("cat_approve", dt.catApprove);
		contentValues.put("cat_parent", dt.catParent);
		contentValues.put("cat_id", dt.catId);
		contentValues.put("count", dt.count);
		return dt.rowId;
	}

	@Override
	public final void onResult(String result) {
		JSONArray array;
		JSONObject item;

		try {
			array = new JSONArray(result);

			// The table is cleared only after the response parses as an array. An element error
			// mid-loop leaves only the rows inserted so far.
			execSql("DELETE FROM " + tableName);

			for (int i = 0; i < array.length(); i++) {
				item = array.getJSONObject(i);

				CatRelationship city = new CatRelationship();
				city.catId = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "cat_id"), 0);
				city.catApprove = AppUtils.optStringOrEmpty(item, "cat_approve");
				// cat_parent is kept as a string; findDetailForCat passes it as the parameter of its
				// cat_id= condition.
				city.catParent = AppUtils.optStringOrEmpty(item, "cat_parent");
				city.comment = AppUtils.optStringOrEmpty(item, "comment");
				// Only cat_id and count are parsed to int, with 0 as the fallback.
				city.count = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "count"), 0);
				city.listParent = AppUtils.optStringOrEmpty(item, "list_parent");
				city.termId = AppUtils.optStringOrEmpty(item, "term_id");

				insert(city);
			}

		} catch (JSONException e) {
		}
	}
}
