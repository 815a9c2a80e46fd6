/*
 * Holds one row of a category's form and filter settings, filled from a database cursor and copied
 * field by field. getColumns names the columns to select, and readFrom reads the cursor by
 * position in exactly that order. The column string, readFrom and copy must therefore change
 * together whenever a field is added or moved.
 */
package com.calbevio.data;

import android.database.Cursor;

import com.welrivo.utils.db.ListItem;

/**
 * The form and filter sections of one category: an int field above 0 shows its section, brandId is
 * the brand group and typeId the comma-separated list of allowed ad-type ids.
 */
public class AdDetail extends ListItem {
	public int rowId;
	public int sId;
	public String brandId;
	public int priceId;
	public String typeId;
	public int karkard;
	public int catId;
	public int metraj;
	public int room;
	public int homaCity;
	public int vadige;
	public int ejare;
	public int adari;
	public int year;
	public int link;

	@Override
	public final ListItem copy() {
		AdDetail detail = new AdDetail();
		detail.rowId = this.rowId;
		detail.sId = this.sId;
		detail.brandId = this.brandId;
		detail.priceId = this.priceId;
		detail.typeId = this.typeId;
		detail.karkard = this.karkard;
		detail.catId = this.catId;
		detail.metraj = this.metraj;
		detail.room = this.room;
		detail.homaCity = this.homaCity;
		detail.vadige = this.vadige;
		detail.ejare = this.ejare;
		detail.adari = this.adari;
		detail.year = this.year;
		detail.link = this.link;
		return detail;
	}

	@Override
	public final void readFrom(Cursor cursor) {
		// Indexes follow getColumns: 0 is id, 2 is brand_id, 4 is type_id and 14 is link.
		// Reordering that string without these indexes would load values into the wrong fields.
		rowId = cursor.getInt(0);
		sId = cursor.getInt(1);
		brandId = cursor.getString(2);
		priceId = cursor.getInt(3);
		typeId = cursor.getString(4);
		karkard = cursor.getInt(5);
		catId = cursor.getInt(6);
		metraj = cursor.getInt(7);
		room = cursor.getInt(8);
		homaCity = cursor.getInt(9);
		vadige = cursor.getInt(10);
		ejare = cursor.getInt(11);
		adari = cursor.getInt(12);
		year = cursor.getInt(13);
		link = cursor.getInt(14);
	}

	@Override
	public final String getColumns() {
		return "id,sId,brand_id,price_id,type_id,karkard,cat_id,metraj,room,homa_city,vadige,ejare,adari,year,link";
	}

}
