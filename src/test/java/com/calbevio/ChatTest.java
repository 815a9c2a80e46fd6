/*
 * Robolectric tests that drive the chat feature end to end: each test starts the app, validates or
 * signs in a fresh phone number, posts ads, and has Peer objects send XMPP messages to that
 * number. The tests then check the screens, the local chat tables, the shared preferences and the
 * notifications. Shared state comes from ChatTestBase: controllers maps each activity to its
 * lifecycle controller, listTabs is read as the chat tabs left open by openFromList, and addresses
 * and connections are read as the URLs and XMPP connections seen during the test. Messages arrive
 * asynchronously, so every check on stored or shown data first waits with waitFor, and
 * waitListening is awaited before a peer sends to a freshly registered listener.
 */
package com.calbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevio.activity.ChatTabActivity;
import com.calbevio.activity.ChatValidationPage;
import com.calbevio.components.chatmodule.MasterChatView;
import com.calbevio.components.chatmodule.database.BlockedUser;
import com.calbevio.components.chatmodule.database.BlockedUsersTable;
import com.calbevio.components.chatmodule.database.ChatHistoryTable;
import com.calbevio.components.chatmodule.database.ChatListItem;
import com.calbevio.components.chatmodule.database.ChatMessage;
import com.calbevio.components.chatmodule.database.ChatsListTable;
import com.calbevio.components.chatmodule.services.ChatModuleService;
import com.calbevio.ui.ChatListFragment;
import com.calbevio.ui.OtherChatListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Each test takes fresh numbers from newPhone and filters its table queries by its own ad tokens,
 * so rows left by other tests never enter its counts.
 */
public class ChatTest extends ChatTestBase {

	/** J23: the side menu's chat row validates the phone by an SMS code and makes the chat account. */
	@Test
	public void validatesThePhoneByCode() throws Exception {
		MainActivity main = startChatApp();
		String phone = newPhone();
		tapMenu(main, R.id.btnMyChat);
		ChatValidationPage page = started(main, ChatValidationPage.class);
		EditText field = page.findViewById(R.id.etMobile);

		// Nine digits are rejected with the phone-field error toast.
		field.setText("091212345");
		page.findViewById(R.id.btnSignIn).performClick();
		waitFor("the toast", () -> page.getString(R.string.field_error_phone).equals(lastToast()));

		// askCode and sentCode are the base's helpers for requesting a code for phone and reading
		// that code back.
		askCode(page, phone);
		String code = sentCode(phone);

		// The wrong code is whichever of 1111 and 2222 differs from the real one, so the rejection
		// can never be a lucky match; the page stays open and no chat username is saved.
		submit(page, code.equals("1111") ? "2222" : "1111");
		assertFalse(page.isFinishing());
		assertEquals("", pref("ejabbed_username"));

		// A three-character code brings the code-error toast instead of the phone-field one.
		field.setText("123");
		page.findViewById(R.id.btnSignIn).performClick();
		waitFor("the toast", () -> page.getString(R.string.chat_validation_code_error).equals(lastToast()));

		submit(page, code);
		// Only the right code finishes the page; after that, both the send and check endpoints
		// must have been called over HTTPS, and the phone and code are saved as the chat username
		// and password.
		waitFor("validation", page::isFinishing);
		assertTrue("number and code over https", addresses.containsAll(List.of("https://www.classifieds.example/engine/api/api17/sendCode.php",
				"https://www.classifieds.example/engine/api/api17/checkCode.php")));
		assertEquals(phone, pref("ejabbed_username"));
		assertEquals(code, pref("ejabbed_password"));
		startedService(ChatModuleService.class);
		assertTrue(started(page, ChatTabActivity.class) != null);
		// login opens a separate connection with the saved pair, so a passing check shows the
		// account exists on the chat server.
		assertTrue(login(phone, code).isAuthenticated());
	}

	/** J25: a conversation opened from the chat list; messages go both ways over XMPP and are stored and shown. */
	@Test
	public void chatsWithAnotherUser() throws Exception {
		MainActivity main = startChatApp();
		String me = newPhone();
		// signIn returns the chat tabs, which are finished here; openFromList later reaches the
		// list again from main.
		signIn(main, me).finish();
		Peer seller = new Peer(newPhone());
		// The title carries the seller's number so it stays unique across tests, and the returned
		// token is the key for every history and list query below.
		String title = "آپارتمان " + seller.phone, token = postAd(seller.phone, title);
		seller.send(me, "سلام، آپارتمان هنوز فروشی است", token, title);
		// The first incoming message creates exactly one chat-list row for this token.
		waitFor("the message stored", () -> listed(token).size() == 1);

		MasterChatView chat = openFromList(main, title);
		assertTrue(bubbles(chat).get(0).contains("سلام، آپارتمان هنوز فروشی است"));
		Peer other = new Peer(newPhone()); // another chat meanwhile: stored, but not shown here nor answered from here
		String car = postAd(other.phone, "سمند " + other.phone);
		other.send(me, "ماشین مدل ۹۸ است", car, "سمند " + other.phone);
		waitFor("the other chat stored", () -> stored(car, "ماشین مدل ۹۸ است"));
		// The other ad's message must not add a bubble, because this view shows only its own
		// token's history.
		assertTrue(bubbles(chat).size() == 1 && bubbles(chat).get(0).contains("سلام، آپارتمان هنوز فروشی است"));

		String reply = "عالی، کی می‌توانم ببینم؟";
		((EditText) chat.findViewById(R.id.chatEditText)).setText(reply);
		chat.findViewById(R.id.send).performClick();
		Message got = seller.waitReceived(reply);
		// The outgoing packet carries my number as subject, the ad token as packet id and the ad
		// title as thread.
		assertEquals(List.of(me, token, title), List.of(got.getSubject(), got.getPacketID(), got.getThread()));
		// The reply is stored at index 1, after the seller's message, with type 1; incoming
		// messages get type 2, as checked below.
		ChatMessage sent = history(token).get(1);
		assertEquals(List.of("1", me, reply), List.of(sent.type, sent.mobile, sent.body));
		ChatListItem row = listed(token).get(0);
		// The single list row keeps the latest message from either side; from holds the seller's
		// full chat address and mobile the bare number.
		assertEquals(List.of(reply, seller.phone + "@server.chat.example", seller.phone), List.of(row.lastMessage, row.from, row.mobile));
		assertTrue(bubbles(chat).get(1).contains(reply));

		seller.send(me, "فردا ساعت ۵", token, title);
		// The seller's answer becomes the third bubble and updates the same row rather than adding
		// a second one.
		waitFor("the reply shown", () -> bubbles(chat).size() == 3 && bubbles(chat).get(2).contains("فردا ساعت ۵"));
		assertEquals("2", history(token).get(2).type);
		assertEquals(1, listed(token).size());
		assertEquals("فردا ساعت ۵", listed(token).get(0).lastMessage);

		// paused and back: each message is stored and shown once (the next one waits behind the first)
		controllers.get(chat).pause().resume();
		// Resuming registers the packet listener again; waiting for it keeps the two sends below
		// from racing the registration.
		waitListening("MessagePacketListener");
		seller.send(me, "ساعت ۶ بهتر است", token, title);
		seller.send(me, "منتظرم", token, title);
		waitFor("the messages shown", () -> stored(token, "منتظرم") && bubbles(chat).stream().anyMatch(b -> b.contains("منتظرم")));
		// Five is 1 + 1 + 1 + 2: the first message, my reply, the answer and the two sent after
		// the resume, so neither new message was stored or shown twice.
		assertEquals(5, history(token).size());
		assertEquals(5, bubbles(chat).size());

		// the chat server out of reach: asking for the number is neither sent nor stored, and says so
		MasterChatView.port = "1";
		try {
			MasterChatView cut = (MasterChatView) Robolectric.buildActivity(MasterChatView.class, new Intent(app(), MasterChatView.class)
					.putExtra("token", token).putExtra("ADs_NAME", title).putExtra("USER_CHAT_FROM", seller.phone + "@" + HOST)).setup().get();
			// The edit box is disabled once the connection attempt fails, and only then is the
			// menu tried.
			waitFor("the connection given up", () -> !cut.findViewById(R.id.chatEditText).isEnabled());
			tapChatMenu(cut, R.id.request_contact);
			// Request-contact only shows the network error toast, and the history stays at five
			// rows.
			assertEquals(cut.getString(R.string.network_error_try_again), lastToast());
			assertEquals(5, history(token).size());
		} finally {
			MasterChatView.port = "5222";
		}
	}

	/** J24: the chat tabs list my ads' chats and others' ads' chats, with the ad title, last message, time and masked number. */
	@Test
	public void listsChatsInTwoTabs() throws Exception {
		MainActivity main = startChatApp();
		String me = newPhone();
		ChatTabActivity empty = signIn(main, me);
		// Before any chat exists, both tabs show their empty view.
		assertEquals(View.VISIBLE, tab(empty, ChatListFragment.class).findViewById(R.id.emptyChat).getVisibility());
		assertEquals(View.VISIBLE, tab(empty, OtherChatListFragment.class).findViewById(R.id.emptyChat).getVisibility());
		empty.finish();

		// three of his ads and one of mine, each with a picture
		Peer peer = new Peer(newPhone());
		Map<String, String> titleOf = new HashMap<>();
		for (String t : List.of("پژو ", "یخچال ساید ", "مبل ")) {
			// The token returned for each posted ad keys titleOf, which maps each of the peer's
			// three ads to its title.
			String token = AdDetailTest.postAd(t + peer.phone, "11", "101", "", 1, "ch", peer.phone).getString("token");
			titleOf.put(token, t + peer.phone);
			peer.send(me, "قیمت نهایی؟", token, t + peer.phone);
		}
		// his is the ad whose title starts with the first prefix; its row gets the detailed check
		// below.
		String his = titleOf.keySet().stream().filter(t -> titleOf.get(t).startsWith("پژو")).findFirst().get(), hisTitle = titleOf.get(his);
		String myTitle = "دوچرخه " + me, mine = AdDetailTest.postAd(myTitle, "11", "101", "", 1, "ch", me).getString("token");
		// addMyAd registers the ad as one of mine; its chat is then expected in the my-ads tab,
		// and the peer's three in the others tab.
		addMyAd(mine, myTitle);
		peer.send(me, "دوچرخه را می‌خرم", mine, myTitle);
		waitFor("all stored", () -> titleOf.keySet().stream().allMatch(t -> listed(t).size() == 1) && listed(mine).size() == 1);

		tapMenu(main, R.id.btnMyChat);
		ChatTabActivity tabs = started(main, ChatTabActivity.class);
		// Two tabs, labelled my posts and others' posts, and the pager opens on the second one,
		// index 1.
		assertEquals(2, tabs.getActionBar().getTabCount());
		assertEquals(List.of(tabs.getString(R.string.side_menu_my_posts)), texts(tabs.getActionBar().getTabAt(0).getCustomView()));
		assertEquals(List.of(tabs.getString(R.string.others_posts)), texts(tabs.getActionBar().getTabAt(1).getCustomView()));
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
		// Masking keeps the first four digits and everything from index 7, replacing three:
		// 09121234567 becomes 0912XXX4567 before fa.
		String masked = fa(peer.phone.substring(0, 4) + "XXX" + peer.phone.substring(7));

		ListView others = tab(tabs, OtherChatListFragment.class).findViewById(R.id.chatList);
		// Titles come in asynchronously, so the wait holds until every row's first text is one of
		// the three known titles.
		waitFor("the ad titles", () -> rows(others).stream().allMatch(r -> titleOf.containsValue(texts(r).get(0))));
		View row = rows(others).stream().filter(r -> texts(r).contains(hisTitle)).findFirst().get();
		// A row reads title, last message, fa of the second '-' separated piece of the stored
		// dateTime, and the masked number.
		assertEquals(List.of(hisTitle, "قیمت نهایی؟", fa(listed(his).get(0).dateTime.split("-")[1]), masked), texts(row));
		assertEquals(3, rows(others).size());
		ListView my = tab(tabs, ChatListFragment.class).findViewById(R.id.chatList);
		waitFor("the ad title", () -> texts(rows(my).get(0)).contains(myTitle));
		assertEquals(List.of(myTitle, "دوچرخه را می‌خرم", fa(listed(mine).get(0).dateTime.split("-")[1]), masked), texts(rows(my).get(0)));
		assertEquals(1, rows(my).size());
		// the ads' pictures (16 px squares) replace the placeholders
		for (ListView list : List.of(my, others))
			waitFor("the pictures", () -> rows(list).stream().allMatch(r -> ((ImageView) r.findViewById(R.id.adsImage)).getDrawable().getIntrinsicWidth() == 16));

		// each row opens under its own ad's title, also when tapped before the titles came again
		OtherChatListFragment othersTab = (OtherChatListFragment) tabs.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OtherChatListFragment).findFirst().get();
		// The first pass taps the rows as first built, the second after reloadChats; each tap must
		// start MasterChatView with the peer's chat address.
		for (boolean reloaded : new boolean[] { false, true }) {
			if (reloaded)
				othersTab.reloadChats();
			List<View> rows = rows(others);
			for (int i = 0; i < rows.size(); i++) {
				others.performItemClick(rows.get(i), i, 0);
				Intent open = shadowOf(tabs).getNextStartedActivity();
				assertEquals(MasterChatView.class.getName(), open.getComponent().getClassName());
				assertEquals(peer.phone + "@server.chat.example", open.getStringExtra("USER_CHAT_FROM"));
				// Before the reload the title is matched through the intent's token, after it
				// against the tapped row's own text, so a title list out of step with the rows
				// fails in either pass.
				assertEquals(reloaded ? texts(rows.get(i)).get(0) : titleOf.get(open.getStringExtra("token")), open.getStringExtra("ADs_NAME"));
			}
		}
	}

	/** J24/J25: a 10-digit number, which validation takes, is masked in the chat list and the conversation. */
	@Test
	public void masksATenDigitNumber() throws Exception {
		MainActivity main = startChatApp();
		String me = newPhone();
		signIn(main, me).finish();
		// substring(1) drops the first digit, leaving a number one digit shorter than newPhone's.
		Peer peer = new Peer(newPhone().substring(1));
		String token = postAd(peer.phone, "مبل " + peer.phone);
		ChatMessage earlier = new ChatMessage(); // a message of an earlier day
		earlier.body = "هنوز هست؟";
		earlier.time = "21:05";
		earlier.date = "1399/1/15";
		earlier.token = token;
		earlier.type = "2";
		earlier.mobile = peer.phone;
		// Inserted straight into the history table, so it comes before the live message and falls
		// on an earlier day.
		new ChatHistoryTable(app()).insertAndGetId(earlier);
		peer.send(me, "سلام", token, "مبل " + peer.phone);
		waitFor("the message stored", () -> listed(token).size() == 1);
		// The same slice is used as for longer numbers: four digits, XXX, then everything from
		// index 7, so 9121234567 shows as 9121XXX567 with three trailing digits.
		String masked = fa(peer.phone.substring(0, 4) + "XXX" + peer.phone.substring(7));

		MasterChatView chat = openFromList(main, "مبل " + peer.phone);
		assertTrue(texts(rows(tab(listTabs, OtherChatListFragment.class).findViewById(R.id.chatList)).get(0)).contains(masked));
		// The live message is the second bubble; its texts at positions 1 and 2 are the masked
		// number and the body.
		assertEquals(List.of(masked, "سلام"), bubbles(chat).get(1).subList(1, 3));
		// drawn from the bottom up, as when scrolling back, each day still heads its first message
		ListView list = chat.findViewById(R.id.chatList);
		// Rows are built from last to first, each getView call passing null so no view is reused,
		// and the result must equal the normal top-down bubbles.
		List<List<String>> up = new ArrayList<>();
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--)
			up.add(0, texts(list.getAdapter().getView(i, null, list)));
		// The first row starts with the day heading, fa of 15 plus the month name, then the masked
		// number.
		assertEquals(List.of(fa("15") + " فروردین", masked), up.get(0).subList(0, 2));
		assertEquals(bubbles(chat), up);
	}

	/** J26: I ask for the seller's number and get it; he asks for mine and I confirm. */
	@Test
	public void requestsAndRevealsPhoneNumbers() throws Exception {
		MainActivity main = startChatApp();
		String me = newPhone();
		signIn(main, me).finish();
		Peer seller = new Peer(newPhone());
		String title = "لپ‌تاپ " + seller.phone, token = postAd(seller.phone, title);
		seller.send(me, "سلام", token, title);
		waitFor("the message stored", () -> listed(token).size() == 1);
		MasterChatView chat = openFromList(main, title);
		String masked = fa(seller.phone.substring(0, 4) + "XXX" + seller.phone.substring(7));
		// Until the number is revealed, the first bubble shows only its masked form.
		assertTrue(bubbles(chat).get(0).contains(masked));

		// Asking sends REQUEST_CONTACT with my number as subject and adds a local status bubble,
		// while the preference keyed by the seller's number stays empty.
		tapChatMenu(chat, R.id.request_contact);
		assertEquals(me, seller.waitReceived("REQUEST_CONTACT").getSubject());
		assertEquals(List.of("درخواست شماره تماس ارسال شد"), bubbles(chat).get(1));
		assertEquals("", pref(seller.phone));

		// A SEND_CONTACT reply sets that preference to 1, unmasks the number in the first bubble
		// and adds a third bubble with a call view.
		seller.send(me, "SEND_CONTACT", token, title);
		waitFor("the number shown", () -> bubbles(chat).size() == 3);
		assertEquals("1", pref(seller.phone));
		assertTrue(bubbles(chat).get(0).contains(fa(seller.phone)));
		View call = rows(chat.findViewById(R.id.chatList)).get(2).findViewById(R.id.call);
		assertTrue(texts(call).contains(fa(seller.phone)));
		// Tapping call must start ACTION_CALL with a tel: URI of the bare number.
		call.performClick();
		Intent dial = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + seller.phone, dial.getDataString());

		// The seller's own REQUEST_CONTACT becomes the fourth bubble; tapping it and confirming
		// the dialog sends SEND_CONTACT back with my number as subject.
		seller.send(me, "REQUEST_CONTACT", token, title);
		waitFor("the request shown", () -> bubbles(chat).size() == 4);
		ListView list = chat.findViewById(R.id.chatList);
		list.performItemClick(rows(list).get(3), 3, 0);
		tapDialogButton(android.R.string.ok);
		assertEquals(me, seller.waitReceived("SEND_CONTACT").getSubject());
		tapMenu(main, R.id.btnMyChat);
		ListView chats = tab(started(main, ChatTabActivity.class), OtherChatListFragment.class).findViewById(R.id.chatList);
		// After that exchange the chat list row also shows the seller's number unmasked.
		assertTrue(texts(rows(chats).get(0)).contains(fa(seller.phone)));
	}

	/** J27: a blocked user's messages are dropped, in the conversation and in the background; others still arrive. */
	@Test
	public void blocksAUser() throws Exception {
		MainActivity main = startChatApp();
		String me = newPhone();
		signIn(main, me).finish();
		Peer pest = new Peer(newPhone());
		Peer buyer = new Peer(pest.phone.substring(1)); // the same digits without the leading zero: someone else
		// Here the ad is mine, so both the pest and the buyer write to me about it.
		String title = "گوشی " + me, token = postAd(me, title);
		pest.send(me, "سلام", token, title);
		waitFor("the message stored", () -> listed(token).size() == 1);
		MasterChatView chat = openFromList(main, title);

		// Blocking through the menu and its dialog leaves exactly one BlockedUsersTable entry,
		// holding the pest's full chat address rather than the bare number.
		tapChatMenu(chat, R.id.blockUser);
		tapDialogButton(android.R.string.ok);
		List<?> blocked = new BlockedUsersTable(chat).queryWhere("");
		assertEquals(pest.phone + "@server.chat.example", ((BlockedUser) blocked.get(blocked.size() - 1)).username);
		assertEquals(1, blocked.size());
		pest.send(me, "جواب بده", token, title);
		buyer.send(me, "هنوز هست؟", token, title);
		// The buyer's number differs from the pest's only by the leading zero, so the block must
		// match the whole address; waiting for the buyer's message shows delivery still works
		// before the pest's is asserted absent.
		waitFor("the other buyer's message", () -> stored(token, "هنوز هست؟"));
		assertFalse(stored(token, "جواب بده"));

		chat.onBackPressed();
		leave(chat);
		// After leaving, the background service is created from the intent it was started with,
		// since Robolectric only records service starts.
		Robolectric.buildService(ChatModuleService.class, startedService(ChatModuleService.class)).create();
		// The service registers a MessageListener, and the same block must hold there.
		waitListening("MessageListener");
		pest.send(me, "چرا جواب نمی‌دهی", token, title);
		buyer.send(me, "خبری نشد؟", token, title);
		waitFor("the other buyer's message", () -> stored(token, "خبری نشد؟"));
		assertFalse(stored(token, "چرا جواب نمی‌دهی"));
	}

	/** J28: one chat deleted from its menu, then all chats from the chat tabs' menu after a cancelled try. */
	@Test
	public void deletesOneChatAndAllChats() throws Exception {
		MainActivity main = startChatApp();
		String me = newPhone();
		signIn(main, me).finish();
		Peer seller = new Peer(newPhone());
		String wardrobe = "کمد " + seller.phone, a = postAd(seller.phone, wardrobe);
		String desk = "میز " + seller.phone, b = postAd(seller.phone, desk);
		seller.send(me, "کمد نو است", a, wardrobe);
		seller.send(me, "میز چوبی است", b, desk);
		waitFor("both stored", () -> listed(a).size() == 1 && listed(b).size() == 1);

		MasterChatView chat = openFromList(main, wardrobe);
		// Deleting from the conversation's menu finishes it and removes history and list rows for
		// that token only; the other ad keeps 1 + 1 = 2 rows.
		tapChatMenu(chat, R.id.deleteChat);
		assertTrue(chat.isFinishing());
		assertEquals(0, history(a).size() + listed(a).size());
		assertEquals(2, history(b).size() + listed(b).size());

		ChatTabActivity tabs = listTabs; // back on the chat tabs
		// After a stop and restart, the others tab must show only the desk chat.
		controllers.get(tabs).pause().stop().restart().resume();
		ListView list = tab(tabs, OtherChatListFragment.class).findViewById(R.id.chatList);
		waitFor("the ad title", () -> texts(rows(list).get(0)).contains(desk));
		assertEquals(1, rows(list).size());
		// notifMenu opens the tabs' settings dialog; cancelling the delete-all confirmation leaves
		// the desk row in place.
		notifMenu(tabs).findViewById(R.id.deleteNotif).performClick();
		tapDialogButton(android.R.string.cancel);
		assertEquals(1, listed(b).size());
		notifMenu(tabs).findViewById(R.id.deleteNotif).performClick();
		// Confirming leaves both tables with no rows, and the tab swaps its list for the empty
		// view.
		tapDialogButton(android.R.string.ok);
		assertEquals(0, new ChatHistoryTable(tabs).queryWhere("").size() + new ChatsListTable(tabs).queryWhere("").size());
		waitFor("the tabs emptied", () -> tab(tabs, OtherChatListFragment.class).findViewById(R.id.emptyChat).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tab(tabs, OtherChatListFragment.class).findViewById(R.id.chatList).getVisibility());
	}

	/** J29: with the app in the background the service stores chats and notifies, as the chat settings say. */
	@Test
	public void notifiesOfChatsInTheBackground() throws Exception {
		MainActivity main = startChatApp();
		String me = newPhone();
		ChatTabActivity tabs = signIn(main, me);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Peer buyer = new Peer(newPhone());
		String title = "تلویزیون " + me, token = postAd(me, title);
		// With only the tabs open, a buyer's message is stored, listed with flag 1 and notified
		// with the app name, the body, and both sound and vibration.
		addMyAd(token, title);

		buyer.send(me, "سلام، قیمت؟", token, title);
		waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals(app().getString(R.string.app_name), shadowOf(n).getContentTitle());
		assertEquals("سلام، قیمت؟", shadowOf(n).getContentText());
		// The mask keeps only the sound and vibrate bits of defaults, so other bits can't change
		// the result.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
		assertTrue(stored(token, "سلام، قیمت؟"));
		assertEquals("1", listed(token).get(0).flag);
		// The last message's token, sender address and title are saved to preferences, and the
		// notification's content intent later opens that conversation.
		assertEquals(List.of(token, buyer.phone + "@server.chat.example", title), List.of(pref("token"), pref("USER_CHAT_FROM"), pref("ADs_NAME")));

		Dialog settings = notifMenu(tabs);
		// With beep and vibrate off, the next notification must carry neither bit, while the
		// message still replaces the row's last message.
		settings.findViewById(R.id.beepNotif).performClick();
		settings.findViewById(R.id.vibrateNotif).performClick();
		nm.cancelAll();
		buyer.send(me, "هستید؟", token, title);
		waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
		n = shadowOf(nm).getNotification(0);
		assertEquals("هستید؟", shadowOf(n).getContentText());
		assertEquals(0, n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
		assertEquals("هستید؟", listed(token).get(0).lastMessage);
		assertEquals(1, listed(token).size());

		// With notifications off, the two messages are stored but nothing is posted.
		settings.findViewById(R.id.showNotif).performClick();
		nm.cancelAll();
		buyer.send(me, "الو", token, title);
		buyer.send(me, "جواب بدهید", token, title);
		waitFor("the messages stored", () -> stored(token, "جواب بدهید"));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// n still holds the second notification; its saved intent opens the conversation with 1 +
		// 1 + 2 = 4 stored bubbles.
		MasterChatView chat = (MasterChatView) Robolectric.buildActivity(MasterChatView.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		waitListening("MessagePacketListener");
		assertEquals(4, bubbles(chat).size());
		assertTrue(bubbles(chat).get(3).contains("جواب بدهید"));
		((EditText) chat.findViewById(R.id.chatEditText)).setText("ببخشید، ۲ میلیون");
		chat.findViewById(R.id.send).performClick();
		assertEquals(token, buyer.waitReceived("ببخشید، ۲ میلیون").getPacketID());
		// Replying from the opened conversation leaves the row's flag at 1.
		assertEquals("1", listed(token).get(0).flag);

		shadowOf(app()).clearStartedServices(); // connectivity back: the receiver starts the service; gone: stops it
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the service started", () -> shadowOf(app()).peekNextStartedService() != null);
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(ChatModuleService.class.getName(), started.getComponent().getClassName());
		// The recorded start intent is used to create the service by hand, since Robolectric does
		// not run it.
		ServiceController<ChatModuleService> service = Robolectric.buildService(ChatModuleService.class, started).create();
		waitListening("MessageListener");
		while (shadowOf(app()).getNextStoppedService() != null);
		// The empty loop above drained earlier stop records, so the wait below sees only a stop
		// caused by this lost-network broadcast.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the service stopped", () -> shadowOf(app()).getNextStoppedService() != null);
		// ended, the service leaves no connection listening behind for the next one to double
		service.destroy();
		// After destroy, no connection may be both connected and still carrying a MessageListener.
		assertFalse(connections.stream().anyMatch(c -> c.isConnected() && listenerNames(c).contains("MessageListener")));
	}

	/** J30: the chat notification settings are kept, and beep and vibrate are greyed out while notifications are off. */
	@Test
	public void keepsChatNotificationSettings() throws Exception {
		MainActivity main = startChatApp();
		// validate returns the validation page, from which the chat tabs were started.
		ChatTabActivity tabs = started(validate(main, newPhone()), ChatTabActivity.class);
		Dialog menu = notifMenu(tabs);
		CheckBox show = menu.findViewById(R.id.showNotifCheckBox), beep = menu.findViewById(R.id.beepNotifCheckBox),
				vibrate = menu.findViewById(R.id.vibrateNotifCheckBox);
		// A fresh account starts with all three boxes checked and the beep and vibrate rows
		// enabled.
		assertTrue(show.isChecked() && beep.isChecked() && vibrate.isChecked() && beep.isEnabled() && vibrate.isEnabled());

		// Clicking the show row unchecks the box and writes false to both SHOW_CHAT_NOTIF and
		// CHAT_NOTIF_ITEMS_ENABLE; clicking the box itself turns both back to true.
		menu.findViewById(R.id.showNotif).performClick();
		assertEquals(List.of("false", "false"), List.of(pref("SHOW_CHAT_NOTIF"), pref("CHAT_NOTIF_ITEMS_ENABLE")));
		assertFalse(show.isChecked());
		assertGreyed(menu, true);
		show.performClick();
		assertEquals(List.of("true", "true"), List.of(pref("SHOW_CHAT_NOTIF"), pref("CHAT_NOTIF_ITEMS_ENABLE")));
		assertGreyed(menu, false);

		// Beep is changed through its box and vibrate through its row, and both paths store false.
		beep.performClick();
		menu.findViewById(R.id.vibrateNotif).performClick();
		assertEquals(List.of("false", "false"), List.of(pref("BEEP_CHAT_NOTIF"), pref("VIBRATE_CHAT_NOTIF")));
		menu.dismiss();
		// Reopening the menu checks that the boxes are read back from preferences rather than kept
		// in the old dialog's views.
		menu = notifMenu(tabs);
		assertTrue(((CheckBox) menu.findViewById(R.id.showNotifCheckBox)).isChecked());
		assertFalse(((CheckBox) menu.findViewById(R.id.beepNotifCheckBox)).isChecked());
		assertFalse(((CheckBox) menu.findViewById(R.id.vibrateNotifCheckBox)).isChecked());
		assertGreyed(menu, false);

		((CheckBox) menu.findViewById(R.id.showNotifCheckBox)).performClick();
		// Unchecking show also persists, so the next dialog opens unchecked and greyed.
		menu.dismiss();
		menu = notifMenu(tabs);
		assertFalse(((CheckBox) menu.findViewById(R.id.showNotifCheckBox)).isChecked());
		assertGreyed(menu, true);
	}

	/**
	 * For the beep and vibrate rows, the row and its check box are enabled exactly when greyed is
	 * false, and the label's text colour is light_gray when greyed and default_text_color
	 * otherwise.
	 */
	private static void assertGreyed(Dialog menu, boolean greyed) {
		int colour = app().getColor(greyed ? R.color.light_gray : R.color.default_text_color);
		for (int[] row : new int[][] { { R.id.beepNotif, R.id.beepNotifCheckBox, R.id.beepNotifText }, { R.id.vibrateNotif, R.id.vibrateNotifCheckBox, R.id.vibrateNotifText } }) {
			assertEquals(!greyed, menu.findViewById(row[0]).isEnabled());
			assertEquals(!greyed, menu.findViewById(row[1]).isEnabled());
			assertEquals(colour, ((TextView) menu.findViewById(row[2])).getCurrentTextColor());
		}
	}
}
