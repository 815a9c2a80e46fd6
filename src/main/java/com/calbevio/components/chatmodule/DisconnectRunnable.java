/*
 * Closes the chat activity's XMPP connection and, when the device has a network, starts
 * ChatModuleService. It does network work, so MasterChatView runs it on a new thread when back is
 * pressed.
 */
package com.calbevio.components.chatmodule;

import android.content.Intent;

import com.welrivo.network.NetworkUtils;
import com.calbevio.components.chatmodule.services.ChatModuleService;

import org.jivesoftware.smack.SmackException.NotConnectedException;

final class DisconnectRunnable implements Runnable {
    final MasterChatView chatView;

    DisconnectRunnable(final MasterChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public final void run() {
        try {
            if (chatView.connection != null) {
                chatView.connection.disconnect();
            }
        } catch (NotConnectedException ignored) {
        }
        // Runs even when disconnect fails or there was no connection.
        if (NetworkUtils.isConnected(chatView)) {
            Intent chatModuleIntent = new Intent(chatView, ChatModuleService.class);
            chatView.startService(chatModuleIntent);
        }
    }
}
