/*
 * Handles pages of home ads. It always hides the request's progress dialog first, caches the raw
 * body in HomeFragment.cachedAdsJson, then fills or extends adsView according to the request tag.
 */
package com.calbevio.ui;

import com.welrivo.network.Request;
import com.calbevio.api.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;

final class HomeResponseHandler implements ResponseListener
{
	final HomeFragment home;

	HomeResponseHandler(HomeFragment home)
	{
		this.home = home;
	}

	@Override
	public final void onResponse(Request req, String response) {
		req.hideProgress();
		if (response != null && response.length() > 0) {
			try {
				// The cache is written before parsing, so even a body that fails to parse is
				// cached.
				HomeFragment.cachedAdsJson = response;

				JSONArray res = new JSONArray(response);
				if ((Integer) req.tag == 0) {
					home.adsView.setItems(res);
					home.adsView.startRefresh();
				} else {
					home.adsView.addItems(res);
					home.adsView.updateLoading(res.length() > 0);
				}
			} catch (JSONException e) {
				if (home.offset == 0) {
					home.adsView.setItems(new JSONArray());
				}
				home.adsView.updateLoading(false);
			}
		} else {
			home.activity.runOnUiThread(new ConnectionFailedTask(this));
		}
	}
}
