package com.calbevio.components.chatmodule;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;
import com.calbevio.components.chatmodule.database.BlockedUser;
import com.calbevio.components.chatmodule.database.BlockedUsersTable;

/**
 * Blocks the current chat partner once the warning dialog is confirmed.
 */
final class BlockUserListener implements DialogCallback{
    final MasterChatView chatView;
    BlockUserListener(MasterChatView masterchatview)
    {
        chatView = masterchatview;
    }
    @Override
    public final void onClick(Dialog dialog){
        dialog.dismiss();
        BlockedUser blockeduser = new BlockedUser();
        // A missing username extra becomes "null@service" in ConnectTask, so such values fall back
        // to userChatFrom.
        if (chatView.toEjabberdUsername != null && !chatView.toEjabberdUsername.contains("null"))
            blockeduser.username = chatView.toEjabberdUsername;
        else
            blockeduser.username = chatView.userChatFrom;
        (new BlockedUsersTable(chatView)).insertAndGetId(blockeduser);
    }
}
