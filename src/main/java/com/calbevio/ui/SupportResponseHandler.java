/*
 * Handles the reply to a support post after hiding the progress shown on send. A JSON object with
 * success true shows a confirmation and goes back; success false does nothing further. A body that
 * fails to parse, or has no boolean success, shows the not-posted message. An empty or null body
 * shows a connection failure.
 */
package com.calbevio.ui;

import com.welrivo.network.Request;
import com.calbevio.R;
import com.calbevio.api.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class SupportResponseHandler implements ResponseListener {
	final SupportSubmitListener owner;

	SupportResponseHandler(SupportSubmitListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Request request, String body) {
		request.hideProgress();
		if (body != null && body.length() > 0) {
			try {
				JSONObject response = new JSONObject(body);
				if (response.getBoolean("success")) {
					owner.owner.activity.showMessage(owner.owner.activity
							                                      .getString(R.string.support_post));
					owner.owner.activity.onBackPressed();
				}
			} catch (JSONException e) {
				owner.owner.activity.showMessage(owner.owner.activity
						.getString(R.string.no_support_post));
			}
		} else
			owner.owner.activity.showMessage(owner.owner.activity
					.getString(R.string.connection_failed));
	}
}
