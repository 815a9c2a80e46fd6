package com.calbevio.components.chatmodule;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.components.chatmodule.database.BlockedUser;
import com.calbevio.components.chatmodule.database.BlockedUsersTable;

/**
 * Blocks the current chat partner once the warning dialog is confirmed.
 */
final class BlockUserListener implements DialogCallback{
    final MasterChatView chatView;
    BlockUserListener(MasterChatView chatView)
    {
        this.chatView = chatView;
    }
    @Override
    public final void onClick(Dialog dialog){
        dialog.dismiss();
        BlockedUser blockedUser = new BlockedUser();
        // A missing username extra becomes "null@service" in ConnectTask, so such values fall back
        // to userChatFrom, and before any message this time (opened from the chat list or a
        // notification) to the sender sendDataFunc would reply to: the intent's, then the pref's.
        if (chatView.toEjabberdUsername != null && !chatView.toEjabberdUsername.startsWith("null@"))
            blockedUser.username = chatView.toEjabberdUsername;
        else if (chatView.userChatFrom != null)
            blockedUser.username = chatView.userChatFrom;
        else
            blockedUser.username = chatView.getIntent().hasExtra("USER_CHAT_FROM") ? chatView.getIntent().getStringExtra("USER_CHAT_FROM") : UiUtils.getPreference(chatView, "USER_CHAT_FROM");
        (new BlockedUsersTable(chatView)).insertAndGetId(blockedUser);
    }
}
