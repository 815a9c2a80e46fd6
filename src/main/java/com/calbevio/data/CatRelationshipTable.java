/*
 * Stores category parent links in "catRelationship", replaced as a whole by onResult from a server
 * JSON array. Old rows are deleted only after the text parses as an array. An element that is not
 * an object stops the loop, and earlier rows are kept. CatDetailTable.findDetailForCat climbs
 * these links by cat_parent, and CatTable.getChildCats joins on cat_id and sorts children by
 * term_id.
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

public final class CatRelationshipTable extends ListTable implements StringCallback {
	private static CatRelationshipTable instance = null;

	private CatRelationshipTable(Context context) {
		super("catRelationship", "id", new CatRelationship(), context);
	}

	public static CatRelationshipTable getInstance(Context context) {
		if (instance == null)
			instance = new CatRelationshipTable(context);
		return instance;
	}

	@Override
	protected final int fillValues(ContentValues contentValues, Object obj) {
		CatRelationship relationship = (CatRelationship) obj;
		contentValues.put("term_id", relationship.termId);
		contentValues.put("comment", relationship.comment);
		contentValues.put("list_parent", relationship.listParent);
		contentValues.put("cat_approve", relationship.catApprove);
		contentValues.put("cat_parent", relationship.catParent);
		contentValues.put("cat_id", relationship.catId);
		contentValues.put("count", relationship.count);
		return relationship.rowId;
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

				CatRelationship relationship = new CatRelationship();
				// catId and count are parsed with parseIntOr and 0 as fallback argument; the other
				// fields, term_id included, stay as text.
				relationship.catId = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "cat_id"), 0);
				relationship.catApprove = AppUtils.optStringOrEmpty(item, "cat_approve");
				// cat_parent is kept as a string; findDetailForCat passes it as the parameter of its
				// cat_id= condition.
				relationship.catParent = AppUtils.optStringOrEmpty(item, "cat_parent");
				relationship.comment = AppUtils.optStringOrEmpty(item, "comment");
				relationship.count = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "count"), 0);
				relationship.listParent = AppUtils.optStringOrEmpty(item, "list_parent");
				relationship.termId = AppUtils.optStringOrEmpty(item, "term_id");

				insert(relationship);
			}

		} catch (JSONException e) {
		}
	}
}
