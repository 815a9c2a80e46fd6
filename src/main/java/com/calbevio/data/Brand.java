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
		Brand r = new Brand();
		r.rowId = rowId;
		r.groupBrand = groupBrand;
		r.brandName = brandName;
		r.brandId = brandId;

		return r;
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
