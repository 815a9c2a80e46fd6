/*
 * Checks connectivity through ConnectivityManager, returning false whenever the service or an
 * active network is missing.
 */
package com.welrivo.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils
{
	/**
	 * True when there is an active network and it is connected. Needs ACCESS_NETWORK_STATE.
	 */
	public static boolean isConnected(final Context ctxt)
	{
		final ConnectivityManager cm = (ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as not
		// connected.
		final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
