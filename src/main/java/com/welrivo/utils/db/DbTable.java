package com.welrivo.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrivo.utils.log.Logger;

/**
 * Base for table wrappers. Subclasses set tableName and keyColumn in their constructor. Each
 * operation opens the connection and closes it afterwards; the connection closes once no
 * operation holds it.
 */
public abstract class DbTable
{
	protected SQLiteDatabase database;
	protected String keyColumn;
	protected String tableName;
    protected Context context;

    public DbTable(final Context ctxt)
    {
    	super();
    	context = ctxt;
    }
    
	/**
	 * Puts the bean's columns into vals and returns the key value that updateRow matches against
	 * keyColumn.
	 */
	protected abstract int fillValues(ContentValues vals, final Object bean);
	
	public final int updateRow(final Object bean)
	{
		openDb();

		final ContentValues vals = new ContentValues();
		final int idVal = fillValues(vals, bean);
		
		// The key is compared as a bare integer literal, for example "id=5".
		final int rowsAffected = database.update(tableName, vals, keyColumn + "=" + idVal, null);

		closeDb();
		return rowsAffected;
	}


	/**
	 * The cursor is returned on an open connection. The caller closes the cursor and then calls
	 * closeDb, as ListTable and SettingsTable do. Each "?" of the where clause takes the next of args.
	 */
	public final Cursor query(final String columns, final String whereClause, final String orderBy, final String... args)
	{
		return queryRows(columns, whereClause, orderBy, "", tableName, args);
	}

	public final Cursor queryRows(final String columns, final String whereClause, final String orderBy, final String limit, final String fromTblName, final String... args)
	{
		openDb();

		String statement = "SELECT " + columns + " FROM " + fromTblName;

		if (whereClause != null && whereClause.length() > 0)
		{
			statement += " WHERE " + whereClause;
		}

		if (orderBy != null && orderBy.length() > 0)
		{
			statement += " ORDER BY " + orderBy;
		}
		
		if (limit != null && limit.length() > 0)
		{
			statement += " limit " + limit;
		}
		
		// Only reached when openDb left no connection at all. This opens the same file directly.
		if (database == null)
		{
			database = SQLiteDatabase.openDatabase(DatabaseHelper.getInstance(context).getDbPath() + "/" + DatabaseHelper.getInstance(context).getDbName(),
					   													null, SQLiteDatabase.CREATE_IF_NECESSARY);
		}
		
		return database.rawQuery(statement, args);
	}


	/**
	 * Takes a reference on the open connection, which threads using this table share (closeDb gives
	 * it back), or else opens path + "/" + name from DatabaseHelper, creating the file if missing.
	 * Returns this, or null if opening failed.
	 */
	public final synchronized DbTable openDb()
	{
		DbTable result = this;
		try
		{
			if (database != null && database.isOpen())
			{
				database.acquireReference();
				return result;
			}
			
			if (context == null)
			{
				Logger.log("DBM : context is null");
			}
			
			database = SQLiteDatabase.openDatabase(DatabaseHelper.getInstance(context).getDbPath() + "/" + DatabaseHelper.getInstance(context).getDbName(),
													null, SQLiteDatabase.CREATE_IF_NECESSARY);
		}
		catch (final Exception e)
		{
			result = null;
			
			e.printStackTrace();
		}

		return result;
	}
	
	public final void deleteById(final int thisPk){
		openDb();
		database.delete(tableName, keyColumn + "=" + thisPk, null);
		closeDb();	
	}
	
	public void deleteWhere(final String whereSql){
		// A null or empty clause deletes nothing, so the whole table is never cleared here.
		if (whereSql != null && whereSql.length() > 0)
		{
			openDb();
			database.delete(tableName, whereSql, null);
			closeDb();	
		}
	}
	
	public int insertAndGetId(final Object bean)
	{
		openDb();
		final ContentValues vals = new ContentValues();
		
		fillValues(vals, bean);
		
		database.insert(tableName, null, vals);
		
		// last_insert_rowid is per connection, so it must run before closeDb. Returns -1 if no row
		// comes back.
		final Cursor cur = database.rawQuery("SELECT last_insert_rowid()", null);
		int lastId = -1;
		if (cur.moveToNext())
		{
			lastId = cur.getInt(0);
		}
		cur.close();
		closeDb();
		return lastId;
	}

	public final synchronized void closeDb()
	{
		database.close();
	}

	public final void execSql(final String sql) 
	{
		openDb();
		
		database.execSQL(sql);
		closeDb();
	}  
	
	public final void insert(final Object bean)
	{
		openDb();
		final ContentValues vals = new ContentValues();
		fillValues(vals, bean);

		database.insert(tableName, null, vals);
		closeDb();
	}
}
