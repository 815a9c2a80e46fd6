/*
 * Row model for the "ostan" table, holding city-named fields: readFrom reads seven positional
 * columns in getColumns order, and copy duplicates every field.
 */
package com.calbevio.data;

import android.database.Cursor;

import com.welrivo.utils.db.ListItem;

public class Ostan extends ListItem {
	public int rowId;
	public int cityId;
	public int cityApprove;
	public String cityName;
	public String cityLatin;
	public String cityTitle;
	public String cityDescription;

	@Override
	public final ListItem copy() {
		Ostan ostan = new Ostan();
		ostan.rowId = this.rowId;
		ostan.cityId = this.cityId;
		ostan.cityApprove = this.cityApprove;
		ostan.cityName = this.cityName;
		ostan.cityLatin = this.cityLatin;
		ostan.cityTitle = this.cityTitle;
		ostan.cityDescription = this.cityDescription;
		return ostan;
	}

	@Override
	public final void readFrom(Cursor cursor) {
		// Indexes follow getColumns, not the field order: index 1 is city_name and index 2 is
		// city_id.
		rowId = cursor.getInt(0);
		cityName = cursor.getString(1);
		cityId = cursor.getInt(2);
		cityApprove = cursor.getInt(3);
		cityLatin = cursor.getString(4);
		cityTitle = cursor.getString(5);
		cityDescription = cursor.getString(6);
	}

	@Override
	public final String getColumns() {
		return "id,city_name,city_id,city_approve,city_latin,city_title,city_description";
	}

}
