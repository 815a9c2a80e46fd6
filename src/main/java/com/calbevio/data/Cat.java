/*
 * Row model for the "cats" table: readFrom reads five positional columns in getColumns order,
 * which CatTable.getChildCats also selects, and toString shows catName.
 */
package com.calbevio.data;

import android.database.Cursor;

import com.welrivo.utils.db.ListItem;

public class Cat extends ListItem {
	public int rowId;
	public int catId;
	public String catName;
	public String catLatin;
	public int cost;

	@Override
	public final ListItem copy() {
		Cat cat = new Cat();
		cat.rowId = this.rowId;
		cat.catId = this.catId;
		cat.catName = this.catName;
		cat.catLatin = this.catLatin;
		cat.cost = this.cost;
		return cat;
	}

	@Override
	public final void readFrom(Cursor cursor) {
		rowId = cursor.getInt(0);
		catId = cursor.getInt(1);
		catName = cursor.getString(2);
		catLatin = cursor.getString(3);
		cost = cursor.getInt(4);
	}

	@Override
	public final String getColumns() {
		return "id,cat_id,cat_name,cat_latin,cost";
	}

	@Override
	public String toString() {
		return catName;
	}

}
