/*
 * Chooses where the chat entry leads: with a non-empty ejabbed_username preference it opens the
 * chat tabs directly, otherwise the validation page.
 */
package com.calbevio.ui;

import android.content.Intent;
import android.view.View;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.activity.ChatTabActivity;
import com.calbevio.activity.ChatValidationPage;

final class ChatClickListener implements View.OnClickListener {
    final MyMenuFragment owner;

    ChatClickListener(MyMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (UiUtils.getPreference(owner.activity, "ejabbed_username").length() != 0) {
            owner.activity.startActivity(new Intent(owner.activity, ChatTabActivity.class));
            return;
        }
        Intent intent = new Intent(owner.activity, ChatValidationPage.class);
        // Set only on this path, where no ejabbed_username is stored; the direct path to the chat
        // tabs passes no extras.
        intent.putExtra("START_CHAT_SERVICE", true);
        owner.activity.startActivity(intent);
    }
}
