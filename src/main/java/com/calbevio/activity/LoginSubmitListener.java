package com.calbevio.activity;

import android.view.View;

import com.welrivo.network.RequestParam;
import com.welrivo.utils.string.StringUtils;
import com.calbevio.R;
import com.calbevio.api.ApiRequest;
import com.calbevio.json.AppUtils;

import java.util.Vector;

final class LoginSubmitListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginSubmitListener(LoginActivity loginactivity) {
        activity = loginactivity;
    }

    @Override
    public final void onClick(View view) {
        String s = activity.emailInput.getText().toString();
        // A tagged field holds the activation code for the e-mail stored in the tag
        if (activity.emailInput.getTag() != null && activity.emailInput.getTag().toString().length() > 0) {
            activity.prefs.setSetting("activeCode", s);
            Vector vector = new Vector();
            vector.addElement(new RequestParam("email", activity.emailInput.getTag().toString()));
            vector.addElement(new RequestParam("code", s));
            ApiRequest apirequest = new ApiRequest("https://www.classifieds.example/engine/api/api5/get_email.php", 1, activity, activity.loginResponseListener, vector);
            apirequest.showProgress();
            apirequest.start();
            return;
        }
        if (!StringUtils.isValidEmail(s)) {
            AppUtils.showToast(activity.getString(R.string.field_error_email), activity);
            return;
        } else {
            Vector vector1 = new Vector();
            vector1.addElement(new RequestParam("email", s));
            ApiRequest apirequest1 = new ApiRequest("https://www.classifieds.example/engine/api/api4/send_code_email.php", 1, activity, activity.registerResponseListener, vector1);
            apirequest1.showProgress();
            apirequest1.start();
            return;
        }
    }
}
