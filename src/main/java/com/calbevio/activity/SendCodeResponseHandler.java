/*
 * Handles the reply to the phone number sent by ChatValidationPage. It hides the progress
 * indicator and, if the JSON reply has a true "success", calls the page's postOnUiThread.
 */
package com.calbevio.activity;

import com.welrivo.network.Request;
import com.calbevio.R;
import com.calbevio.api.ResponseListener;
import com.calbevio.json.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class SendCodeResponseHandler implements ResponseListener {
    final ChatValidationPage activity;

    SendCodeResponseHandler(ChatValidationPage chatValidationPage) {
        activity = chatValidationPage;
    }

    @Override
    public final void onResponse(Request request, String response) {
        request.hideProgress();
        // A null or empty reply and unparsable JSON both show the registration error toast. A
        // reply whose success is false shows nothing at all.
        if (response != null && response.length() > 0) {
            try {
                if (new JSONObject(response).getBoolean("success")) {
                    activity.postOnUiThread();
                }
            } catch (JSONException e) {
                AppUtils.showToast(activity.getString(R.string.server_register_error), activity);
            }
        } else {
            AppUtils.showToast(activity.getString(R.string.server_register_error), activity);
        }
    }
}
