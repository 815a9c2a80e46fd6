/*
 * Handles the order API reply. A non-empty body other than [] that is not a JSON object with a
 * string error field goes to the UI thread. There ShowPayHistoryRunnable reveals the pay history
 * button.
 */
package com.calbevio.components;

import com.welrivo.network.Request;
import com.calbevio.api.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderResponseListener implements ResponseListener {
    final ManageAdDialog dialog;

    OrderResponseListener(ManageAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(Request response, String body) {
        if (body != null && body.length() > 0 && body.compareTo("[]") != 0) {
            try {
                // an error response leaves the pay history button hidden
                String error = new JSONObject(body).getString("error");
                if (error != null) {
                    error.length();
                }
            } catch (JSONException e) {
                // Reached when the body is not a JSON object or has no string error, for example a
                // non-empty array of orders.
                this.dialog.activity.runOnUiThread(new ShowPayHistoryRunnable(this, body));
            }
        }
    }
}
