/*
 * Handles each chat message arriving on the service's connection. A message that has a body, from
 * a sender AppUtils does not block, is stored as a received ChatMessage in ChatHistoryTable and
 * summarized as a ChatListItem in ChatsListTable. Unless preferences turn it off, it is then
 * announced with a notification that opens MasterChatView.
 */
package com.calbevio.components.chatmodule.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welrivo.utils.calendar.CalendarUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.components.chatmodule.MasterChatView;
import com.calbevio.components.chatmodule.database.ChatHistoryTable;
import com.calbevio.components.chatmodule.database.ChatListItem;
import com.calbevio.components.chatmodule.database.ChatMessage;
import com.calbevio.components.chatmodule.database.ChatsListTable;
import com.calbevio.json.AppUtils;

import java.util.Calendar;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

final class MessageListener implements PacketListener {
	private final ChatHistoryTable messageStore;
	final ChatModuleService service;
	private final ChatsListTable chatListStore;

	MessageListener(ChatModuleService service,
			ChatHistoryTable messageStore, ChatsListTable chatListStore) {
		this.service = service;
		this.messageStore = messageStore;
		this.chatListStore = chatListStore;
	}

	@Override
	public final void processPacket(Packet packet) {
		Message message = (Message) packet;
		if (message.getBody() != null) {
			// The sender is reduced to its bare address, with the resource dropped, before the
			// block check and before it is stored.
			String fromName = StringUtils.parseBareAddress(message.getFrom());
			if (!AppUtils.isBlockedUser(service, fromName)) {
				int currentHour = Calendar.getInstance().get(
						Calendar.HOUR_OF_DAY);
				int currentMin = Calendar.getInstance().get(Calendar.MINUTE);
				// Hour and minute are joined unpadded before formatTime gets them: 9 and 5 give
				// 9:5.
				String time = com.welrivo.utils.string.StringUtils.formatTime(currentHour + ":" + currentMin);
				// The subject is stored as the sender's mobile, and the thread is saved as the ad
				// name under ADs_NAME.
				String mobile = message.getSubject();
				String adsName = message.getThread();
				UiUtils.setPreference(service, "ADs_NAME",
						adsName);
				ChatMessage item = new ChatMessage();
				item.body = message.getBody().trim();
				item.time = time;
				item.id = message.hashCode();
				item.status = "";
				item.from = fromName;
				// "2" marks a received message; ConversationAdapter treats any type but 1 as
				// incoming and shows this mobile.
				item.type = "2"; 
				item.date = CalendarUtils.today()
						.toString();
				// The packet ID becomes the token of both stored rows; ConversationAdapter selects
				// a conversation by it.
				item.token = message.getPacketID();
				item.mobile = mobile;
				messageStore.insert(item);
				ChatListItem chatItem = new ChatListItem();
				chatItem.adsName = "";
				chatItem.from = fromName;
				chatItem.lastMessage = message.getBody().trim();
				chatItem.dateTime = item.date + "-" + time;
				chatItem.mobile = mobile;
				if (AppUtils.isMyAd(service,
						message.getPacketID())) {
					chatItem.flag = "1";
				} else {
					chatItem.flag = "0";
				}
				chatItem.token = message.getPacketID();
				chatListStore.insertAndGetId(chatItem);
				// Notifications are on unless this preference is exactly false; sound and
				// vibration below follow the same rule.
				if (!UiUtils.getPreference(service,
						"SHOW_CHAT_NOTIF").equals("false")) {
					long when = System.currentTimeMillis();
					final String contentText = message.getBody();
					NotificationManager notificationManager = (NotificationManager) service
							.getSystemService(Context.NOTIFICATION_SERVICE);
					int icon = R.drawable.ic_launcher;
					Notification notification = new Notification(icon,
							contentText, when);
					CharSequence contentTitle = service
							.getString(R.string.app_name);
					Intent notificationIntent = new Intent(
							service,
							MasterChatView.class);
					// The intent carries no extras, so these two preferences are the only record
					// of which chat and sender the notification is for.
					UiUtils.setPreference(service, "token",
							message.getPacketID());
					UiUtils.setPreference(
							service,
							"USER_CHAT_FROM",
							fromName);

					// CLEAR_TOP with SINGLE_TOP brings an existing MasterChatView to the front
					// instead of stacking a new one.
					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent contentIntent = PendingIntent.getActivity(
							service,
							0, notificationIntent,
							0);
					notification.setLatestEventInfo(service,
							contentTitle, contentText, contentIntent);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					boolean beepOff = UiUtils
							.getPreference(service, "BEEP_CHAT_NOTIF")
							.equals("false");
					boolean vibrateOff = UiUtils
							.getPreference(service,
									"VIBRATE_CHAT_NOTIF")
							.equals("false");
					if (!beepOff) {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
					if (!vibrateOff) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
					// Id 0 is reused, so each new message replaces the previous notification
					// instead of adding another.
					notificationManager.notify(0, notification);
				}
			}
		}
	}
}
