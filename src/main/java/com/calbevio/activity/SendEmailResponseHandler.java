/*
 * Handles the reply to the request for an e-mailed code. After progress is hidden, a true
 * "send_email" opens a dialog whose button goes to EmailSentDialogListener, which moves the login
 * screen into preregister mode.
 */
package com.calbevio.activity;

import com.welrivo.network.Request;
import com.calbevio.R;
import com.calbevio.api.ResponseListener;
import com.calbevio.json.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class SendEmailResponseHandler implements ResponseListener {
    final LoginActivity activity;

    SendEmailResponseHandler(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void onResponse(Request request, String response) {
        request.hideProgress();
        // No reply gives the connection toast, and bad JSON or a missing key gives the no-e-mail
        // toast. A false send_email shows nothing.
        if (response != null && response.length() > 0) {
            try {
                if (new JSONObject(response).getBoolean("send_email"))
                    AppUtils.showDialogWithCallback(activity.getString(R.string.account_email_sent), activity.getString(R.string.user_account), new EmailSentDialogListener(this), activity);
            } catch (JSONException e) {
                AppUtils.showToast(activity.getString(R.string.no_email_registered), activity);
            }
        } else {
            AppUtils.showToast(activity.getString(R.string.connection_failed), activity);
        }
    }
}
