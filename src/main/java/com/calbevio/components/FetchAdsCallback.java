/*
 * Receives the ad JSON fetched by token for the detail dialog and stores it on the dialog, or
 * shows a network error and closes the dialog.
 */
package com.calbevio.components;

import com.welrivo.network.Request;
import com.calbevio.R;
import com.calbevio.json.AppUtils;
import com.calbevio.api.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class FetchAdsCallback implements ResponseListener {
    final ItemDetailDialog dialog;

    FetchAdsCallback(ItemDetailDialog itemDetailDialog) {
        dialog = itemDetailDialog;
    }

    private void showError() {
        AppUtils.showToast(dialog.activity.getString(R.string.network_error_try_again), dialog.activity);
        dialog.dismiss();
    }

    @Override
    public final void onResponse(Request task, String jsonRes) {
        // A null or empty body counts as a failure, the same as unparsable JSON.
        if (jsonRes == null || jsonRes.length() <= 0) {
            showError();
            return;
        }
        try {
            dialog.adData = new JSONObject(jsonRes);
            // bindDetails touches views, so it runs on the UI thread through LoadDetailRunnable
            // rather than on the thread that delivers the response.
            dialog.activity.runOnUiThread(new LoadDetailRunnable(this));
        } catch (JSONException e) {
            showError();
        }
    }
}
