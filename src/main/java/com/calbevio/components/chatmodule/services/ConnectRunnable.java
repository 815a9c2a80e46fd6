/*
 * Runs on the thread that ChatModuleService.onCreate starts. It loads the saved credentials into
 * the service's fields, connects through XmppConnector, stores the connection on the service and
 * registers a MessageListener for chat-type messages.
 */
package com.calbevio.components.chatmodule.services;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.components.chatmodule.database.ChatHistoryTable;
import com.calbevio.components.chatmodule.database.ChatsListTable;
import com.calbevio.components.chatmodule.xmpp.XmppConnector;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;

final class ConnectRunnable implements Runnable {
	final ChatModuleService service;

	ConnectRunnable(ChatModuleService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.ejabberdPassword = UiUtils.getPreference(service,
				"ejabbed_password");
		service.ejabberdUsername = UiUtils.getPreference(
				service, "ejabbed_username");

		// Host, port and service name stay as copied from MasterChatView; only the credentials
		// come from preferences.
		service.connection = new XmppConnector(
				service.host, service.port,
				service.service, service.ejabberdUsername,
				service.ejabberdPassword).connect();
		XMPPConnection connection = service.connection;
		ChatHistoryTable messageStore = ChatHistoryTable
				.getInstance(service);
		ChatsListTable chatListStore = ChatsListTable
				.getInstance(service);
		// When connect() returns null, no listener is added, so nothing is received until the
		// service is created again.
		if (connection != null) {
			connection.addPacketListener(new MessageListener(service,
					messageStore, chatListStore),
					new MessageTypeFilter(
							org.jivesoftware.smack.packet.Message.Type.chat));
		}
	}
}
