/*
 * Gives the chat tests their shared steps. The @Before hook registers one global creation listener
 * so every Smack connection lands in connections. Screen helpers drive the app under Robolectric:
 * side menu, validation page, chat tabs and conversation. Peer makes other users through the same
 * HTTP API and a direct Smack login. A test usually runs startChatApp, then validate or signIn,
 * then openFromList, and waitListening holds each step until a logged-in connection carries the
 * expected listener. The @After hook drops the default crash handler, deletes the recorded myAds
 * rows and disconnects every recorded connection, ignoring failures.
 */
package com.calbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calbevio.activity.ChatTabActivity;
import com.calbevio.activity.ChatValidationPage;
import com.calbevio.components.chatmodule.database.BlockedUsersTable;
import com.calbevio.components.chatmodule.database.ChatHistoryTable;
import com.calbevio.components.chatmodule.database.ChatListItem;
import com.calbevio.components.chatmodule.database.ChatMessage;
import com.calbevio.components.chatmodule.database.ChatsListTable;
import com.calbevio.components.chatmodule.database.MyAd;
import com.calbevio.components.chatmodule.database.MyAdsTable;
import com.calbevio.components.chatmodule.MasterChatView;
import com.calbevio.components.chatmodule.services.ChatModuleService;
import com.calbevio.ui.OtherChatListFragment;
import com.welrivo.utils.ui.UiUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers of the chat tests: phone validation through the stand-in server (the SMS code read from
 * its outbox), other chat users as plain Smack clients, and the app's XMPP connections, watched so a
 * test can wait until the app listens, and closed at the end as the app's process end would.
 */
public abstract class ChatTestBase extends AppTest {
	static final String HOST = "server.chat.example";
	static final String API = "http://www.classifieds.example/engine/api/";

	/** Every XMPP connection made in the test (the app's and the peers'). */
	static final List<XMPPConnection> connections = new CopyOnWriteArrayList<>();
	/**
	 * Static and set once, because the creation listener is registered JVM-wide and outlives a
	 * test; adding it again in each test would record every connection several times.
	 */
	static boolean watching;

	@Before
	public void watchConnections() {
		// Cleared at the start of each test so that waitListening and the @After hook see only
		// this test's connections.
		connections.clear();
		// Screens built by started in an earlier test are forgotten, so leave can only act on this
		// test's activities.
		controllers.clear();
		if (!watching)
			XMPPConnection.addConnectionCreationListener(connections::add);
		watching = true;
	}

	/**
	 * Starts the app with no chats, as a new install. (DatabaseHelper.getDbPath puts the database at
	 * /data/data/com.calbevio/..., which under Robolectric is one host file kept from test to test,
	 * so the chat tables are emptied here and the rows a test adds to myAds are taken out after it.)
	 */
	static MainActivity startChatApp() {
		MainActivity main = startApp();
		new ChatHistoryTable(main).deleteAll();
		new ChatsListTable(main).deleteAll();
		// The where clause "1 = 1" matches every row, so every blocked user is removed.
		new BlockedUsersTable(main).deleteWhere("1 = 1");
		return main;
	}

	static final List<String> myAds = new ArrayList<>();

	/** Records an ad as posted from this phone, as the new-ad form does after posting (J14). */
	static void addMyAd(String token, String title) {
		MyAd ad = new MyAd();
		ad.adsToken = token;
		// The title is put between quotes as it is, so data holds a JSON object with the token and
		// title.
		ad.data = "{\"token\":\"" + token + "\",\"title\":\"" + title + "\"}";
		new MyAdsTable(app()).insertAndGetId(ad);
		// Remembered so that closeConnections deletes exactly the rows this test added and leaves
		// any other myAds rows alone.
		myAds.add(token);
	}

	/**
	 * Closes the XMPP connections and takes back MainActivity's CrashReporter (a JVM-wide handler
	 * that ends the process), so that an app thread outliving the test cannot end the test run.
	 */
	@After
	public void closeConnections() {
		// The handler is dropped first, so an app thread that fails while the connections below
		// close is not handed to it.
		Thread.setDefaultUncaughtExceptionHandler(null);
		for (String token : myAds)
			new MyAdsTable(app()).deleteWhere("adsToken = '" + token + "'");
		myAds.clear();
		// Each disconnect has its own try, so one connection that throws (already closed, say)
		// does not keep the others open.
		for (XMPPConnection c : connections)
			try {
				c.disconnect();
			} catch (Exception ignored) {
			}
	}

	/** An 11-digit mobile number no other test uses. */
	static String newPhone() {
		// nextInt gives 0 to 999,999,999 and %09d pads it to nine digits, so 42 becomes
		// "09000000042": always 11 digits starting with 09.
		return String.format("09%09d", ThreadLocalRandom.current().nextInt(1_000_000_000));
	}

	/** A POST (or a GET when form is null) to the stand-in server; the body. */
	static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			// Asking for output turns the request into a POST; without a form no body is written
			// and the request stays a GET.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// HttpURLConnection throws here on an error status, so a failing server call fails the
		// test rather than returning an error page.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString(StandardCharsets.UTF_8);
		}
	}

	/** Latin digits as the app shows them (Persian). */
	static String fa(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			b.append(c >= '0' && c <= '9' ? (char) ('\u06f0' + c - '0') : c);
		return b.toString();
	}

	static String enc(String s) throws Exception {
		// Form encoding, so spaces become '+' and non-ASCII text becomes percent-encoded UTF-8
		// bytes, as the form body expects.
		return URLEncoder.encode(s, "UTF-8");
	}

	/** The code the server last "sent" by SMS to this number. */
	static String sentCode(String phone) throws Exception {
		// The number goes into the query unencoded, which works because newPhone yields digits
		// only; trim drops any trailing newline from the body.
		return http("http://127.0.0.1/stub/outbox/code?to=" + phone, null).trim();
	}

	/** Posts an ad as its seller would from another phone (chat name ch); its token. */
	static String postAd(String ch, String title) throws Exception {
		// Non-ASCII values go through enc, and "%40" is an already encoded '@', so the seller's
		// email is seller followed by ch.
		String form = "cat_id=11&city_ads=101&mahale=" + enc("ونک") + "&title-ads=" + enc(title) + "&email-ads=seller" + ch
				+ "%40mail.example&show-email=1&ch=" + ch + "&comment-ads=" + enc("آپارتمان نوساز با پارکینگ و انباری");
		JSONObject r = new JSONObject(http(API + "api10/insert_ads.php", form));
		// The whole reply is the failure message, so a rejected post shows the server's own
		// answer.
		assertTrue(r.toString(), r.getBoolean("success"));
		return r.getString("token");
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String pref(String key) {
		return UiUtils.getPreference(app(), key);
	}

	/** The text of the latest toast (the app shows its toasts in its own layout). */
	static String lastToast() {
		return ShadowToast.getLatestToast() == null ? "" : String.join(" ", texts(ShadowToast.getLatestToast().getView()));
	}

	/** Opens the side menu and taps one of its rows. */
	static void tapMenu(MainActivity main, int row) {
		main.findViewById(R.id.btnMenu).performClick();
		// The menu rows are only found once the menu is open, so the tap waits until the row can
		// be found.
		waitFor("the side menu", () -> main.findViewById(row) != null);
		main.findViewById(row).performClick();
	}

	/** The activity the given one started last, built and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T started(Activity from, Class<T> cls) {
		// Robolectric keeps started intents in a queue and this call takes one off, so two calls
		// never return the same intent.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The cast goes through Class<?> because Class<T> cannot be cast straight to
		// Class<Activity>. setup runs the activity up to resumed, and the controller is kept so
		// leave can pause and stop it later.
		ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) (Class<?>) cls, i).setup();
		controllers.put(c.get(), c);
		return (T) c.get();
	}

	static final Map<Activity, ActivityController<Activity>> controllers = new HashMap<>();

	/** The user leaves a screen built by started: it pauses and stops. */
	static void leave(Activity a) {
		// Only activities built by started can be left; any other makes remove return null and the
		// call fail.
		controllers.remove(a).pause().stop();
	}

	/** The intent that last started this service (Robolectric only records it). */
	static Intent startedService(Class<?> cls) {
		Intent found = null;
		// Drains every recorded service start and keeps the last one for cls; intents for other
		// services are thrown away, so a later call will not see them.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;)
			if (cls.getName().equals(i.getComponent().getClassName()))
				found = i;
		assertTrue(cls.getSimpleName() + " started", found != null);
		return found;
	}

	/** Types into the page's field and taps its button, waiting for the server's answer. */
	static void submit(ChatValidationPage page, String text) {
		((EditText) page.findViewById(R.id.etMobile)).setText(text);
		page.findViewById(R.id.btnSignIn).performClick();
		// The button is expected to show a progress dialog; the wait ends when that latest dialog
		// is dismissed.
		waitFor("the server's answer", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Sends the number and waits until the page asks for the code. */
	static void askCode(ChatValidationPage page, String phone) {
		submit(page, phone);
		// The page reuses the same field for the code, so the switch of its hint is the sign that
		// the number was accepted.
		waitFor("the code asked", () -> page.getString(R.string.field_hint_verification_code)
				.equals(String.valueOf(((EditText) page.findViewById(R.id.etMobile)).getHint())));
	}

	/** Validates the phone from the side menu's chat row: the number, then the code sent by SMS. */
	static ChatValidationPage validate(MainActivity main, String phone) throws Exception {
		tapMenu(main, R.id.btnMyChat);
		ChatValidationPage page = started(main, ChatValidationPage.class);
		askCode(page, phone);
		// The code is read only after askCode has waited for the page, so the outbox holds the
		// code sent for this request.
		submit(page, sentCode(phone));
		waitFor("validation", page::isFinishing);
		return page;
	}

	/** Validates me and runs the chat service the page started until it listens; the chat tabs the page opened. */
	static ChatTabActivity signIn(MainActivity main, String me) throws Exception {
		ChatValidationPage page = validate(main, me);
		// Only the service's creation is run from the recorded intent, not its start command; the
		// wait below then gates on a connection that has a MessageListener.
		Robolectric.buildService(ChatModuleService.class, startedService(ChatModuleService.class)).create();
		waitListening("MessageListener");
		// The tabs are taken from the page, because the page, not MainActivity, started them.
		return started(page, ChatTabActivity.class);
	}

	/**
	 * Kept so a test can reach the tabs opened by openFromList afterwards, for example for
	 * notifMenu.
	 */
	static ChatTabActivity listTabs;

	/** Opens the conversation on this ad from the chat list (in listTabs), and waits until it listens. */
	static MasterChatView openFromList(MainActivity main, String title) {
		tapMenu(main, R.id.btnMyChat);
		ChatTabActivity tabs = listTabs = started(main, ChatTabActivity.class);
		ListView list = tab(tabs, OtherChatListFragment.class).findViewById(R.id.chatList);
		// Rows can appear after the screen opens, so each poll lays the list out again and checks
		// its rows for the title.
		waitFor("the ad title", () -> rows(list).stream().anyMatch(r -> texts(r).contains(title)));
		List<View> rows = rows(list);
		// Every row showing the title is clicked, using the row's child index as its position.
		for (int i = 0; i < rows.size(); i++)
			if (texts(rows.get(i)).contains(title))
				list.performItemClick(rows.get(i), i, 0);
		MasterChatView chat = started(tabs, MasterChatView.class);
		// The conversation's own listener is MessagePacketListener, distinct from the service's
		// MessageListener awaited in signIn.
		waitListening("MessagePacketListener");
		return chat;
	}

	/** Opens the chat tabs' header menu (notification settings and "delete all"). */
	static Dialog notifMenu(ChatTabActivity tabs) {
		// The menu button sits in the action bar's custom view, not in the activity's content
		// view.
		tabs.getActionBar().getCustomView().findViewById(R.id.chat_menu).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a row of the conversation's menu. */
	static void tapChatMenu(MasterChatView chat, int row) {
		chat.findViewById(R.id.menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
	}

	/** The texts of each bubble of the conversation (scrolled into view or not). */
	static List<List<String>> bubbles(MasterChatView chat) {
		List<List<String>> out = new ArrayList<>();
		ListView list = chat.findViewById(R.id.chatList);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	/** The stored messages of a conversation (an ad token), oldest first. */
	@SuppressWarnings("unchecked")
	static List<ChatMessage> history(String token) {
		// Ordering by _id gives insertion order, which is how the history comes back oldest first.
		return new ChatHistoryTable(app()).queryList("token = '" + token + "'", "_id");
	}

	/** The chat list rows of a conversation (an ad token). */
	@SuppressWarnings("unchecked")
	static List<ChatListItem> listed(String token) {
		return new ChatsListTable(app()).queryWhere("token = '" + token + "'");
	}

	static boolean stored(String token, String body) {
		// body.equals rather than m.body.equals, so a stored message with no body is skipped
		// rather than throwing.
		return history(token).stream().anyMatch(m -> body.equals(m.body));
	}

	static XMPPTCPConnection login(String user, String password) throws Exception {
		// Port 5222 with the host as service name, and TLS required, so a connection without
		// encryption is refused.
		ConnectionConfiguration config = new ConnectionConfiguration(HOST, 5222, HOST);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		// This registers PLAIN at preference 0 for every Smack connection in the JVM, the app's
		// included.
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		XMPPTCPConnection c = new XMPPTCPConnection(config);
		c.connect();
		c.login(user, password, "peer");
		return c;
	}

	/** Another chat user, on a plain Smack client, with an account made as the app makes one (sendCode.php, checkCode.php). */
	static final class Peer {
		final String phone;
		final XMPPTCPConnection connection;
		final List<Message> received = new CopyOnWriteArrayList<>();

		Peer(String phone) throws Exception {
			this.phone = phone;
			assertTrue(new JSONObject(http(API + "api17/sendCode.php", "number=" + phone)).getBoolean("success"));
			String code = sentCode(phone);
			assertTrue(new JSONObject(http(API + "api17/checkCode.php", "num=" + phone + "&code=" + code)).getBoolean("success"));
			// The SMS code checked above is also the account's password.
			connection = login(phone, code);
			// The filter passes only chat messages, so the cast to Message always holds.
			connection.addPacketListener(p -> received.add((Message) p), new MessageTypeFilter(Message.Type.chat));
		}

		/** Sends as the app does (subject: own number, id: ad token, thread: ad title); returns once the server routed it. */
		void send(String to, String body, String token, String title) throws Exception {
			Message m = new Message(to + "@" + HOST, Message.Type.chat);
			m.setBody(body);
			m.setSubject(phone);
			m.setPacketID(token);
			m.setThread(title);
			connection.sendPacket(m);
			// The ping goes out on the same stream after the message, so its answer comes after
			// the server has read the message; a failed ping fails the test.
			assertTrue(PingManager.getInstanceFor(connection).pingMyServer());
		}

		Message waitReceived(String body) {
			waitFor(phone + " receiving " + body, () -> received.stream().anyMatch(m -> body.equals(m.getBody())));
			// When several messages share a body, the earliest received one is returned.
			return received.stream().filter(m -> body.equals(m.getBody())).findFirst().get();
		}
	}

	/** Waits until a connection is logged in with a listener of the named class. */
	static void waitListening(String listener) {
		waitFor("the app listening with " + listener, () -> {
			for (XMPPConnection c : connections)
				if (c.isAuthenticated() && c.isConnected() && listenerNames(c).contains(listener))
					return true;
			return false;
		});
	}

	static List<String> listenerNames(XMPPConnection c) {
		try {
			// Reads Smack's private recvListeners map by reflection, whose keys are the listeners;
			// a missing field fails the test with an AssertionError.
			Field f = XMPPConnection.class.getDeclaredField("recvListeners");
			f.setAccessible(true);
			List<String> names = new ArrayList<>();
			for (Object l : ((Map<?, ?>) f.get(c)).keySet())
				names.add(l.getClass().getSimpleName());
			return names;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The view of a tab of the chat tabs. */
	static View tab(FragmentActivity a, Class<? extends Fragment> cls) {
		// The first fragment of the class wins; its view is null if the fragment has not made one
		// yet.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f))
				return f.getView();
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** Lays out a list as the screen would (at the size the screen gave it) and returns its rows. */
	static List<View> rows(ListView list) {
		// a new size counts as changed data, and the list would make every row anew
		int w = list.getWidth() > 0 ? list.getWidth() : 1080, h = list.getHeight() > 0 ? list.getHeight() : 1920;
		// EXACTLY specs force the list to that size, with 1080 by 1920 used before the screen has
		// laid it out. Only the rows that fit are children, unlike bubbles, which reads the whole
		// adapter.
		list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, w, h);
		List<View> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(list.getChildAt(i));
		return out;
	}

	/** Taps the button with this text in the latest dialog. */
	static void tapDialogButton(int text) {
		// The string resource is resolved first and matched exactly against each button's text.
		assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(text)));
	}

	private static boolean tap(View v, String text) {
		// The search is depth first. performClick is true only when a click listener ran, so a
		// matching button without one is passed over and the search goes on.
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			return v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (tap(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}
}
