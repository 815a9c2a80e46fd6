/*
 * Routes the chat screen's menu choices: blocking opens a confirmation dialog whose OK and cancel
 * callbacks come from the chat view, and a contact request sends the given text through the chat
 * view.
 */
package com.calbevio.components.chatmodule;

import com.calbevio.R;
import com.calbevio.json.AppUtils;

final class SelectMenuListener implements MasterChatView.IONSelectMenu {
    final MasterChatView chatView;

    SelectMenuListener(MasterChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public final void onSelectBlockMenu() {
        AppUtils.createDialog(chatView, chatView.getString(R.string.menu_block_user),
                chatView.getString(R.string.msg_block_user_warning), chatView.okBlockClick, chatView.cancelBlockClick).show();
    }

    @Override
    public final void onSelectRequestContactMenu(String message) {
        chatView.sendDataFunc(message);
    }
}
