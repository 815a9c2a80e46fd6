package com.calbevio.ui;

import com.calbevio.R;

import org.json.JSONArray;

final class ConnectionFailedTask implements Runnable
{
	final HomeResponseHandler response;

	ConnectionFailedTask(HomeResponseHandler response)
	{
		this.response = response;
	}

	@Override
	public final void run() {
		response.home.adsView.setItems(new JSONArray());
		response.home.adsView.setRefreshing(false);
		response.home.adsView.startRefresh();
		response.home.activity.showMessage(response.home.activity.getString(R.string.connection_failed));
	}
}
