/*
 * Handles the reply to a report request and hides progress first. A JSON body with success true
 * shows a confirmation and closes the dialog. A non-JSON body shows report_error and closes when
 * it is the text "null", and a generic error otherwise. An empty or null body shows a
 * network-error toast.
 */
package com.calbevio.components;

import com.welrivo.network.Request;
import com.calbevio.R;
import com.calbevio.api.ResponseListener;
import com.calbevio.json.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ReportResponseListener implements ResponseListener {

    final ReportDialog dialog;

    ReportResponseListener(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Request request, String body) {
        request.hideProgress();
        if (body != null && body.length() > 0) {      // Server response
            try {
                JSONObject result = new JSONObject(body);
                // With success false nothing is shown and the dialog stays open; a missing
                // "success" key throws and lands in the catch.
                if (result.getBoolean("success")) {
                    AppUtils.showToast(dialog.activity.getString(R.string.activity_report_submitted), dialog.activity);
                    dialog.dismiss();
                }
            } catch (JSONException e) {
                if (body != null && body.compareTo("null") == 0) {
                    AppUtils.showToast(dialog.activity.getString(R.string.report_error), dialog.activity);
                    dialog.dismiss();
                } else {
                    AppUtils.showToast(dialog.activity.getString(R.string.an_error), dialog.activity);
                }
            }
        } else {
            AppUtils.showToast(dialog.activity.getString(R.string.network_error_try_again), dialog.activity);
        }
    }
}
