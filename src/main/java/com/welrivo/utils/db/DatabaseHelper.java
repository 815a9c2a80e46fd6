package com.welrivo.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrivo.StringIds;
import com.welrivo.utils.io.FileUtils;
import com.welrivo.utils.ui.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Singleton. dbPath and dbName are static, so constructing any helper, as prepareDatabase does,
 * overwrites them for all callers.
 */
public final class DatabaseHelper extends SQLiteOpenHelper
{
	private SQLiteDatabase database;
	private Context context;									// Context to be used.
	private static DatabaseHelper instance;
	
	private static String dbPath = "";
	private static String dbName = "";
	
	private DatabaseHelper(final Context ctxt, final String dbDir, final String dbFileName)
	{
		// Version 1 with empty onCreate and onUpgrade: the schema comes only from the asset copy.
		super(ctxt, dbFileName, null, 1);

		dbPath = dbDir;												// Write the Database Name and path into the classVars.
		dbName = dbFileName;
		context = ctxt;												// Set the context.
	}
	
	public static DatabaseHelper getInstance(final Context ctxt)
	{
		if (instance == null)
		{
			// The first call needs a non-null ctxt. The empty directory makes getDbPath compute
			// the default.
			instance = new DatabaseHelper(ctxt, "", ctxt.getResources().getString(StringIds.db_name));
		}

		// Later calls switch to the most recent non-null context.
		if (ctxt != null)
		{
			instance.context = ctxt;
		}
		
		return instance;
	}
	
	public static void prepareDatabase(final Context ctxt)
	{
		// Does nothing until dbName has been set by constructing a helper, for example through
		// getInstance.
		if (dbName != null && dbName.length() > 0)
		{
			try 
			{
				// The version suffix is appended directly to "databases", so suffix "3" gives
				// ".../databases3/". Each version gets its own directory.
				final String path = ctxt.getApplicationInfo().dataDir + "/databases" + getDbVersionSuffix(ctxt) + "/";				// The path must be standardized.
				
				// The current dbPath is kept only if the database file already exists there.
				if (!new File(dbPath + dbName).exists())
				{
					dbPath = path;
				}
				
				if (!new File(path + dbName).exists())
				{
					// Constructing the helper also stores dbPath and dbName statically before the
					// asset copy.
					final DatabaseHelper dbHelper = new DatabaseHelper(ctxt, dbPath, dbName);			// Prepare the DbHelper Instance.
					dbHelper.copyFromAssets();
				}
			}
			catch (final Exception e)
			{
				// On any exception the database is created through getReadableDatabase and then
				// overwritten from assets. Copy or create failures surface as Error.
				final DatabaseHelper dbHelper = new DatabaseHelper(ctxt, dbPath, dbName);			// Prepare the DbHelper Instance.

				try			// Now check if the database exists - if not then create a new database
				{
					final boolean dbExists = dbHelper.databaseExists();

					if (!dbExists)
					{
						//By calling this method and empty database will be created into the default system path
			        	//of your application so we are gonna be able to overwrite that database with our database.
						dbHelper.getReadableDatabase();
						dbHelper.close();

						try
			        	{
				    		dbHelper.copyFromAssets();							// copy the database from assets.
				    	} 
				    	catch (final IOException e1) 
				        {
				        	throw new Error("Error copying database");
				        }
					}
				} 
				catch (final IOException e2)
				{
					throw new Error("Unable to create database");
				}
			}
		}
	}
	
	private static String getDbVersionSuffix(final Context ctxt)
	{
		final String dbVersionTxt = ctxt.getString(StringIds.db_version_name);			// Try to get the Database Version Text

		// The db_version_name resource wins. When it is empty, the app's version name is used.
		return dbVersionTxt != null && dbVersionTxt.length() > 0
														? dbVersionTxt
														: UiUtils.getVersionName(ctxt);
	}
	
	private boolean databaseExists() throws IOException
	{
		SQLiteDatabase db = null;
		
		try 
		{
			// dbPath ends with "/", so the concatenation forms the file path. Returns true only if
			// a read-write open succeeds.
			db = SQLiteDatabase.openDatabase(getDbPath() + getDbName(), null, SQLiteDatabase.OPEN_READWRITE);
			db.close();
		} 
		catch (final SQLiteException e) 
		{
			// database does't exist yet.
		}

		if (db != null)
		{
			db.close();
		}
		
		return db != null;
	}

	private void copyFromAssets() throws IOException
	{  
		//Open local db as the input stream
		final String fileName = getDbName();
		final InputStream myInput = context.getAssets().open(fileName);  

		// The target directory must exist before FileOutputStream can create the file.
		FileUtils.createDirectory(getDbPath());
		
		//Create the output stream out to the new empty database.
		String outFileName = getDbPath() + getDbName();
		//Both streams are closed when the copy ends, also when it fails.
		try (myInput; OutputStream myOutput = new FileOutputStream(outFileName))
		{
			//Transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[512];  
			int length = 0;    
		
			// Copies in 512-byte chunks until read returns -1 at the end of the asset.
			while ((length = myInput.read(buffer)) > 0)
			{  
				myOutput.write(buffer, 0, length);  
			}
		
			myOutput.flush();  
		}
		
		try 
		{
			// Blocks the calling thread for one second after the copy.
			Thread.sleep(1000);
		} 
		catch (final InterruptedException e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void onCreate(final SQLiteDatabase db)
	{
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
	{
	}

	@Override
	public final synchronized void close()
	{
		if (database != null)
		{
			database.close();
		}
		
		super.close();
	}

	public final String getDbPath() 
	{
		if (dbPath == null || dbPath.length() == 0)
		{
			// Computed lazily when empty, using the same versioned layout as prepareDatabase.
			dbPath =  context.getApplicationInfo().dataDir + "/databases" + getDbVersionSuffix(context) + "/";
		}
		return dbPath;
	}

	public final String getDbName() 
	{
		if (dbName == null || dbName.length() == 0)
		{
			dbName = context.getResources().getString(StringIds.db_name);
		}
		return dbName;
	}
}
