/*
 * Sends the login form's single field to the server in one of two ways, chosen by the field's tag.
 * With a non-empty tag, the text is an activation code for the e-mail held in the tag; it is saved
 * under "activeCode" and posted for checking, and the reply goes to loginResponseListener. Without
 * a tag, the text must be a valid e-mail and is posted to request a code, and the reply goes to
 * registerResponseListener.
 */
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

    LoginSubmitListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        String input = activity.emailInput.getText().toString();
        // A tagged field holds the activation code for the e-mail stored in the tag
        if (activity.emailInput.getTag() != null && activity.emailInput.getTag().toString().length() > 0) {
            // The code is saved before any reply arrives, so it stays stored even if the server
            // rejects it.
            activity.prefs.setSetting("activeCode", input);
            Vector params = new Vector();
            params.addElement(new RequestParam("email", activity.emailInput.getTag().toString()));
            params.addElement(new RequestParam("code", input));
            ApiRequest request = new ApiRequest("https://www.classifieds.example/engine/api/api5/get_email.php", 1, activity, activity.loginResponseListener, params);
            request.showProgress();
            request.start();
            // return keeps the e-mail check below from running on a code.
            return;
        }
        // An entry that is not a valid address shows the e-mail error toast and sends no request.
        if (!StringUtils.isValidEmail(input)) {
            AppUtils.showToast(activity.getString(R.string.field_error_email), activity);
        } else {
            Vector params = new Vector();
            params.addElement(new RequestParam("email", input));
            ApiRequest request = new ApiRequest("https://www.classifieds.example/engine/api/api4/send_code_email.php", 1, activity, activity.registerResponseListener, params);
            request.showProgress();
            request.start();
        }
    }
}
