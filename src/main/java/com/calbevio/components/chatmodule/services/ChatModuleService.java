/*
 * Background service that holds the chat XMPP connection. onCreate hands the connect work to
 * ConnectRunnable on a new thread, which writes connection and the credential fields, and
 * onDestroy closes whatever connection exists by then. It cannot be bound; NetworkChangeReceiver
 * starts and stops it as connectivity changes.
 */
package com.calbevio.components.chatmodule.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calbevio.components.chatmodule.MasterChatView;

import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;

public class ChatModuleService extends Service {


    XMPPConnection connection;

    String port = MasterChatView.port;
    String host = MasterChatView.host;
    String service = MasterChatView.service;
    String ejabberdUsername = MasterChatView.ejabberdUsername;
    String ejabberdPassword = MasterChatView.ejabberdPassword;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Connecting runs off the main thread, because Android rejects network I/O on the main
        // thread.
        new Thread(new ConnectRunnable(this)).start();
    }

    /**
     * Closes the connection onCreate made, so a service created again does not leave it open
     * beside its own, with its listener storing every message a second time.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (connection != null)
                connection.disconnect();
        } catch (NotConnectedException ignored) {
        }
    }
}
