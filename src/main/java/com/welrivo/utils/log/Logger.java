/*
 * Sends debug messages to logcat under one fixed tag.
 */
package com.welrivo.utils.log;

import android.util.Log;

public final class Logger
{
	private static final String TAG = "welrivo";

	public static void log(final String message)
	{
		Log.d(TAG, message);
	}
}
