/*
 * Holds one category relationship row read from a database cursor, with a field-by-field copy.
 * readFrom reads by position in the order getColumns lists, so the column string, readFrom and
 * copy must change together.
 */
package com.calbevio.data;

import android.database.Cursor;

import com.welrivo.utils.db.ListItem;

public class CatRelationship extends ListItem {
	public int rowId;
	public String termId;
	public String comment;
	public String listParent;
	public String catApprove;
	public String catParent;
	public int catId;
	public int count;

	@Override
	public final ListItem copy() {
		CatRelationship relationship = new CatRelationship();
		relationship.rowId = this.rowId;
		relationship.termId = this.termId;
		relationship.comment = this.comment;
		relationship.listParent = this.listParent;
		relationship.catApprove = this.catApprove;
		relationship.catParent = this.catParent;
		relationship.catId = this.catId;
		relationship.count = this.count;
		return relationship;
	}

	@Override
	public final void readFrom(Cursor cursor) {
		// Only id, cat_id and count are read as ints; the other five columns are read as strings.
		rowId = cursor.getInt(0);
		termId = cursor.getString(1);
		comment = cursor.getString(2);
		listParent = cursor.getString(3);
		catApprove = cursor.getString(4);
		catParent = cursor.getString(5);
		catId = cursor.getInt(6);
		count = cursor.getInt(7);
	}

	@Override
	public final String getColumns() {
		return "id,term_id,comment,list_parent,cat_approve,cat_parent,cat_id,count";
	}

}
