package com.calbevio.activity;

import android.view.View;

import com.welrivo.network.RequestParam;
import com.calbevio.R;
import com.calbevio.api.ApiRequest;
import com.calbevio.json.AppUtils;

import java.util.Vector;

final class ChatSendCodeListener implements View.OnClickListener {
    final ChatValidationPage activity;

    ChatSendCodeListener(ChatValidationPage chatvalidationpage) {
        activity = chatvalidationpage;
    }

    @Override
    public final void onClick(View view) {
        // Before the code was sent the field holds the phone number, afterwards the received code
        if (!activity.validated) {
            if (activity.mobileInput.getText().toString().length() < 10 || activity.mobileInput.getText().toString().length() > 11) {
                AppUtils.showToast(activity.getString(R.string.field_error_phone), activity);
            } else {
                activity.username = activity.mobileInput.getText().toString();
                Vector vector = new Vector();
                vector.addElement(new RequestParam("number", activity.mobileInput.getText().toString()));
                ApiRequest apirequest = new ApiRequest("https://www.classifieds.example/engine/api/api17/sendCode.php", 1, activity, activity.sendCodeListener, vector);
                apirequest.showProgress();
                apirequest.start();
            }
        } else {
            activity.password = activity.mobileInput.getText().toString();
            if (activity.password.length() != 4) {
                AppUtils.showToast(activity.getString(R.string.chat_validation_code_error), activity);
            } else {
                Vector vector = new Vector();
                vector.addElement(new RequestParam("num", activity.username));
                vector.addElement(new RequestParam("code", activity.mobileInput.getText().toString()));
                ApiRequest apirequest = new ApiRequest("https://www.classifieds.example/engine/api/api17/checkCode.php", 1, activity, activity.verifyCodeListener, vector);
                apirequest.showProgress();
                apirequest.start();
            }
        }
    }
}
