/*
 * Row model for the "city" table: readFrom reads by position in getColumns order, where city_name
 * comes second, ahead of city_id and ostan_id, so cursors must follow that order rather than the
 * field order.
 */
package com.calbevio.data;

import android.database.Cursor;

import com.welrivo.utils.db.ListItem;

public class City extends ListItem {
	public int rowId;
	public int cityId;
	public int ostanId;
	public String cityName;
	public String cityLatin;

	@Override
	public final ListItem copy() {
		City city = new City();
		city.rowId = this.rowId;
		city.cityId = this.cityId;
		city.ostanId = this.ostanId;
		city.cityName = this.cityName;
		city.cityLatin = this.cityLatin;
		return city;
	}

	@Override
	public final void readFrom(Cursor cursor) {
		rowId = cursor.getInt(0);
		cityName = cursor.getString(1);
		cityId = cursor.getInt(2);
		ostanId = cursor.getInt(3);
		cityLatin = cursor.getString(4);
	}

	@Override
	public final String getColumns() {
		return "id,city_name,city_id,ostan_id,city_latin";
	}

}
