/*
 * Handles search result pages: a request tagged with offset 0 replaces the list, and later pages
 * are appended, with loading kept on only while a page returns items. An unparsable body clears
 * the list on the first page and stops loading; an empty or null body runs ConnectionErrorRunnable
 * on the UI thread.
 */
package com.calbevio.ui;

import org.json.JSONArray;
import org.json.JSONException;

import com.welrivo.network.Request;
import com.calbevio.api.ResponseListener;

final class ListResponseHandler implements ResponseListener {
	final SearchFragment owner;

	ListResponseHandler(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Request request, String body) {
		if (body != null && body.length() > 0) {
			try {
				JSONArray arr = new JSONArray(body);
				if ((Integer) request.tag == 0) {
					owner.adsList.setItems(arr);
					owner.adsList.startRefresh();
				} else {
					owner.adsList.addItems(arr);
					owner.adsList.updateLoading(arr.length() > 0);
				}
			} catch (JSONException e) {
				if (owner.offset == 0)
					owner.adsList.setItems(new JSONArray());
				owner.adsList.updateLoading(false);
			}
		} else
			owner.mainActivity.runOnUiThread(new ConnectionErrorRunnable(this));
	}
}
