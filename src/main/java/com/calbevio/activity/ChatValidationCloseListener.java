/*
 * Click handler that only finishes the ChatValidationPage it was built with, closing it without
 * any request or saved value.
 */
package com.calbevio.activity;

import android.view.View;

final class ChatValidationCloseListener implements View.OnClickListener {
    final ChatValidationPage activity;

    ChatValidationCloseListener(ChatValidationPage chatValidationPage) {
        activity = chatValidationPage;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
