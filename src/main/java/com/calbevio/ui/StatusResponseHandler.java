/*
 * Merges a status reply into the fragment's items. The reply is a JSON object keyed by ad token,
 * and each item with a matching entry gets that entry's t value stored under d in its own JSON.
 * The grid is redrawn on the UI thread afterwards, even when parsing stopped early.
 */
package com.calbevio.ui;

import com.welrivo.network.Request;
import com.calbevio.data.TableRecord;
import com.calbevio.json.AppUtils;
import com.calbevio.api.ResponseListener;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

final class StatusResponseHandler implements ResponseListener
{
	final TagItemsFragment fragment;

	StatusResponseHandler(TagItemsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(Request req, String response) {
		if (response != null && response.length() > 0) {
			try {
				JSONObject obj = new JSONObject(response);
				for (TableRecord item : (Vector<TableRecord>) fragment.items) {
					String token = AppUtils.optStringOrEmpty(item.jsonValues, "token");
					// Items with an empty token are left untouched.
					if ((token != null) && (token.length() > 0)) {
						JSONObject status = obj.optJSONObject(token);
						if (status != null)
							item.jsonValues.put("d", AppUtils.optStringOrEmpty(status, "t"));
					}
				}
			} catch (JSONException e) {
			}
			fragment.activity.runOnUiThread(new StatusRefreshTask(this));
		}
	}
}
