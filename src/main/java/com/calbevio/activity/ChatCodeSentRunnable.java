/*
 * Moves ChatValidationPage from phone entry to code entry once the verification code has been
 * sent. It shows a toast, empties and re-hints the input, relabels the button and sets validated
 * to true.
 */
package com.calbevio.activity;

import com.calbevio.R;
import com.calbevio.json.AppUtils;

final class ChatCodeSentRunnable implements Runnable {
    final ChatValidationPage activity;

    ChatCodeSentRunnable(ChatValidationPage chatValidationPage) {
        activity = chatValidationPage;
    }

    @Override
    public final void run() {
        AppUtils.showToast(activity.getString(R.string.chat_verification_message), activity);
        // The same field now takes the code, so the phone number typed earlier is cleared.
        activity.mobileInput.setText("");
        activity.mobileInput.setHint(activity.getString(R.string.field_hint_verification_code));
        activity.signInButton.setText(activity.getText(R.string.activate_chat));
        activity.validated = true;
    }
}
