/*
 * Background task for MasterChatView that reconnects its Smack XMPP connection and stops the chat
 * module service once the connect succeeds.
 */
package com.calbevio.components.chatmodule;

import android.content.Intent;

import com.calbevio.components.chatmodule.services.ChatModuleService;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * Runs off the UI thread, which may not use the network. It connects the paused connection again
 * (the listeners setConnection registered stay on it) and then stops ChatModuleService. A failed
 * connect is ignored and leaves the service running.
 */
final class ReconnectRunnable implements Runnable {
    final MasterChatView chatView;

    ReconnectRunnable(final MasterChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public final void run() {
        try {
            // connect throws when it fails, so the lines below run only after a successful
            // connect.
            chatView.connection.connect();
            Intent chatModuleIntent = new Intent(chatView, ChatModuleService.class);
            // The service is stopped by class, so whatever instance of it is running ends.
            chatView.stopService(chatModuleIntent);
        } catch (SmackException | IOException | XMPPException ignored) {
        }
    }
}
