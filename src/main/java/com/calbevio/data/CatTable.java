/*
 * Stores categories in "cats", replaced as a whole by onResult from a server JSON array, and lists
 * a category's children by joining with catRelationship. Old rows are deleted only after the text
 * parses. iconMap is one IconMap held statically and shared by all callers.
 */
package com.calbevio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welrivo.utils.db.ListTable;
import com.calbevio.json.AppUtils;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatTable extends ListTable implements StringCallback {
	private static CatTable instance = null;
	public static Hashtable iconMap = new IconMap();

	private CatTable(Context context) {
		super("cats", "id", new Cat(), context);
	}

	public static CatTable getInstance(Context context) {
		if (instance == null)
			instance = new CatTable(context);
		return instance;
	}

	@Override
	protected final int fillValues(ContentValues values, Object item) {

		Cat category = (Cat) item;
		values.put("cat_id", category.catId);
		values.put("cat_latin", category.catLatin);
		values.put("cat_name", category.catName);
		values.put("cost", category.cost);

		return category.rowId;
	}

	public final Vector getChildCats(int catId) {
		Vector result = new Vector();

		// Selects the cats columns in Cat.getColumns order so that Cat.readFrom can read them.
		// Children are the cats whose relation row has cat_parent equal to catId, sorted by
		// term_id, and a cat with no relation row is never returned.
		Cursor q = queryRows("cats.id,cats.cat_id,cats.cat_name,cats.cat_latin,cats.cost", "catRelationship.cat_parent=" + catId, "term_id", "", "catRelationship inner join cats on cats.cat_id=catRelationship.cat_id");
		while (q.moveToNext()) {
			Cat cat = new Cat();
			cat.readFrom(q);
			result.add(cat);
		}
		// The cursor is closed before closeDb, once every row has been read.
		q.close();
		closeDb();

		return result;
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
				Cat cat = new Cat();
				// cat_id and cost use AppUtils.optInt, unlike the other tables, which parse text
				// with parseIntOr.
				cat.catId = AppUtils.optInt(item, "cat_id");
				cat.catLatin = AppUtils.optStringOrEmpty(item, "cat_latin");
				cat.catName = AppUtils.optStringOrEmpty(item, "cat_name");
				cat.cost = AppUtils.optInt(item, "cost");

				insert(cat);
			}

		} catch (JSONException e) {
		}
	}
}
