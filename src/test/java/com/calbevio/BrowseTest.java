/*
 * Drives the app's browsing screens under Robolectric and checks both what they show and the
 * parameters they send. Each test publishes ads tagged with run directly to the server, usually
 * restarts the app through startSynced so the reference tables are filled, then taps, scrolls and
 * types through views and dialogs. Net, installed before each test and removed after, routes the
 * app's plain-HTTP calls to .example hosts through a local HttpServer that records each call's
 * host, path and parameters, can hold or refuse it, and relays it on. sent, last and next turn
 * those records into maps for the assertions.
 */
package com.calbevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrivo.utils.db.DatabaseHelper;
import com.welrivo.utils.db.SettingsTable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/**
 * Browsing: the home feed (J1), categories (J2), the filter dialog (J3), search (J4) and the
 * province from the side menu (J5), each started from MainActivity. Each test publishes its own
 * ads on the shared stand-in server and reads what the app asked for through a recording proxy.
 */
public class BrowseTest extends AppTest {

	/**
	 * The app's HTTP calls to the stand-in hosts pass through this recording proxy, which hands them
	 * on to the stand-in server as they are; it can also refuse them (offline) or hold them.
	 */
	static final class Net extends ProxySelector {
		/**
		 * One entry per relayed call: host and path, then query and body joined as one parameter
		 * string. Server threads write it while the test thread reads it, hence the synchronized
		 * list.
		 */
		final List<String[]> calls = Collections.synchronizedList(new ArrayList<>());
		/**
		 * Read by select when a connection is made, so a change applies only to connections made
		 * after it.
		 */
		volatile boolean offline;
		/**
		 * While set, every relayed call waits in forward until the latch is counted down; the test
		 * sets a new latch for each hold.
		 */
		volatile CountDownLatch held;
		final HttpServer server;
		final ProxySelector before = ProxySelector.getDefault();

		Net() throws IOException {
			// Port 0 lets the system pick a free port, read back in select through getAddress.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 16);
			server.createContext("/", this::forward);
			server.start();
			// From here every connection the JVM opens asks this selector, the app's included.
			ProxySelector.setDefault(this);
		}

		@Override
		public List<Proxy> select(URI uri) {
			// Only plain http to a host ending in .example is proxied; https and every other host
			// go out directly.
			if (!"http".equals(uri.getScheme()) || !uri.getHost().endsWith(".example"))
				return List.of(Proxy.NO_PROXY);
			// offline: port 1 refuses the connection
			return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", offline ? 1 : server.getAddress().getPort())));
		}

		/**
		 * Left empty, so a connection refused while offline is reported to no other selector.
		 */
		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException e) {
		}

		void forward(HttpExchange ex) throws IOException {
			// Read in full first, since the body is both recorded and sent on.
			byte[] body = ex.getRequestBody().readAllBytes();
			// The app talks to this server as an HTTP proxy, so the request line carries the whole
			// URL and this URI has the real host.
			URI uri = ex.getRequestURI();
			calls.add(new String[] { uri.getHost() + uri.getPath(), (uri.getRawQuery() == null ? "" : uri.getRawQuery() + "&") + new String(body, StandardCharsets.UTF_8) });
			try {
				// Read once, so a latch the test swaps meanwhile does not change which one this
				// call waits on.
				CountDownLatch h = held;
				if (h != null)
					h.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// Sent to the URL's own host with no proxy, so this selector is not asked again and
			// the call is not recorded twice.
			HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection(Proxy.NO_PROXY);
			// A redirect goes back to the app with its Location header instead of being followed
			// here.
			c.setInstanceFollowRedirects(false);
			c.setRequestMethod(ex.getRequestMethod());
			// Only these request headers are passed on; any others the app sent are dropped.
			for (String h : new String[] { "Content-Type", "Cookie" })
				if (ex.getRequestHeaders().getFirst(h) != null)
					c.setRequestProperty(h, ex.getRequestHeaders().getFirst(h));
			if (body.length > 0) {
				c.setDoOutput(true);
				c.getOutputStream().write(body);
			}
			int code = c.getResponseCode();
			// An error response's body is on the error stream, which may be null; then an empty
			// body is sent.
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			byte[] out = in == null ? new byte[0] : in.readAllBytes();
			for (String h : new String[] { "Content-Type", "Location", "Set-Cookie" })
				if (c.getHeaderField(h) != null)
					ex.getResponseHeaders().set(h, c.getHeaderField(h));
			// HttpServer takes -1 as no body (0 would mean chunked), so an empty answer is sent
			// without one.
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(out);
			}
		}

		/** The parameters of every call made to a path ending with file, oldest first ("host" holds the host). */
		List<Map<String, String>> sent(String file) {
			List<Map<String, String>> out = new ArrayList<>();
			// A synchronized list must be locked by hand while iterated, or a call recorded
			// meanwhile could break the loop.
			synchronized (calls) {
				for (String[] c : calls)
					if (c[0].endsWith(file))
						out.add(form(c[1], c[0].substring(0, c[0].indexOf('/'))));
			}
			return out;
		}

		Map<String, String> last(String file) {
			List<Map<String, String>> l = sent(file);
			// Fails the test with a message, rather than with an index error, when the file was
			// never called.
			assertFalse("no call to " + file, l.isEmpty());
			return l.get(l.size() - 1);
		}

		/** The parameters of the first call to file that the action makes. */
		Map<String, String> next(String file, Runnable action) {
			// The count taken before the action is the index of the call it makes: after 3 earlier
			// calls, the one at index 3 is returned even if more follow.
			int before = sent(file).size();
			action.run();
			waitFor("a call to " + file, () -> sent(file).size() > before);
			return sent(file).get(before);
		}

		void close() {
			// Releasing a held latch lets calls still waiting in forward go on before the server
			// stops.
			if (held != null)
				held.countDown();
			ProxySelector.setDefault(before);
			server.stop(0);
		}
	}

	/**
	 * Parses a query or form body into ordered parameters after a "host" entry: "a=1&b&c=x%20y"
	 * gives host, a=1, b="" and c="x y". A repeated name keeps its first position but its last
	 * value, and a parameter named host replaces the host entry.
	 */
	static Map<String, String> form(String s, String host) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("host", host);
		for (String pair : s.split("&"))
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		return m;
	}

	static String decode(String s) {
		try {
			// Also turns + into a space; a string with a malformed % escape comes back undecoded.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Replaced before each test and closed after it.
	 */
	Net net;
	/** Marks this run's ads, so tests find their own data on the shared server. */
	final String run = "t" + Long.toString(System.nanoTime() & 0xffffffffL, 36);

	@Before
	public void recordNetwork() throws IOException {
		net = new Net();
	}

	@After
	public void restoreNetwork() {
		net.close();
	}

	/** Calls the stand-in server directly (data set-up and /stub/ paths). */
	static String server(String path, String type, byte[] body) throws IOException {
		// Always a POST to port 80 of the loopback address with no proxy, so these set-up calls
		// never appear in net's records.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection(Proxy.NO_PROXY);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		c.getOutputStream().write(body);
		// Any status but 200 fails the test, with the path as message.
		assertEquals(path, 200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Posts an ad as the new-ad form does (multipart, with one picture if asked) and publishes it;
	 * kv overrides the form fields. Returns its title.
	 */
	static String publishedAd(boolean picture, String... kv) throws IOException {
		// Defaults every ad gets unless kv names the same field; the LinkedHashMap keeps the parts
		// in this order, new fields after them.
		Map<String, String> f = new LinkedHashMap<>();
		f.put("cat_id", "42");
		f.put("city_ads", "101");
		f.put("mahale", "مرکز");
		f.put("email-ads", "browse@mail.example");
		f.put("comment-ads", "آگهی آزمون فهرست‌ها");
		f.put("price_id", "1");
		// kv holds name, value pairs, so its length must be even.
		for (int i = 0; i < kv.length; i += 2)
			f.put(kv[i], kv[i + 1]);
		String boundary = "b" + System.nanoTime();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : f.entrySet())
			b.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
		if (picture) {
			b.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"imageContent\"; filename=\"a.jpg\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// An 8×8 all-black JPEG, written directly into the multipart body.
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", b);
			b.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		b.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// The token is cut from the insert answer by a regular expression and sent to /stub/status
		// with s=P. The returned title is null unless kv gives title-ads.
		Matcher m = Pattern.compile("\"token\":\"([^\"]+)\"").matcher(server("/engine/api/api10/insert_ads.php", "multipart/form-data; boundary=" + boundary, b.toByteArray()));
		assertTrue(m.find());
		server("/stub/status", "application/x-www-form-urlencoded", ("token=" + m.group(1) + "&s=P").getBytes(StandardCharsets.UTF_8));
		return f.get("title-ads");
	}

	static RecyclerView recycler(View v) {
		// Depth-first, the view itself included; null when there is no RecyclerView.
		if (v instanceof RecyclerView)
			return (RecyclerView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
				if (r != null)
					return r;
			}
		return null;
	}

	/**
	 * Scrolls down an ad list (more pages load as it goes) until every title was shown; returns
	 * the cards seen, each as its texts (chat icon, title, price, date, district, ...) by title.
	 */
	static Map<String, List<String>> scrollFor(View ads, String... titles) {
		RecyclerView list = recycler(ads);
		Map<String, List<String>> cards = new LinkedHashMap<>();
		waitFor("cards " + Arrays.toString(titles), () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				List<String> t = texts(list.getChildAt(i));
				// Only views with more than four texts count as ad cards, so headers and the retry
				// row are skipped; the second text is the title and keys the card, and a card seen
				// again replaces its earlier entry.
				if (t.size() > 4)
					cards.put(t.get(1), t);
			}
			if (cards.keySet().containsAll(Arrays.asList(titles)))
				return true;
			// Each round that misses a title scrolls 150 px and leaves the next idle to lay out
			// and load more; with waitFor's limit the whole hunt has 20 seconds.
			list.scrollBy(0, 150);
			return false;
		});
		return cards;
	}

	/** The titles of the ad cards on screen. */
	static List<String> titles(View ads) {
		List<String> out = new ArrayList<>();
		RecyclerView list = recycler(ads);
		// Only attached children are read, so this is what is laid out now, not the whole adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			List<String> t = texts(list.getChildAt(i));
			if (t.size() > 4)
				out.add(t.get(1));
		}
		return out;
	}

	/** Taps the row of a list or grid that shows text. */
	static void tapRow(AdapterView<?> list, String text) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built afresh with no view to reuse and clicked as such, so rows scrolled
			// out of sight can be tapped too.
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			rows.addAll(texts(row));
		}
		// Reached only when no row matched; the message lists every text seen.
		fail("no row " + text + " in " + rows);
	}

	/** A finger touches a view and lifts (views that act on touch rather than on click). */
	static void touch(View v) {
		// Down at 0 ms and up at 10 ms at point (1, 1) of the view, so onTouch listeners see a
		// whole tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.lblTitle)).getText().toString();
	}

	/** Lets the main looper's clock run on (animations, delayed posts). */
	static void settle() {
		// Advances the looper clock by two seconds, running everything due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * The first run fills the reference tables (categories, places, brands) from the server, and
	 * the category grid reads them when it is made: this opens the app a second time once they are
	 * filled, as a user coming back would.
	 */
	MainActivity startSynced() throws Exception {
		// Nothing is done between the two starts.
		return startSynced(() -> {
		});
	}

	MainActivity startSynced(Runnable beforeSecondStart) throws Exception {
		// This first start is what fetches the reference data; it is finished once the tables are
		// full.
		MainActivity first = startApp();
		// counted on a connection of its own: the app's table objects share theirs between threads
		String db = DatabaseHelper.getInstance(first).getDbPath() + "/" + DatabaseHelper.getInstance(first).getDbName();
		// Each table's expected row count is the length of the JSON array its api2 endpoint
		// returns, asked for directly.
		Map<String, Integer> want = new LinkedHashMap<>();
		for (String[] t : new String[][] { { "cats", "fetchCat" }, { "catRelationship", "fetchCat_relationship" }, { "ostan", "fetchOstan" },
				{ "city", "fetchCity" }, { "brand", "fetchBrand" }, { "catDetail", "fetch_detail_cat" } })
			want.put("select count(*) from " + t[0], new JSONArray(server("/engine/api/api2/" + t[1] + ".php", "text/plain", new byte[0])).length());
		// The database is opened read-only on each round and closed before the next; all six
		// counts must match at once.
		waitFor("reference data", () -> {
			SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
			try {
				for (Map.Entry<String, Integer> e : want.entrySet())
					if (DatabaseUtils.longForQuery(d, e.getKey(), null) != e.getValue())
						return false;
				return true;
			} finally {
				d.close();
			}
		});
		first.finish();
		// Clears the static state again, as a new process would, while the database file stays.
		newProcess();
		// Runs after the reset and before the app starts again, so what it changes (such as going
		// offline) affects only the second start.
		beforeSecondStart.run();
		return startApp();
	}

	/** A tab of the bottom bar (the search fragment has a button of the same id as its tab). */
	static void tab(MainActivity main, int id) {
		((View) main.findViewById(R.id.btnHome).getParent()).findViewById(id).performClick();
		// Tab ids are looked up under the bottom bar, btnHome's parent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the nearest clickable view around a text shown under root. */
	static void tapText(View root, String text) {
		View v = find(root, text);
		assertNotNull("no " + text + " in " + texts(root), v);
		// Climbs from the text to the first ancestor with a click listener, so a label inside a
		// clickable row taps the row.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String text) {
		// First exact match, depth-first; visibility is not checked, unlike in texts.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The text of the last toast (the app's toasts are a layout of their own). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Null when no toast has been shown since the last reset.
		return t == null ? null : String.join("", texts(t.getView()));
	}

	/**
	 * NATIVE graphics mode draws for real, which the pull-to-refresh below needs.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void homeFeedPagesRefreshesAndShowsTheLastFeedAtOnce() throws Exception {
		// pulling the list down runs the widget's own animation, which needs real drawing
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
		try {
			homeFeed();
		} finally {
			// The switches are global, so they are turned off even when homeFeed fails.
			ShadowView.setUseRealViewAnimations(false);
			ShadowView.setUseRealDrawTraversals(false);
		}
	}

	void homeFeed() throws Exception {
		// 25 ads are one more than a page of 24, so a second page must load; only ad 0 gets a
		// number in ch, which gives its card the chat icon.
		String[] mine = new String[25];
		for (int i = 0; i < mine.length; i++)
			mine[i] = publishedAd(false, "title-ads", run + " خانه " + i, "mahale", "محله " + run, "price_id", "4", "price_value", "1500", "ch", i == 0 ? "09120000000" : "");
		// The controller is kept so this activity can be paused, stopped and destroyed later.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = app.get();
		View feed = main.findViewById(R.id.gvHome);
		Map<String, List<String>> cards = scrollFor(feed, mine);
		// 24 cards a page: the 25 ads need the second page, asked for by scrolling
		List<Map<String, String>> loads = net.sent("loadAds.php");
		assertEquals("www.ads-portal.example", loads.get(0).get("host"));
		// load is "offset,count": 0,24 for the first page, 24,24 for the second.
		assertEquals("0,24", loads.get(0).get("load"));
		assertEquals("a fresh install starts on all provinces", "0", loads.get(0).get("ostan"));
		assertTrue(loads.toString(), loads.stream().anyMatch(p -> "24,24".equals(p.get("load"))));
		// a card: chat icon, title, price with its type's unit, date, district
		assertEquals(Arrays.asList("", mine[1], "۱،۵۰۰ تومان", "دقایقی پیش", "محله " + run), cards.get(mine[1]).subList(0, 5));
		// Ad 0's card starts with the chat icon, while ad 1, with no number, shows an empty first
		// text.
		assertEquals(main.getString(R.string.ico_message), cards.get(mine[0]).get(0));

		// pull to refresh from the top: a newly published ad shows up
		recycler(feed).scrollToPosition(0);
		// Back at the top, animations run out before the pull.
		settle();
		String fresh = publishedAd(false, "title-ads", run + " تازه");
		// Holds the refresh call at the server so the list can be checked before its answer
		// arrives.
		net.held = new CountDownLatch(1);
		long t = SystemClock.uptimeMillis();
		// A drag from y=20 to y=400 in 20 px steps over half a second, then lifted; with the list
		// at its top this counts as a pull.
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 400; y += 20)
			feed.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		settle();
		// the page that arrives changes the list's items on the UI thread only, with its refresh
		int count = recycler(feed).getAdapter().getItemCount();
		// Releasing and waiting for the request threads, without idling the looper, leaves the
		// answer's list change queued on the main thread; the unchanged count shows it was not
		// applied from another thread.
		net.held.countDown();
		awaitRequests();
		assertEquals(count, recycler(feed).getAdapter().getItemCount());
		// waitFor idles the looper, which applies the queued change.
		waitFor("the fresh ad", () -> texts(feed).contains(fresh));
		// A refresh asks for the first page again.
		assertEquals("0,24", net.last("loadAds.php").get("load"));

		// leaving and opening the app again: the last feed shows before the server answers
		main.finish();
		app.pause().stop().destroy();
		// Read from the destroyed activity's list, which still holds the last feed shown.
		List<String> shown = titles(feed);
		// The new start's call is held, so whatever it shows at once cannot come from the server.
		net.held = new CountDownLatch(1);
		int asked = net.sent("loadAds.php").size();
		MainActivity again = startApp();
		assertEquals(shown, titles(again.findViewById(R.id.gvHome)));
		net.held.countDown();
		// Only calls made after the restart count, and one of them must go to the feed's host.
		waitFor("the feed asked again", () -> net.sent("loadAds.php").subList(asked, net.sent("loadAds.php").size()).toString().contains("host=www.ads-portal.example"));
	}

	@Test
	public void offlineListsOfferARetryAndSayTheConnectionFailed() throws Exception {
		// Published before the app starts, so the retry's load includes it.
		String mine = publishedAd(false, "title-ads", run + " برخط");
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		// Kept so the connection can be brought back later.
		NetworkInfo online = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// The reference data is fetched online on the first start; only the second start has no
		// network and a proxy that refuses connections.
		MainActivity main = startSynced(() -> {
			connectivity.setActiveNetworkInfo(null);
			net.offline = true;
		});
		View feed = main.findViewById(R.id.gvHome);
		waitFor("the failure", () -> main.getString(R.string.connection_failed).equals(toast()));
		// The list is replaced by one row tagged refreshInternet; its texts equal the whole
		// feed's, so nothing else is shown.
		View retry = recycler(feed).findViewWithTag("refreshInternet");
		assertNotNull(retry);
		assertEquals(texts(retry), texts(feed));

		// a category's list fails the same way
		tab(main, R.id.btnCategories);
		// Drops the earlier toast so the check below waits for a new one.
		ShadowToast.reset();
		tapRow((AdapterView<?>) main.findViewById(R.id.gvDefaultCats), "خدمات");
		waitFor("the failure", () -> main.getString(R.string.connection_failed).equals(toast()));
		// The category's list shows no ad cards.
		assertEquals(Arrays.asList(), titles(main.findViewById(R.id.rlCat).findViewById(R.id.gvCatAds)));

		// back online, tapping the retry row loads the feed
		connectivity.setActiveNetworkInfo(online);
		net.offline = false;
		tab(main, R.id.btnHome);
		// The retry row captured earlier is tapped once the home tab is shown again.
		retry.performClick();
		scrollFor(feed, mine);
		// Once the feed loads, the retry row is gone.
		assertNull(recycler(feed).findViewWithTag("refreshInternet"));
	}

	@Test
	public void categoriesListTheirAdsAndSubcategories() throws Exception {
		// A car ad with a picture in category 21.
		String car = publishedAd(true, "cat_id", "21", "title-ads", run + " خودرو");
		MainActivity main = startSynced();
		tab(main, R.id.btnCategories);
		assertEquals(main.getString(R.string.tab_categories), title(main));
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gvDefaultCats);
		// The grid offers ten top categories.
		assertEquals(10, grid.getAdapter().getCount());
		tapRow(grid, "وسایل نقلیه");
		assertEquals("وسایل نقلیه", title(main));
		View cat = main.findViewById(R.id.rlCat);
		// the list header: the subcategories, then the caption of the ads
		List<String> shown = texts(cat);
		int at = shown.indexOf("زیردسته‌های وسایل نقلیه");
		assertEquals(Arrays.asList("زیردسته‌های وسایل نقلیه", "خودرو سواری", "خودرو سنگین", "قایق و سایر وسایل نقلیه", "آگهی‌های وسایل نقلیه"), shown.subList(at, at + 5));
		// The car ad appears in the parent category's list as well.
		scrollFor(cat.findViewById(R.id.gvCatAds), car);
		Map<String, String> asked = net.last("loadAds.php");
		assertEquals("www.ads-portal.example", asked.get("host"));
		// The top category asks with its id, 2; its subcategory below asks with 21.
		assertEquals("2", asked.get("search_cat_input"));
		assertEquals("0,24", asked.get("load"));
		assertEquals("0", asked.get("ostan"));

		// Subcategory names sit in the list header, so tapping one opens it in the same view.
		tapText(cat, "خودرو سواری");
		assertEquals("خودرو سواری", title(main));
		assertTrue(texts(cat).contains("آگهی‌های خودرو سواری"));
		scrollFor(cat.findViewById(R.id.gvCatAds), car);
		assertEquals("21", net.last("loadAds.php").get("search_cat_input"));

		// back: the parent category, then the grid, each under its own title
		main.onBackPressed();
		// Back is run on the looper before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(cat).contains("آگهی‌های وسایل نقلیه"));
		assertEquals("وسایل نقلیه", title(main));
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(cat).contains("وسایل نقلیه"));
		assertEquals(main.getString(R.string.tab_categories), title(main));
	}

	@Test
	public void filterSendsItsChoicesAndNamesThem() throws Exception {
		String place = "محله" + run;
		// Three ads share city 301, the district and brand 1: only this one has a picture and a
		// price inside the range set below; the next has no picture and the last, at 2500000000,
		// is above the maximum.
		String match = publishedAd(true, "cat_id", "21", "city_ads", "301", "title-ads", run + " پژو", "mahale", place, "brand_id", "1", "price_id", "4", "price_value", "2000000000");
		publishedAd(false, "cat_id", "21", "city_ads", "301", "title-ads", run + " بی‌عکس", "mahale", place, "brand_id", "1", "price_id", "4", "price_value", "2000000000");
		publishedAd(true, "cat_id", "21", "city_ads", "301", "title-ads", run + " گران", "mahale", place, "brand_id", "1", "price_id", "4", "price_value", "2500000000");
		MainActivity main = startSynced();
		tab(main, R.id.btnCategories);
		tapRow((AdapterView<?>) main.findViewById(R.id.gvDefaultCats), "وسایل نقلیه");
		View cat = main.findViewById(R.id.rlCat);
		tapText(cat, "خودرو سواری");
		// Before any choice the label names only the type.
		assertEquals("فیلتر:  نوع", ((TextView) cat.findViewById(R.id.lblFilter)).getText().toString());
		cat.findViewById(R.id.btnFilter).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		assertTrue(filter.isShowing());
		// a fresh install's filter starts on all provinces
		assertEquals(main.getString(R.string.all_ostan), ((TextView) filter.findViewById(R.id.rbOstan)).getText().toString());
		// the car category's sections: brands of its group, price, year and mileage ranges; no area or rooms
		Spinner brands = (Spinner) filter.findViewById(R.id.spBrand);
		List<String> brandRows = new ArrayList<>();
		for (int i = 0; i < brands.getAdapter().getCount(); i++)
			brandRows.add(texts(brands.getAdapter().getView(i, null, brands)).get(0));
		// The first row is the spinner's prompt; the rest are the car group's brands.
		assertEquals(Arrays.asList("انتخاب برند", "پژو", "پراید", "سمند"), brandRows);
		for (int id : new int[] { R.id.spBrand, R.id.rsPriceRange, R.id.rsYear, R.id.rsKarkard, R.id.rgPriceType })
			assertEquals(View.VISIBLE, filter.findViewById(id).getVisibility());
		for (int id : new int[] { R.id.rsMetrajRanje, R.id.spRoomCount, R.id.rgSuburbs, R.id.rgOffical, R.id.rsVadieRanje, R.id.rsEjareRanje })
			assertEquals(View.GONE, filter.findViewById(id).getVisibility());

		// a province, then a city of another one, switched to in the city picker
		touch(filter.findViewById(R.id.rbOstan));
		// Touching the province button opens a picker dialog of its own.
		tapRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lvPlace), "تهران");
		RadioButton city = (RadioButton) filter.findViewById(R.id.rbThisPlace);
		assertEquals(View.VISIBLE, city.getVisibility());
		touch(city);
		Dialog cities = ShadowDialog.getLatestDialog();
		// Inside the city picker, switching province opens another picker, after which the city
		// list offers that province's cities.
		cities.findViewById(R.id.btnOstan).performClick();
		tapRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.lvPlace), "فارس");
		tapRow((AdapterView<?>) cities.findViewById(R.id.lvCity), "شیراز");
		assertEquals("فارس، شیراز", city.getText().toString());
		// Picking a city in another province also moves the province button to it.
		assertEquals("فارس", ((TextView) filter.findViewById(R.id.rbOstan)).getText().toString());
		filter.findViewById(R.id.btnNoPicture).performClick();
		tapText(filter.findViewById(R.id.rgPriceType), "مقطوع");
		// Position 1 is the first real brand, after the prompt.
		brands.setSelection(1);
		((RangeSeekBar<Integer>) filter.findViewById(R.id.rsPriceRange)).setSelectedMinValue(1900000000);
		((RangeSeekBar<Integer>) filter.findViewById(R.id.rsPriceRange)).setSelectedMaxValue(2100000000);
		((RangeSeekBar<Integer>) filter.findViewById(R.id.rsKarkard)).setSelectedMaxValue(150000);
		((EditText) filter.findViewById(R.id.etMahale)).setText(place);
		// Any choice made enables the reset button.
		assertTrue(filter.findViewById(R.id.btnDeleteFiter).isEnabled());
		// The first loadAds call the apply button makes.
		Map<String, String> asked = net.next("loadAds.php", () -> filter.findViewById(R.id.btnSetFiter).performClick());
		assertFalse(filter.isShowing());
		waitFor("the filtered list", () -> titles(cat.findViewById(R.id.gvCatAds)).equals(Arrays.asList(match)));
		// Expected: province 3, the chosen city 301, images 1 for pictures only, and min-karkard 0
		// since only the maximum was moved.
		Map<String, String> want = new LinkedHashMap<>();
		for (String[] kv : new String[][] { { "search_cat_input", "21" }, { "ostan", "3" }, { "search_city_input", "301" }, { "images", "1" }, { "mahale", place },
				{ "brand_id", "1" }, { "price_id", "4" }, { "min-price", "1900000000" }, { "max-price", "2100000000" }, { "min-karkard", "0" }, { "max-karkard", "150000" } })
			want.put(kv[0], kv[1]);
		// subMap leaves out absent keys, so a parameter the app did not send makes the maps
		// differ.
		assertEquals(want, subMap(asked, "search_cat_input", "ostan", "search_city_input", "images", "mahale", "brand_id", "price_id", "min-price", "max-price", "min-karkard", "max-karkard"));
		// The year range was not touched, so its bounds are not sent.
		assertFalse(asked.containsKey("min-year"));
		assertEquals("فیلتر:  نوع،محل،عکس،محله،برند،قیمت،قیمت،سال،کارکرد (کیلومتر)", ((TextView) cat.findViewById(R.id.lblFilter)).getText().toString());

		// the same dialog again, choices kept; reset puts every control back
		cat.findViewById(R.id.btnFilter).performClick();
		// Opening the filter again shows the same dialog object, not a new one.
		assertSame(filter, ShadowDialog.getLatestDialog());
		assertTrue(filter.findViewById(R.id.btnNoPicture).isSelected());
		assertEquals("فارس", ((TextView) filter.findViewById(R.id.rbOstan)).getText().toString());
		filter.findViewById(R.id.btnDeleteFiter).performClick();
		// With every control back at its default, reset disables itself.
		assertFalse(filter.findViewById(R.id.btnDeleteFiter).isEnabled());
		assertTrue(filter.findViewById(R.id.btnPictureAll).isSelected());
		assertEquals("", ((EditText) filter.findViewById(R.id.etMahale)).getText().toString());
		assertEquals(0, brands.getSelectedItemPosition());
		// Back on all provinces, the city button is hidden.
		assertEquals(View.GONE, city.getVisibility());
		asked = net.next("loadAds.php", () -> filter.findViewById(R.id.btnSetFiter).performClick());
		// After reset only paging, category and province remain, in the order the call listed
		// them.
		assertEquals(Arrays.asList("host", "load", "search_cat_input", "ostan"), new ArrayList<>(asked.keySet()));
		assertEquals("back on the stored province: all", "0", asked.get("ostan"));
		assertEquals("فیلتر:  نوع،محل،قیمت،سال،کارکرد (کیلومتر)", ((TextView) cat.findViewById(R.id.lblFilter)).getText().toString());

		// urgent ads only, in this run's district: none, so the list gives way to a message
		cat.findViewById(R.id.btnFilter).performClick();
		// Urgent only, on top of the reset, with the district set again.
		filter.findViewById(R.id.btnUrgent).performClick();
		((EditText) filter.findViewById(R.id.etMahale)).setText(place);
		assertEquals("1", net.next("loadAds.php", () -> filter.findViewById(R.id.btnSetFiter).performClick()).get("promotions"));
		waitFor("the empty list", () -> cat.findViewById(R.id.lblMessage).getVisibility() == View.VISIBLE);
		// The list is made invisible, not gone, while the message shows.
		assertEquals(View.INVISIBLE, cat.findViewById(R.id.gvCatAds).getVisibility());
		assertEquals(Arrays.asList("زیردسته‌های خودرو سواری"), texts(cat.findViewById(R.id.btnFilter)));

		// a housing category: the room count chosen is sent (as the new-ad form sends it) and named
		main.onBackPressed();
		// Two backs return from the subcategory to the category grid.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		tapRow((AdapterView<?>) main.findViewById(R.id.gvDefaultCats), "املاک");
		cat.findViewById(R.id.btnFilter).performClick();
		Dialog homes = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, homes.findViewById(R.id.spRoomCount).getVisibility());
		((Spinner) homes.findViewById(R.id.spRoomCount)).setSelection(3);
		// Spinner position 3 is sent as room 2.
		assertEquals("2", net.next("loadAds.php", () -> homes.findViewById(R.id.btnSetFiter).performClick()).get("room"));
		assertTrue(((TextView) cat.findViewById(R.id.lblFilter)).getText().toString().contains(main.getString(R.string.room_number_label)));
	}

	/** Picks a category in the search's category picker, level by level. */
	static void pickCategory(MainActivity main, String... path) {
		// The picker is one dialog whose list is refilled for each level.
		main.findViewById(R.id.btnSelectCat).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		for (String name : path) {
			settle(); // each level slides in before its rows are loaded
			tapRow((AdapterView<?>) picker.findViewById(R.id.lvCats), name);
		}
		// Picking the last level closes the picker.
		assertFalse(picker.isShowing());
	}

	@Test
	public void searchByTextCategoryUrgencyAndSuggestions() throws Exception {
		String car = publishedAd(true, "cat_id", "21", "title-ads", run + " جستجو خودرو");
		String sofa = publishedAd(true, "cat_id", "42", "title-ads", run + " جستجو مبل");
		MainActivity main = startSynced();
		tab(main, R.id.btnSearch);
		View search = main.findViewById(R.id.flSearch);
		View results = search.findViewById(R.id.gvCatAds);
		// The search box is the first child of the edSearch container.
		AutoCompleteTextView box = (AutoCompleteTextView) ((ViewGroup) search.findViewById(R.id.edSearch)).getChildAt(0);
		assertEquals("no clear button on the empty box", View.INVISIBLE, search.findViewById(R.id.btnBackSpace).getVisibility());
		// the keyboard's search key
		box.setText(run);
		assertEquals(View.VISIBLE, search.findViewById(R.id.btnBackSpace).getVisibility());
		// The search sends to a different host from the feed and categories.
		Map<String, String> asked = net.next("loadAds.php", () -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
		assertEquals("www.classifieds.example", asked.get("host"));
		assertEquals(run, asked.get("text_search"));
		assertEquals("0", asked.get("ostan"));
		// With no category chosen, no category parameter is sent.
		assertFalse(asked.containsKey("search_cat_input"));
		// Compared as sets, since the two ads' order is not checked.
		waitFor("both ads", () -> new HashSet<>(titles(results)).equals(new HashSet<>(Arrays.asList(car, sofa))));

		// a category narrows the same text
		asked = net.next("loadAds.php", () -> pickCategory(main, "وسایل نقلیه", "خودرو سواری"));
		// The chosen category is sent along with the text still in the box.
		assertEquals("21", asked.get("search_cat_input"));
		assertEquals(run, asked.get("text_search"));
		assertEquals("خودرو سواری", ((TextView) search.findViewById(R.id.btnSelectCat)).getText().toString());
		waitFor("the car", () -> titles(results).equals(Arrays.asList(car)));

		// cleared text, "urgent ads": every card is marked urgent
		search.findViewById(R.id.btnBackSpace).performClick();
		// The clear button empties the box and hides itself.
		assertEquals("", box.getText().toString());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.btnBackSpace).getVisibility());
		asked = net.next("loadAds.php", () -> pickCategory(main, main.getString(R.string.urgent_ads)));
		assertEquals("1", asked.get("promotions"));
		// The urgent option replaces the category and sends neither it nor text.
		assertFalse(asked.containsKey("search_cat_input") || asked.containsKey("text_search"));
		// The car was not published as urgent, so it is never among these results.
		waitFor("urgent ads", () -> !titles(results).isEmpty() && !titles(results).contains(car));
		// The fourth text of each card is the urgent mark.
		for (int i = 0; i < recycler(results).getChildCount(); i++)
			assertEquals(main.getString(R.string.urgent), texts(recycler(results).getChildAt(i)).get(3));

		// suggestions come from the server once three letters are typed; one names a category
		int asks = net.sent("seCat.php").size();
		// Two letters alone make no call, as the single added seCat call below shows.
		box.setText("مو");
		box.setText("موبایل");
		waitFor("suggestions", () -> box.getAdapter().getCount() > 0);
		assertEquals(asks + 1, net.sent("seCat.php").size());
		assertEquals("www.classifieds.example", net.last("seCat.php").get("host"));
		assertEquals("موبایل", net.last("seCat.php").get("query"));
		// The first suggestion's row is built directly from the adapter.
		View suggestion = box.getAdapter().getView(0, null, null);
		assertEquals(Arrays.asList("جستجو در موبایل و تبلت"), texts(suggestion));
		// what the drop-down does with a tapped row (Robolectric does not show the window it opens in)
		asked = net.next("loadAds.php", () -> box.getOnItemClickListener().onItemClick(null, suggestion, 0, 0));
		// The suggestion chooses category 31 and clears both the text and the urgent option.
		assertEquals("31", asked.get("search_cat_input"));
		assertFalse(asked.containsKey("text_search") || asked.containsKey("promotions"));
		assertEquals("", box.getText().toString());
		assertEquals("موبایل و تبلت", ((TextView) search.findViewById(R.id.btnSelectCat)).getText().toString());

		// the search's own filter, on the chosen category
		assertEquals("فیلتر: (برچسب،عکس،محل)", ((TextView) search.findViewById(R.id.lblFilter)).getText().toString());
		search.findViewById(R.id.btnFilter).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		// The chosen category's filter has a brand section.
		assertEquals(View.VISIBLE, filter.findViewById(R.id.spBrand).getVisibility());
		filter.findViewById(R.id.btnNoPicture).performClick();
		asked = net.next("loadAds.php", () -> filter.findViewById(R.id.btnSetFiter).performClick());
		assertFalse(filter.isShowing());
		assertEquals("www.classifieds.example", asked.get("host"));
		// The category stays and the picture choice is added.
		assertEquals(Arrays.asList("31", "1"), Arrays.asList(asked.get("search_cat_input"), asked.get("images")));
		assertEquals("فیلتر: (محل،عکس،قیمت)", ((TextView) search.findViewById(R.id.lblFilter)).getText().toString());
	}

	@Test
	public void myProvinceRestartsTheAppAndScopesItsLists() throws Exception {
		// One ad in city 301 and one in 101; the second is published later, so it is newer.
		String fars = publishedAd(false, "city_ads", "301", "title-ads", run + " شیراز");
		String tehran = publishedAd(false, "city_ads", "101", "title-ads", run + " تهران");
		MainActivity main = startSynced();
		tab(main, R.id.btnMenu);
		// A fresh install is on all provinces.
		assertEquals("استان: " + main.getString(R.string.all_ostan), ((TextView) main.findViewById(R.id.lblMyCity)).getText().toString());
		main = chooseProvince(main, "فارس");
		SettingsTable settings = SettingsTable.getInstance(main);
		// The choice is stored as the province's id and name, read here after the restart.
		assertEquals("3", settings.getString("ostan"));
		assertEquals("فارس", settings.getString("ostan_name"));
		// every list asks for the province: the feed, the search and a category
		waitFor("the first lists", () -> net.sent("loadAds.php").size() >= 2);
		// The log was cleared before the choice, so these are all calls made since the restart.
		for (Map<String, String> p : net.sent("loadAds.php"))
			assertEquals(p.toString(), "3", p.get("ostan"));
		// newer than the Fars ad, the Tehran one would come first in an unscoped feed
		assertFalse(scrollFor(main.findViewById(R.id.gvHome), fars).containsKey(tehran));
		tab(main, R.id.btnMenu);
		assertEquals("استان: فارس", ((TextView) main.findViewById(R.id.lblMyCity)).getText().toString());
		tab(main, R.id.btnCategories);
		MainActivity scoped = main;
		// scoped is a final copy of main for use in the lambda.
		assertEquals("3", net.next("loadAds.php", () -> tapRow((AdapterView<?>) scoped.findViewById(R.id.gvDefaultCats), "مربوط به خانه")).get("ostan"));
		View cat = main.findViewById(R.id.rlCat);
		assertFalse(scrollFor(cat.findViewById(R.id.gvCatAds), fars).containsKey(tehran));
		// the filter starts on the province, with its cities on offer
		cat.findViewById(R.id.btnFilter).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		assertEquals("فارس", ((TextView) filter.findViewById(R.id.rbOstan)).getText().toString());
		assertEquals(View.VISIBLE, filter.findViewById(R.id.rbThisPlace).getVisibility());
		// Back closes the filter without applying it.
		filter.onBackPressed();
		assertFalse(filter.isShowing());

		// "all provinces" lifts the scope
		main = chooseProvince(main, main.getString(R.string.all_ostan));
		// 0 is the id the requests carry for all provinces.
		assertEquals("0", SettingsTable.getInstance(main).getString("ostan"));
		waitFor("the first lists", () -> net.sent("loadAds.php").size() >= 2);
		for (Map<String, String> p : net.sent("loadAds.php"))
			assertEquals(p.toString(), "0", p.get("ostan"));
		// Both ads show again once the scope is lifted.
		scrollFor(main.findViewById(R.id.gvHome), tehran, fars);
	}

	/** Side menu, "my city", a province: the app restarts. Returns the restarted main screen. */
	MainActivity chooseProvince(MainActivity main, String province) {
		tab(main, R.id.btnMenu);
		main.findViewById(R.id.btnMyCity).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog places = ShadowDialog.getLatestDialog();
		// The place picker cannot be cancelled, so a province must be chosen.
		assertFalse(shadowOf(places).isCancelable());
		// Clears the log so sent afterwards holds only the restarted app's calls.
		net.calls.clear();
		tapRow((AdapterView<?>) places.findViewById(R.id.lvPlace), province);
		assertFalse(places.isShowing());
		assertTrue(main.isFinishing());
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		// Other flags are masked out; both NEW_TASK and CLEAR_TASK must be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		// Built from the restart intent; unlike startSynced, the static state is not reset first.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return again;
	}

	static Map<String, String> subMap(Map<String, String> m, String... keys) {
		// Keys are kept in the order given, and those missing from m are left out.
		Map<String, String> out = new LinkedHashMap<>();
		for (String k : keys)
			if (m.containsKey(k))
				out.put(k, m.get(k));
		return out;
	}
}
