/*
 * Keeps key/value settings in the settings table, with id as the key column, behind a static
 * Hashtable cache shared by every instance. Reads check the cache first, query the table on a miss
 * and store what they find. Writes go to both the table and the cache. Each set method reads the
 * current value first to choose between insert and update.
 */
package com.welrivo.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.welrivo.utils.common.NumberUtils;

import java.util.Hashtable;
import java.util.Vector;

public final class SettingsTable extends DbTable
{
	protected static SettingsTable instance;
	
	/**
	 * Maps keys to values as they are read or written. loadAll fills it with every row and returns
	 * this same object, so callers see the live shared table.
	 */
	private final static Hashtable cache = new Hashtable();
	
	public SettingsTable(final Context ctxt)
	{
		super(ctxt);
		
		keyColumn = "id";
		tableName = "settings";
	}
	
	/**
	 * Creates the shared instance lazily and points it at the newest non-null context on each
	 * call.
	 */
	public final static SettingsTable getInstance(final Context ctxt)
	{
		if (instance == null)
		{
			instance = new SettingsTable(ctxt);
		}
		
		if (ctxt != null)
		{
			instance.context = ctxt;
		}
		
		return instance;
	}
	
	public final void updateEntry(final SettingEntry entryToUpdate)
	{
		openDb();
		
		final ContentValues vals = new ContentValues();
		vals.put("value", String.valueOf(entryToUpdate.value));

		// sqlEscapeString quotes the key, so a key containing a quote still forms a valid where
		// clause.
		database.update(tableName, vals, keyColumn + "=" + DatabaseUtils.sqlEscapeString(entryToUpdate.key), null);
		cache.put(entryToUpdate.key, entryToUpdate.value);

		closeDb();
	}

	@Override
	public final void deleteWhere(final String whereSql)
	{
		super.deleteWhere(whereSql);
		cache.clear();
		// Clears the cache after deleting, then fills it again from the rows that are left.
		getAllSettings();
	}


	public final void setIntSetting(final String key, final int val) {
		final String curVal = getString(key);

		cache.put(key, String.valueOf(val));

		openDb();
		final ContentValues vals = new ContentValues();
		// A null from getString means no row has this key, so a new row is inserted. Otherwise the
		// existing row's value is updated.
		if (curVal == null)
		{
			vals.put("id", key);
			vals.put("value", String.valueOf(val));

			database.insert(tableName, "id,value", vals); 
		} else
		{
			vals.put("value", String.valueOf(val));

			database.update(tableName, vals, keyColumn + "=" + DatabaseUtils.sqlEscapeString(key), null);
		}
		closeDb();
	}


	public final void setSetting(final String key, final String val)
	{
		final String curVal = getString(key);

		openDb();
		
		final ContentValues vals = new ContentValues();
		if (curVal == null)
		{
			vals.put("id", key);
			vals.put("value", String.valueOf(val));

			database.insert(tableName, "id,value", vals);
		} 
		else
		{
			vals.put("value", String.valueOf(val));

			database.update(tableName, vals, keyColumn + "=" + DatabaseUtils.sqlEscapeString(key), null);
		}
		closeDb();

		cache.put(key, String.valueOf(val));
	}

	@Override
	protected final int fillValues(final ContentValues vals, final Object bean)
	{
		// Adds nothing and returns 0. The write methods of this class build their own
		// ContentValues instead.
		return 0;
	}

	public final void insertEntry(final SettingEntry entry)
	{
		openDb();
		
		final ContentValues vals = new ContentValues();
		vals.put("id", entry.key);
		vals.put("value", String.valueOf(entry.value));

		database.insert(tableName, "id,value", vals);
		
		
		cache.put(entry.key, entry.value);

		closeDb();
	}

	/**
	 * Returns -1 when no row has the key and 0 when the stored text is not an integer, so the two
	 * cases can be told apart.
	 */
	public final int getInt(final String key)
	{
		if (cache.get(key) == null)
		{
			final Cursor cur = query("value", "id=" + DatabaseUtils.sqlEscapeString(key), "");

			if (cur.moveToNext())
			{
				final String result = cur.getString(0);
				cache.put(key, result);
				cur.close();
				closeDb();

				return NumberUtils.parseIntOr(result, 0);
			}
			else
			{
				cur.close();
				closeDb();

				return -1;
			}
		}
		else
		{
			final String result = (String) cache.get(key);
			return NumberUtils.parseIntOr(result, 0);
		}
	}
	
	/**
	 * Every stored setting: the cache holds only the keys read or written so far, so the rows are
	 * loaded into it first.
	 */
	public final Hashtable getAllSettings()
	{
		return loadAll();
	}

	/**
	 * Returns null when no row has the key. A cached value is returned without opening the
	 * database.
	 */
	public final String getString(final String key)
	{
		if (cache.get(key) == null)
		{
			final Cursor cur = query("value", "id=" + DatabaseUtils.sqlEscapeString(key), "");

			if (cur.moveToNext())
			{
				final String result = cur.getString(0);
				cache.put(key, result);
				cur.close();
				closeDb();

				return result;
			}
			else
			{
				cur.close();
				closeDb();

				return null;
			}
		}
		else
		{
			return (String) cache.get(key);
		}
	}

	public final Hashtable loadAll()
	{
		final Vector entries = new Vector();
		final Cursor cur = query("id,value", "", "");

		while (cur.moveToNext())
		{
			final String key = cur.getString(0);
			final String val = cur.getString(1);
			entries.addElement(new SettingEntry(key, val));
			cache.put(key, val);
		}
		cur.close();

		closeDb();
		
		return cache;
	}
}
