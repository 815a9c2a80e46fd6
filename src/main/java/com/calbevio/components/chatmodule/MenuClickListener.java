/*
 * Opens the chat page menu dialog for the ad token, taken from the intent's token extra or else
 * the saved token preference, passing the activity's onSelectMenu as its callback.
 */
package com.calbevio.components.chatmodule;

import android.view.View;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.components.ChatPageMenuDialog;

final class MenuClickListener implements View.OnClickListener {
    final MasterChatView chatView;

    MenuClickListener(final MasterChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public final void onClick(View v) {
        String chatToken = chatView.getIntent().getStringExtra("token");
        if(chatToken==null){
            chatToken = UiUtils.getPreference(chatView, "token");
        }
        new ChatPageMenuDialog(chatView,chatToken,chatView.onSelectMenu);
    }
}
