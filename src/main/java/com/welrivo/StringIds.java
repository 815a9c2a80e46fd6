/*
 * db_name and db_version_name alias com.calbevio.R.string entries, so changing those strings
 * changes what the library sees.
 */
package com.welrivo;

/**
 * String resource ids the library reads, taken from the app's resources.
 */
public final class StringIds
{
	public static final int db_name = com.calbevio.R.string.db_name, db_version_name = com.calbevio.R.string.db_version_name;
}
