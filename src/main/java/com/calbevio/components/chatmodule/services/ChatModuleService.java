package com.calbevio.components.chatmodule.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calbevio.components.chatmodule.MasterChatView;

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
        new Thread(new ConnectRunnable(this)).start();
    }
}
