/*
 * Send button handler; the empty argument tells sendDataFunc to take the message from the chat
 * input.
 */
package com.calbevio.components.chatmodule;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
    final MasterChatView chatView;




    SendClickListener(final MasterChatView chatView){
        this.chatView = chatView;
    }

    @Override
    public final void onClick(View v) {
            chatView.sendDataFunc("");
    }
}
