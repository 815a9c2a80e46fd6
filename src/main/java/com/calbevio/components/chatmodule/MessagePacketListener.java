/*
 * Handles each incoming chat message on the connection's listener thread. Messages with a body
 * from a sender who isn't blocked are saved as a received history row (type "2") and as a chat
 * list row, then the shown conversation is requeried and the UI refreshed through
 * onRecieveNewMessage. The packet id is read as the ad token and the subject as the sender's
 * mobile, matching what sendDataFunc puts in those fields.
 */
package com.calbevio.components.chatmodule;

import com.welrivo.utils.calendar.CalendarUtils;
import com.calbevio.components.chatmodule.conversation.ChatLog;
import com.calbevio.components.chatmodule.database.ChatHistoryTable;
import com.calbevio.components.chatmodule.database.ChatListItem;
import com.calbevio.components.chatmodule.database.ChatMessage;
import com.calbevio.json.AppUtils;

import java.util.Calendar;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

final class MessagePacketListener implements PacketListener {
    final MasterChatView chatView;

    MessagePacketListener(final MasterChatView chatView) {

        this.chatView = chatView;
    }

    @Override
    public final void processPacket(final Packet packet) {
        final Message message = (Message) packet;

        if (message.getBody() != null) {
            // The bare address drops the resource, so "abc@host/phone" becomes "abc@host".
            final String fromName = StringUtils.parseBareAddress(message.getFrom());
            if(!AppUtils.isBlockedUser(chatView,fromName)) {
                // Becomes the reply target used by sendDataFunc when it is this conversation's.
                if (String.valueOf(message.getPacketID()).equals(chatView.token))
                    chatView.userChatFrom = fromName;
                int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
                String time = com.welrivo.utils.string.StringUtils.formatTime(currentHour + ":" + currentMinute);

                ChatMessage chatHistoryItem = new ChatMessage();
                chatHistoryItem.body = message.getBody().trim();
                chatHistoryItem.time = time;
                chatHistoryItem.id = message.hashCode();
                chatHistoryItem.to = chatView.to_username;
                chatHistoryItem.from = fromName;
                chatHistoryItem.type = "2";
                chatHistoryItem.date = CalendarUtils.today().toString();
                chatHistoryItem.token = message.getPacketID();
                chatHistoryItem.mobile = message.getSubject();

                chatView.chatHistoryController.insertAndGetId(chatHistoryItem);

                ChatListItem chatItem = new ChatListItem();
                chatItem.to = chatView.to_username;
                chatItem.from = fromName;
                chatItem.lastMessage = message.getBody().trim();
                chatItem.dateTime = chatHistoryItem.date+"-"+time;
                chatItem.mobile = message.getSubject();
                // Flag "1" marks a message about one of the user's own ads, as sendDataFunc also
                // does.
                chatItem.flag = AppUtils.isMyAd(chatView, message.getPacketID()) ? "1": "0";
                chatItem.token = message.getPacketID();
                chatView.chatListController.insertAndGetId(chatItem);
                ChatLog.log(fromName);
                // quotes are doubled so the token stays inside the SQL literal
                chatView.messageDataItems = new ChatHistoryTable(chatView).queryWhere("token LIKE '" + String.valueOf(chatView.token).replace("'", "''") + "'");
                // The requery above and this refresh use the open conversation's token, not the
                // message's, so the screen stays on the current chat even when the message belongs
                // to another ad.
                chatView.onRecieveNewMessage(chatView.token);
            }
		}
	}
}
