/*
 * Static UI helpers that share two pieces of state: the cached Typeface and the mutable
 * baseTextSize. Callers compute pixel sizes from getScreenScale, push font and size into whole
 * view trees with applyFont, and read and write string settings in one private SharedPreferences
 * file. No method keeps a Context after it returns.
 */
package com.welrivo.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Screen metrics, the app font, text sizing, dialog window setup, string preferences and device
 * info. Text sizes are in pixels: getScreenScale(ctxt) * baseTextSize.
 */
public final class UiUtils
{
	/**
	 * Base text size in pixels at scale 1.0, that is on a screen whose shorter side is 720 px.
	 */
	public static float baseTextSize = 27f;

	private static final String PREFS_NAME = "welrivo_prefs";

	/**
	 * Set lazily on the first getTypeface; every later call returns the same object.
	 */
	private static Typeface typeface;

	public static int getScreenWidth(final Context ctxt)
	{
		return ctxt.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(final Context ctxt)
	{
		return ctxt.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The shorter screen side over 720 px, so sizes follow the screen and not the orientation.
	 */
	public static float getScreenScale(final Context ctxt)
	{
		final DisplayMetrics metrics = ctxt.getResources().getDisplayMetrics();
		// Example: a 1080 x 1920 screen gives 1080 / 720 = 1.5 in either orientation, so
		// baseTextSize 27 becomes 40.5 px.
		return Math.min(metrics.widthPixels, metrics.heightPixels) / 720f;
	}

	public static Typeface getTypeface(final Context ctxt)
	{
		if (typeface == null)
		{
			// Only the default typeface is assigned here, so getTypeface always returns
			// Typeface.DEFAULT.
			typeface = Typeface.DEFAULT;
		}
		return typeface;
	}

	/**
	 * Sets tf and a pixel text size on every TextView (Button, EditText, CheckBox, ...) under root.
	 */
	public static void applyFont(final ViewGroup root, final Typeface tf, final float px)
	{
		// Only descendants are styled, never root itself, and the whole subtree gets one size.
		for (int i = 0; i < root.getChildCount(); i++)
		{
			final View child = root.getChildAt(i);

			if (child instanceof ViewGroup)
			{
				// Nested groups are walked depth-first with the same font and size.
				applyFont((ViewGroup) child, tf, px);
			}
			else if (child instanceof TextView)
			{
				((TextView) child).setTypeface(tf);
				((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
			}
		}
	}

	/**
	 * Called last in dialog setup: a transparent window that wraps the content sized by the caller.
	 */
	public static void applyDialogStyle(final Dialog dialog)
	{
		final Window window = dialog.getWindow();
		// With no window background, the content's own background sets the dialog's visible shape.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// WRAP_CONTENT both ways makes the window exactly as large as the content the caller
		// sized.
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static SharedPreferences getPreferences(final Context ctxt)
	{
		// The application context, so activities and the chat service share one store.
		return ctxt.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when the key is missing, never null.
	 */
	public static String getPreference(final Context ctxt, final String key)
	{
		return getPreferences(ctxt).getString(key, "");
	}

	/**
	 * A null value removes the key.
	 */
	public static void setPreference(final Context ctxt, final String key, final String value)
	{
		// apply writes to disk in the background; the in-memory value is visible to the next
		// getPreference at once.
		getPreferences(ctxt).edit().putString(key, value).apply();
	}

	/**
	 * Returns "" when the package info or its versionName is missing.
	 */
	public static String getVersionName(final Context ctxt)
	{
		try
		{
			final String versionName = ctxt.getPackageManager().getPackageInfo(ctxt.getPackageName(), 0).versionName;
			// A manifest may declare no versionName, hence the null check.
			return versionName != null ? versionName : "";
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			// Looking up the app's own package name should not fail, but the checked exception
			// must still be caught.
			return "";
		}
	}

	public static String getDeviceName()
	{
		// Manufacturer and model joined by one space. The model text may already begin with the
		// manufacturer's name.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getDeviceId(final Context ctxt)
	{
		// ANDROID_ID is a 64-bit hex string; from Android 8.0 on it differs per signing key and
		// user.
		return Settings.Secure.getString(ctxt.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
