/*
 * Drives both steps of chat phone validation from one button on a ChatValidationPage, using the
 * page's shared mobileInput field. While validated is false, the field is read as a phone number,
 * kept in username and posted to the code-sending endpoint. Once validated is true, the same field
 * is read as the code, kept in password and posted with the stored username for checking. Replies
 * go to the page's sendCodeListener and verifyCodeListener.
 */
package com.calbevio.activity;

import android.view.View;

import com.welrivo.network.RequestParam;
import com.calbevio.R;
import com.calbevio.api.ApiRequest;
import com.calbevio.json.AppUtils;

import java.util.Vector;

final class ChatSendCodeListener implements View.OnClickListener {
    final ChatValidationPage activity;

    ChatSendCodeListener(ChatValidationPage chatValidationPage) {
        activity = chatValidationPage;
    }

    @Override
    public final void onClick(View view) {
        // Before the code was sent the field holds the phone number, afterwards the received code
        if (!activity.validated) {
            // Only 10 or 11 characters pass. A 9-character entry, for example, shows the phone
            // error toast and sends nothing. Only the length is checked, not which characters were
            // typed.
            if (activity.mobileInput.getText().toString().length() < 10 || activity.mobileInput.getText().toString().length() > 11) {
                AppUtils.showToast(activity.getString(R.string.field_error_phone), activity);
            } else {
                // username is set here because the later code check sends it as num.
                activity.username = activity.mobileInput.getText().toString();
                Vector params = new Vector();
                params.addElement(new RequestParam("number", activity.mobileInput.getText().toString()));
                ApiRequest request = new ApiRequest("https://www.classifieds.example/engine/api/api17/sendCode.php", 1, activity, activity.sendCodeListener, params);
                request.showProgress();
                request.start();
            }
        } else {
            activity.password = activity.mobileInput.getText().toString();
            // A code must be exactly 4 characters. password is stored before this check, so it
            // also holds entries that get rejected.
            if (activity.password.length() != 4) {
                AppUtils.showToast(activity.getString(R.string.chat_validation_code_error), activity);
            } else {
                Vector params = new Vector();
                params.addElement(new RequestParam("num", activity.username));
                params.addElement(new RequestParam("code", activity.mobileInput.getText().toString()));
                ApiRequest request = new ApiRequest("https://www.classifieds.example/engine/api/api17/checkCode.php", 1, activity, activity.verifyCodeListener, params);
                request.showProgress();
                request.start();
            }
        }
    }
}
