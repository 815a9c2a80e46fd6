/*
 * Receives ad list pages for AdsFragment. A first page replaces the list, later pages are
 * appended, and an empty or unparsable result stops the loading indicator. A null or empty body
 * instead posts a connection error to the UI thread.
 */
package com.calbevio.ui;

import org.json.JSONArray;
import org.json.JSONException;

import com.welrivo.network.Request;
import com.calbevio.api.ResponseListener;

final class AdsResponseHandler implements ResponseListener {
	final AdsFragment owner;

	AdsResponseHandler(AdsFragment owner) {
		this.owner = owner;
	}

	/**
	 * Stops loading. On the first page it also swaps in the subcategory caption and hides the
	 * list.
	 */
	private void finishLoading() {
		// Checks owner.offset, not the request tag, to decide whether this is the first page.
		if (owner.offset == 0)
			owner.activity.runOnUiThread(new SubcatsHeaderRunnable(this));
		owner.adsView.updateLoading(false);
	}

	@Override
	public final void onResponse(Request request, String body) {
		if (body != null && body.length() > 0) {
			try {
				JSONArray arr = new JSONArray(body);
				// The tag is the offset when the request was sent, which owner.offset may no
				// longer match.
				if ((Integer) request.tag == 0) {
					owner.adsView.setItems(arr);
					owner.adsView.startRefresh();
					// An empty first page means the category has no ads.
					if (arr.length() <= 0)
						finishLoading();
				} else {
					owner.adsView.addItems(arr);
					// Loading stays on while pages keep arriving with items; an empty later page
					// turns it off.
					owner.adsView.updateLoading(arr.length() > 0);
				}
			} catch (JSONException e) {
				// An unparsable body is treated like an empty result.
				finishLoading();
			}
		} else
			owner.activity.runOnUiThread(new AdsConnectionErrorRunnable(this));
	}
}
