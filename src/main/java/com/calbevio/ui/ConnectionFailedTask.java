/*
 * UI-thread action for a failed home ad request. It clears the grid to an empty array, stops the
 * refresh indicator, redraws the grid and shows the connection-failed message.
 */
package com.calbevio.ui;

import com.calbevio.R;

import org.json.JSONArray;

final class ConnectionFailedTask implements Runnable
{
	final HomeResponseHandler handler;

	ConnectionFailedTask(HomeResponseHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.home.adsView.setItems(new JSONArray());
		handler.home.adsView.setRefreshing(false);
		handler.home.adsView.startRefresh();
		handler.home.activity.showMessage(handler.home.activity.getString(R.string.connection_failed));
	}
}
