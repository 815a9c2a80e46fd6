/*
 * Brings up the chat session on whatever thread runs it. It registers the receipt extension
 * parsers and loads the stored XMPP credentials into MasterChatView's static fields. It then
 * connects and logs in, records the recipient from the launching intent, and finally tells the
 * chat view whether the connection succeeded.
 */
package com.calbevio.components.chatmodule;

import android.content.Intent;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.components.chatmodule.xmpp.XmppConnector;
import com.calbevio.components.chatmodule.xmpp.extensions.ReadReceiptProvider;
import com.calbevio.components.chatmodule.xmpp.extensions.ReceivedReceiptProvider;
import com.calbevio.components.chatmodule.services.ChatModuleService;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

final class ConnectTask implements Runnable {
    final MasterChatView chatView;

    ConnectTask(MasterChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public final void run() {
        // Providers are registered before connecting so that receipt elements in incoming stanzas
        // are parsed into ReceivedReceipt, DeliveryReceiptRequest and ReadReceipt objects.
        ProviderManager.addExtensionProvider("delivery", "urn:xmpp:receipts",
                new ReceivedReceiptProvider());
        ProviderManager.addExtensionProvider("request", (new DeliveryReceiptRequest()).getNamespace(), new DeliveryReceiptRequest.Provider());
        ProviderManager.addExtensionProvider("read", "urn:xmpp:read", new ReadReceiptProvider());

        MasterChatView.ejabberdPassword = UiUtils.getPreference(chatView, "ejabbed_password");
        MasterChatView.ejabberdUsername = UiUtils.getPreference(chatView, "ejabbed_username");
        XmppConnector xmppConnector = new XmppConnector(MasterChatView.host, MasterChatView.port, MasterChatView.service, MasterChatView.ejabberdUsername,
                MasterChatView.ejabberdPassword);
        // Waits for both connect and login to finish; a null result means one of the two steps
        // failed.
        chatView.connection = xmppConnector.connect();
        String toUserName = chatView.getIntent().getStringExtra("CHAT_ADs_USERNAME");
        // The recipient's address is set even when the connection fails; for example, toUserName
        // "ali" with service "svc" gives "ali@svc".
        chatView.toEjabberdUsername = toUserName + "@" + MasterChatView.service;
        chatView.to_username = toUserName;

        // On success the background ChatModuleService is stopped once this view holds its own
        // connection.
        if (chatView.connection != null) {
            chatView.dismissDialog(true);
            chatView.setConnection(chatView.connection);
            Intent service = new Intent(chatView, ChatModuleService.class);
            chatView.stopService(service);
        } else {
            chatView.dismissDialog(false);
        }
    }
}
