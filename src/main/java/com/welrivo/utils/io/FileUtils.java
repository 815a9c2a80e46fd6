/*
 * Path helpers and a one-shot UTF-8 text writer over java.io.
 */
package com.welrivo.utils.io;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileUtils
{
	/**
	 * The app's private files directory, ending with "/" so a file name can be appended.
	 */
	public static String getStoragePath(final Context ctxt)
	{
		// App-private internal storage. With the slash added, getStoragePath(ctxt) + "a.txt" names
		// a file directly inside it.
		return ctxt.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * The external storage root, without a trailing "/".
	 */
	public static String getStorageRoot()
	{
		// Shared external storage, which may need storage permissions depending on the platform
		// version.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * The text after the last ".", or "" when there is none. Never null.
	 */
	public static String getExtension(final String fileName)
	{
		// The final dot decides: "a.tar.gz" gives "gz", ".hidden" gives "hidden", and a dot only
		// in a directory name counts too, so "dir.v2/file" gives "v2/file".
		final int dot = fileName.lastIndexOf('.');
		return dot >= 0 ? fileName.substring(dot + 1) : "";
	}

	/**
	 * Creates the directory and any missing parents.
	 */
	public static void createDirectory(final String path)
	{
		// The boolean result is dropped, so a failure and an already existing directory look the
		// same to the caller.
		new File(path).mkdirs();
	}

	/**
	 * Writes text as UTF-8, replacing the file. Errors are ignored.
	 */
	public static void writeText(final String text, final String path)
	{
		try
		{
			final OutputStream out = new FileOutputStream(path);
			// String.valueOf turns a null text into the four characters "null" instead of
			// throwing.
			out.write(String.valueOf(text).getBytes("UTF-8"));
			out.close();
		}
		catch (final IOException e)
		{
			// Failures, such as a missing parent directory, reach only the log.
			e.printStackTrace();
		}
	}
}
