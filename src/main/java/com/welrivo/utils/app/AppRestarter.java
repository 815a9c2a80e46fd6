/*
 * Restarts the app's UI by launching its launch activity as the root of a new task.
 */
package com.welrivo.utils.app;

import android.app.Activity;
import android.content.Intent;

public final class AppRestarter
{
	/**
	 * Starts the app's launch activity in a fresh task, clearing the current one.
	 */
	public static void restart(final Activity activity)
	{
		// Requires a launcher activity, since the lookup returns null without one.
		final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// CLEAR_TASK takes effect only with NEW_TASK; together they finish every activity of the
		// current task first.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}
}
