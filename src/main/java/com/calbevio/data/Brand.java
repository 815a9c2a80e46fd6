/*
 * Row model for the "brand" table: readFrom reads by position, so a cursor must list id, brand_id,
 * group_brand and brand_name in getColumns order, and toString shows brandName.
 */
package com.calbevio.data;

import android.database.Cursor;

import com.welrivo.utils.db.ListItem;

public final class Brand extends ListItem {

	public int rowId;
	public String groupBrand;
	public String brandName;
	public int brandId;

	@Override
	public final ListItem copy() {
		Brand brand = new Brand();
		brand.rowId = rowId;
		brand.groupBrand = groupBrand;
		brand.brandName = brandName;
		brand.brandId = brandId;

		return brand;
	}

	@Override
	public final void readFrom(Cursor cursor) {
		rowId = cursor.getInt(0);
		brandId = cursor.getInt(1);
		groupBrand = cursor.getString(2);
		brandName = cursor.getString(3);
	}

	@Override
	public final String getColumns() {
		return "id,brand_id,group_brand,brand_name";
	}

	@Override
	public final String toString() {
		return brandName;
	}
}
