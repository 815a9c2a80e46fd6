/*
 * Handles the reply to the code check sent by ChatValidationPage. Progress is hidden, and a true
 * "success" in the JSON reply calls the page's completeLogin.
 */
package com.calbevio.activity;

import com.welrivo.network.Request;
import com.calbevio.R;
import com.calbevio.api.ResponseListener;
import com.calbevio.json.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifyCodeResponseHandler implements ResponseListener {
    final ChatValidationPage activity;

    VerifyCodeResponseHandler(ChatValidationPage chatValidationPage) {
        activity = chatValidationPage;
    }

    @Override
    public final void onResponse(Request request, String response) {
        request.hideProgress();
        // A null or empty reply shows the connection toast, and bad JSON or a missing key shows
        // the code error toast. A false success shows nothing and leaves the page open for another
        // try.
        if (response != null && response.length() > 0) {
            try {
                if (new JSONObject(response).getBoolean("success")) {
                    activity.completeLogin();
                }
            } catch (JSONException e) {
                AppUtils.showToast(activity.getString(R.string.chat_validation_code_error), activity);
            }
        } else {
            AppUtils.showToast(activity.getString(R.string.connection_failed), activity);
        }
    }
}
