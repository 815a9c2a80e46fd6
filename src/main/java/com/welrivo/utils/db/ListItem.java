/*
 * Abstract row type that lets a generic table read cursor rows without knowing the concrete item
 * class.
 */
package com.welrivo.utils.db;

import android.database.Cursor;

/**
 * A row of a ListTable. The table keeps one instance as a prototype: copy gives a fresh item per
 * row and readFrom fills it from the columns that getColumns lists, in that order.
 */
public abstract class ListItem
{
	public ListItem()
	{
		super();
	}

	public abstract ListItem copy();

	public abstract String getColumns();

	public abstract void readFrom(final Cursor c);
}
