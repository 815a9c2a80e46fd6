package com.calbevio.activity;

import com.welrivo.network.Request;
import com.calbevio.R;
import com.calbevio.api.ResponseListener;
import com.calbevio.json.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class SendCodeResponseHandler implements ResponseListener {
    final ChatValidationPage activity;

    SendCodeResponseHandler(ChatValidationPage chatvalidationpage) {
        activity = chatvalidationpage;
    }

    @Override
    public final void onResponse(Request task, String s) {
        task.hideProgress();
        if (s != null && s.length() > 0) {
            try {
                if ((new JSONObject(s)).getBoolean("success")) {
                    activity.postOnUiThread();
                    return;
                }
            } catch (JSONException jsonexception) {
                AppUtils.showToast(activity.getString(R.string.server_register_error), activity);
                return;
            }
        } else {
            AppUtils.showToast(activity.getString(R.string.server_register_error), activity);
            return;
        }
    }
}
