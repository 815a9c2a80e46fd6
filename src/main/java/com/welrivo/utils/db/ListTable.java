/*
 * Turns the rows of a query into a Vector of ListItem objects. The rowFactory prototype supplies
 * the column list, and each row gets a fresh copy that reads its own values from the cursor.
 */
package com.welrivo.utils.db;

import android.content.Context;
import android.database.Cursor;

import java.util.Vector;

public abstract class ListTable extends DbTable
{
	private ListItem rowFactory;
	
	public ListTable(final String tblName, final String pkColumn, final ListItem rowFactory, final Context ctxt)
	{
		super(ctxt);

		tableName = tblName;
		keyColumn = pkColumn;
		this.rowFactory = rowFactory;
	}

	public final Vector queryList(final String whereClause, final String orderBy, final String... args)
	{
		final Vector resultList = new Vector();
		
		// Columns come from rowFactory, so item.readFrom must read them in that order.
		Cursor cur = query(rowFactory.getColumns(), whereClause, orderBy, args);

		while (cur.moveToNext())
		{
			final ListItem item = rowFactory.copy();
			item.readFrom(cur);
			
			resultList.add(item);
		}

		cur.close();
		closeDb();
		
		return resultList;
	}

	/**
	 * Passes an empty orderBy, so no ORDER BY is added and rows come in whatever order SQLite
	 * returns them.
	 */
	public final Vector queryWhere(final String whereClause, final String... args)
	{
		return queryList(whereClause, "", args);
	}
}
