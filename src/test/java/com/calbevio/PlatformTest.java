/*
 * Launches MainActivity as a new process would and checks the work it does outside the ad screens:
 * push registration and notifications, syncing reference lists and offered updates, the support,
 * about and terms pages, crash relaunch, and a manage dialog left for the next start. Before each
 * test a ProxySelector is installed that records every path the JVM opens along with the calling
 * thread, and can send one path's requests to a loopback socket that hangs up at once. Tests tell
 * the app's requests from their own http calls by thread, and wait for the app to handle an answer
 * by joining those threads.
 */
package com.calbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevio.components.ManageAdDialog;
import com.calbevio.data.BasketTable;
import com.calbevio.data.BrandTable;
import com.calbevio.data.Cat;
import com.calbevio.data.CatDetailTable;
import com.calbevio.data.CatRelationshipTable;
import com.calbevio.data.CatTable;
import com.calbevio.data.CityTable;
import com.calbevio.data.OstanTable;
import com.calbevio.data.TableRecord;
import com.calbevio.gcm.GCMIntentService;
import com.calbevio.json.CrashReporter;
import com.calbevio.ui.AboutFragment;
import com.calbevio.ui.SupportFragment;
import com.calbevio.ui.WebPageFragment;
import com.google.android.gcm.GCMRegistrar;
import com.welrivo.utils.db.ListTable;
import com.welrivo.utils.db.SettingsTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Push (J31), reference-data sync and self-update (J32), support ticket (J33), about (J34), terms
 * (J35), crash report (J36), and MainActivity's own duties, each from MainActivity as a user meets it.
 */
public class PlatformTest extends AppTest {

	/**
	 * nanoTime in base 36 gives each run's titles, emails and ids a suffix that records left on
	 * the server by earlier runs cannot match.
	 */
	private static final String UNIQUE = Long.toString(System.nanoTime(), 36);
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> running;
	private ProxySelector jvmProxies;
	/** Every address this JVM opened (path, thread): the app's requests each run on a thread of their own. */
	private final List<Map.Entry<String, Thread>> opened = new CopyOnWriteArrayList<>();
	/** Requests whose path contains this lose their connection (through a proxy that hangs up). */
	private volatile String failing;
	/**
	 * Accepts every connection and closes it at once, so a request sent to it as a proxy loses its
	 * connection; it is opened fresh for each test and closed in restoreProxies.
	 */
	private ServerSocket hangUp;

	@Before
	public void watchRequests() throws IOException {
		// Port 0 lets the system pick a free port, bound to loopback only.
		hangUp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// The accept loop ends once the socket is closed: accept then throws, the exception is
		// swallowed and the loop condition fails.
		Thread hangUpThread = new Thread(() -> {
			while (!hangUp.isClosed())
				try {
					hangUp.accept().close();
				} catch (IOException e) {
					// closed at the end of the test
				}
		});
		// Daemon, so a blocked accept never keeps the JVM alive.
		hangUpThread.setDaemon(true);
		hangUpThread.start();
		jvmProxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Recorded before the route is chosen, so failing requests are listed too; opened
				// is a CopyOnWriteArrayList and failing is volatile because this runs on the app's
				// threads while the test thread reads and writes them.
				opened.add(new SimpleEntry<>(uri.getPath(), Thread.currentThread()));
				if (failing != null && uri.getPath().contains(failing))
					return List.of(new Proxy(Proxy.Type.HTTP, hangUp.getLocalSocketAddress()));
				// All other requests go wherever the previous selector sends them.
				return jvmProxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				jvmProxies.connectFailed(uri, sa, e);
			}
		});
	}

	@After
	public void restoreProxies() throws IOException {
		// Restored before the socket is closed, so no later connection is routed to a closed
		// proxy.
		ProxySelector.setDefault(jvmProxies);
		hangUp.close();
	}

	/** Starts MainActivity as a new process does, after the running one (if any) was closed. */
	private MainActivity launch(Intent intent) throws Exception {
		// The old activity goes through pause, stop and destroy in that order, then newProcess is
		// called; the first launch of a test skips both.
		if (running != null) {
			running.pause().stop().destroy();
			newProcess();
		}
		running = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Idling the main looper lets work posted during startup, such as a dialog opened from the
		// intent, run before the activity is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return running.get();
	}

	/** The paths the app asked for (on its own threads) that contain part. */
	private List<String> appRequests(String part) {
		// Entries made on the test thread are the test's own http calls; every other thread's
		// entries are the app's.
		return opened.stream().filter(e -> e.getValue() != Thread.currentThread() && e.getKey().contains(part)).map(Map.Entry::getKey)
				.collect(Collectors.toList());
	}

	/** Waits until the app has asked for path and the thread that handled its answer has ended. */
	private void awaitAnswerHandled(String path) throws InterruptedException {
		waitFor(path, () -> !appRequests(path).isEmpty());
		// The waitFor makes sure at least one request exists; then every thread that opened a
		// matching path is joined for up to 30 seconds, so its handling of the answer has
		// finished.
		for (Map.Entry<String, Thread> e : opened)
			if (e.getKey().contains(path))
				e.getValue().join(30000);
	}

	static String http(String method, String url) throws IOException {
		return http(method, url, "");
	}

	static String http(String method, String url, String form) throws IOException {
		// These connections also go through the default ProxySelector, so they appear in opened
		// under the test thread.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		// An empty form sends no body; otherwise its UTF-8 bytes are written, after setDoOutput
		// allows a body.
		if (form.length() > 0) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an error status, so a failed request reaches the test as an
		// IOException.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	/** The stand-in server's answer to one of the app's API paths. */
	static String api(String path) throws IOException {
		// Every API path is posted to the loopback host, with no form body.
		return http("POST", "http://127.0.0.1/engine/api/" + path);
	}

	/**
	 * The raw JSON text of the first BasketTable row stored under this name, or null when nothing
	 * has been cached yet.
	 */
	private String cached(String tableName) {
		List<?> rows = BasketTable.getInstance(app).findRows(tableName, null, null);
		return rows.isEmpty() ? null : ((TableRecord) rows.get(0)).fieldsValues;
	}

	private void setCached(String tableName, String json) {
		// The row must already exist: get(0) throws on an empty list, so this is only called after
		// a sync cached it.
		TableRecord row = (TableRecord) BasketTable.getInstance(app).findRows(tableName, null, null).get(0);
		row.fieldsValues = json;
		BasketTable.getInstance(app).updateRow(row);
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads lblMessage from the toast's own view, so it only fits toasts built with that
		// layout; null when no toast has been shown.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.lblMessage)).getText().toString();
	}

	static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.lblTitle)).getText().toString();
	}

	/** What the OS does with the service intent GCMBroadcastReceiver started: runs it through the service. */
	private Intent runGcmService() {
		// getNextStartedService takes the intent off the queue, so each call handles one service
		// start.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
		// create then handleIntent runs the service's work synchronously on the test thread.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		return intent;
	}

	private Notification push(String msg, int id) {
		// The receiver runs on the main looper, hence idle, and starts the service that
		// runGcmService then runs; the notification is looked up under the id the message should
		// use.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.calbevio").putExtra("msg", msg));
		shadowOf(Looper.getMainLooper()).idle();
		runGcmService();
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	@Test
	public void pushRegistersAtStartAndShowsMessages() throws Exception {
		String deviceId = "device-" + UNIQUE;
		// A known ANDROID_ID lets the test match the device id stored with the registration on the
		// server.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		MainActivity main = launch(null);
		// The registration answer arrives as a started service intent carrying registration_id.
		String regId = runGcmService().getStringExtra("registration_id");
		assertEquals(GCMRegistrar.getRegistrationId(app), regId);
		JSONObject onServer = new JSONObject(http("GET", "http://127.0.0.1/stub/gcm")).getJSONObject("registered").getJSONObject(regId);
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, onServer.getString("name"));
		assertEquals(deviceId, onServer.getString("deviceId"));
		assertTrue("registered over https", addresses.contains("https://www.app-server.example/gcm/register.php"));
		// The server_registered toast follows the app's own request, hence waitFor.
		waitFor("the registered message", () -> main.getString(R.string.server_registered).equals(toast()));

		// A plain text message is titled with the app name, posted under id 0 and opens
		// MainActivity.
		Notification plain = push("plain " + UNIQUE, 0);
		assertEquals(main.getString(R.string.app_name), plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("plain " + UNIQUE, plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(plain.getSmallIcon().getResId() != 0);

		// A JSON message sets its own id with key, its title and text, and OPEN_URL makes the
		// notification open a VIEW intent for that url.
		JSONObject json = new JSONObject().put("key", 7).put("title", "title " + UNIQUE).put("text", "text " + UNIQUE)
				.put("OPEN_URL", "http://www.classifieds.example/");
		Notification rich = push(json.toString(), 7);
		assertEquals("title " + UNIQUE, rich.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("text " + UNIQUE, rich.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(rich.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.classifieds.example/", open.getDataString());
		assertTrue(rich.getSmallIcon().getResId() != 0);

		Notification withDialog = push(new JSONObject().put("key", 8).put("text", "text").put("OPEN_DIALOG", "dialog " + UNIQUE).toString(), 8);
		// Starting MainActivity from the notification's intent shows the OPEN_DIALOG text in a
		// dialog.
		launch(shadowOf(withDialog.contentIntent).getSavedIntent());
		waitFor("the push's dialog", () -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("dialog " + UNIQUE));
		// opened while the app runs, it reaches the running MainActivity
		Notification whileOpen = push(new JSONObject().put("key", 9).put("text", "text").put("OPEN_DIALOG", "open " + UNIQUE).toString(), 9);
		running.newIntent(shadowOf(whileOpen.contentIntent).getSavedIntent());
		waitFor("the push's dialog", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("open " + UNIQUE));

		// A deleted_messages event reports its total_deleted count through gcm_deleted, posted
		// under id 0.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.calbevio")
				.putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		shadowOf(Looper.getMainLooper()).idle();
		runGcmService();
		Notification deleted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals(main.getString(R.string.gcm_deleted, 3), deleted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// registered once: the next start does not register again
		launch(null);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void referenceDataSyncsAtStartAndAgainOnlyWhenNewer() throws Exception {
		launch(null);
		// Each list endpoint is paired with the table it fills, and sizes holds the row count the
		// server returns for it, which each table must reach.
		Map<String, ListTable> tables = new LinkedHashMap<>();
		tables.put("fetchBrand.php", BrandTable.getInstance(app));
		tables.put("fetchCat.php", CatTable.getInstance(app));
		tables.put("fetchCat_relationship.php", CatRelationshipTable.getInstance(app));
		tables.put("fetchCity.php", CityTable.getInstance(app));
		tables.put("fetch_detail_cat.php", CatDetailTable.getInstance(app));
		tables.put("fetchOstan.php", OstanTable.getInstance(app));
		Map<String, Integer> sizes = new LinkedHashMap<>();
		for (String path : tables.keySet())
			sizes.put(path, new JSONArray(api("api2/" + path)).length());
		// These lists are cached as raw JSON in BasketTable instead of being parsed into tables.
		List<String> raw = List.of("fetchPrice_ads.php", "fetch_type_ads.php", "fetch_list_report.php", "fetch_plan_cat.php");
		// The versions document must be cached under api_last_update.php once all the lists are
		// in.
		String versions = api("api1/api_last_update.php");
		waitFor("the reference data", () -> versions.equals(cached("api_last_update.php"))
				&& tables.entrySet().stream().allMatch(t -> t.getValue().queryWhere("1=1").size() == sizes.get(t.getKey()))
				&& raw.stream().allMatch(path -> {
					try {
						return api("api2/" + path).equals(cached(path));
					} catch (IOException e) {
						throw new AssertionError(e);
					}
				}));
		JSONObject firstCat = new JSONArray(api("api2/fetchCat.php")).getJSONObject(0);
		// The first category's name is compared with the row stored under its cat_id, so the parse
		// is checked and not just the count.
		assertEquals(firstCat.getString("cat_name"), ((Cat) CatTable.getInstance(app).queryWhere("cat_id=" + firstCat.getInt("cat_id")).get(0)).catName);
		assertEquals(new JSONObject(versions).getString("web_link"), SettingsTable.getInstance(app).getString("web_link"));
		// No update is offered here, so no download is requested.
		assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());

		// unchanged versions: nothing is fetched and the cached versions stay as they are
		setCached("api_last_update.php", new JSONObject(versions).put("probe", UNIQUE).toString());
		// Cleared before each start so only that start's requests are counted.
		opened.clear();
		launch(null);
		awaitAnswerHandled("api_last_update.php");
		assertEquals(List.of(), appRequests("/api2/"));
		assertTrue(cached("api_last_update.php").contains(UNIQUE));

		// one newer version: only that list is fetched, and the versions are cached again
		for (String[] newer : new String[][] { { "long_cat", "fetchCat.php" }, { "long_price_ads", "fetchPrice_ads.php" }, { "long_type_ads", "fetch_type_ads.php" } }) {
			// Each pass changes one version field in the cache (long_cat, long_price_ads,
			// long_type_ads) and expects exactly its own list to be fetched and the server's
			// versions to replace the changed copy.
			setCached("api_last_update.php", new JSONObject(versions).put(newer[0], "1000").toString());
			opened.clear();
			launch(null);
			awaitAnswerHandled("api_last_update.php");
			awaitAnswerHandled(newer[1]);
			assertEquals(List.of("/engine/api/api2/" + newer[1]), appRequests("/api2/"));
			assertEquals(versions, cached("api_last_update.php"));
		}
		// Fetching categories again replaces the rows: the count stays the server's count instead
		// of doubling.
		assertEquals(sizes.get("fetchCat.php").intValue(), CatTable.getInstance(app).queryWhere("1=1").size());
	}

	@Test
	public void offeredAppUpdateIsDownloadedOnce() throws Exception {
		String file = "calbevio-" + UNIQUE + ".apk";
		// The server is told to offer version 2 of this file; the finally block withdraws the
		// offer so later tests see none.
		http("POST", "http://127.0.0.1/stub/app_update?version=2&file=" + file);
		try {
			launch(null);
			DownloadManager downloads = app.getSystemService(DownloadManager.class);
			waitFor("the update download", () -> shadowOf(downloads).getRequestCount() == 1);
			DownloadManager.Request request = shadowOf(downloads).getRequest(0);
			// The download goes to the app server's app folder with the apk mime type.
			assertEquals("http://www.app-server.example/app/" + file, shadowOf(request).getUri().toString());
			assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
			// The offered file name ends up in the cached versions.
			waitFor("the offered version cached", () -> cached("api_last_update.php") != null && cached("api_last_update.php").contains(file));

			// the same offer at the next start: already taken, not downloaded again
			opened.clear();
			launch(null);
			awaitAnswerHandled("api_last_update.php");
			// Still one request after the second start: the same offer is not downloaded again.
			assertEquals(1, shadowOf(downloads).getRequestCount());
		} finally {
			http("POST", "http://127.0.0.1/stub/app_update?version=&file=");
		}
	}

	@Test
	public void supportTicketIsCheckedSentAndClosed() throws Exception {
		MainActivity main = launch(null);
		main.findViewById(R.id.btnMenu).performClick();
		main.findViewById(R.id.btnSupport).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.side_menu_support), title(main));
		// The support page is the fragment in llMy.
		SupportFragment page = (SupportFragment) main.getSupportFragmentManager().findFragmentById(R.id.llMy);
		View root = page.getView();
		EditText email = root.findViewById(R.id.etEmail);
		EditText ticketTitle = root.findViewById(R.id.etTitle);
		EditText comment = root.findViewById(R.id.etComment);
		Spinner topic = root.findViewById(R.id.spTiket);
		View send = root.findViewById(R.id.btnSend);

		// leaving a malformed email shows its error at once
		email.requestFocus();
		// Focusing the title field after typing takes focus from the email field, which runs its
		// check.
		email.setText("not-an-email");
		ticketTitle.requestFocus();
		assertEquals(View.VISIBLE, root.findViewById(R.id.lblfield_error_email_of_post).getVisibility());

		// each wrong or missing field in turn stops the send with its own message
		int[] errors = { R.id.lblfield_error_email_of_post, R.id.lblTitle_post, R.id.lblComment_post, R.id.lblTiket_post };
		// Each pass fills the field that failed the pass before and sends again, so the next field
		// in order shows its error and the previous error is hidden: pass 0 fails on the email,
		// pass 3 on the topic not yet chosen.
		for (int i = 0; i < errors.length; i++) {
			if (i == 1)
				email.setText("user-" + UNIQUE + "@example.com");
			if (i == 2)
				ticketTitle.setText("ticket " + UNIQUE);
			if (i == 3)
				comment.setText("comment " + UNIQUE);
			send.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			TextView error = root.findViewById(errors[i]);
			assertEquals(View.VISIBLE, error.getVisibility());
			assertEquals(error.getText().toString(), toast());
			if (i > 0)
				assertEquals(View.GONE, root.findViewById(errors[i - 1]).getVisibility());
		}

		// Position 3 reaches the server as cat_ticket 3, as checked below.
		topic.setSelection(3);

		// a lost connection says so and keeps the form
		failing = "suport.php";
		// Requests whose path contains suport.php now go to the hang-up socket, so this send loses
		// its connection.
		send.performClick();
		waitFor("the failure message", () -> main.getString(R.string.connection_failed).equals(toast()));
		// Reset at once so the later sends go through normally.
		failing = null;
		assertTrue(page.isAdded());

		// a ticket the server refuses (its address check is stricter than the form's) keeps the form
		email.setText("user-" + UNIQUE + "@example.c");
		// An address the form accepts but the server refuses; awaitAnswerHandled waits until the
		// app has handled the refusal before the page and toast are checked.
		opened.clear();
		send.performClick();
		awaitAnswerHandled("suport.php");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isAdded());
		assertEquals(main.getString(R.string.connection_failed), toast()); // no new message

		email.setText("user-" + UNIQUE + "@example.com");
		send.performClick();
		waitFor("the sent message", () -> main.getString(R.string.support_post).equals(toast()));
		shadowOf(Looper.getMainLooper()).idle();
		// Only tickets with this run's title are counted, so tickets from other runs do not
		// matter; exactly one shows the failed and refused sends stored nothing.
		JSONArray tickets = new JSONArray(http("GET", "http://127.0.0.1/stub/tickets"));
		List<JSONObject> mine = new ArrayList<>();
		for (int i = 0; i < tickets.length(); i++)
			if (tickets.getJSONObject(i).getString("title").equals("ticket " + UNIQUE))
				mine.add(tickets.getJSONObject(i));
		assertEquals(1, mine.size());
		assertEquals(3, mine.get(0).getInt("cat_ticket"));
		assertEquals("user-" + UNIQUE + "@example.com", mine.get(0).getString("email"));
		assertEquals("comment " + UNIQUE, mine.get(0).getString("comment"));
		// A successful send removes the page and returns to the menu.
		assertFalse(page.isAdded());
		assertTrue(main.findViewById(R.id.btnSupport).isShown());
		assertEquals(main.getString(R.string.tab_menu), title(main));
	}

	@Test
	public void aboutPageShowsFromTheMenuAndBackReturnsToIt() throws Exception {
		MainActivity main = launch(null);
		main.findViewById(R.id.btnMenu).performClick();
		TextView label = main.findViewById(R.id.lblAbout);
		// The package's versionName is 1.0, and the menu label shows it through side_menu_about_
		// in Persian digits.
		assertEquals("1.0", main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName);
		assertEquals(main.getString(R.string.side_menu_about_, "۱.۰"), label.getText().toString());

		main.findViewById(R.id.btnAbout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AboutFragment about = (AboutFragment) main.getSupportFragmentManager().findFragmentById(R.id.llMy);
		assertTrue(about.getView().isShown());
		assertEquals(label.getText().toString(), title(main));
		// The page's own heading text appears among the texts of its view.
		assertTrue(texts(about.getView()).contains(((TextView) about.getView().findViewById(R.id.lblh1)).getText().toString()));

		// Back removes the about fragment and returns to the menu instead of leaving the activity.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(about.isAdded());
		assertTrue(main.findViewById(R.id.btnAbout).isShown());
		assertEquals(main.getString(R.string.tab_menu), title(main));
	}

	@Test
	public void termsPageLoadsTheTermsAddress() throws Exception {
		MainActivity main = launch(null);
		main.findViewById(R.id.btnMenu).performClick();
		main.findViewById(R.id.btnTerm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.side_menu_terms), title(main));
		WebPageFragment terms = (WebPageFragment) main.getSupportFragmentManager().findFragmentById(R.id.llMy);
		assertTrue(terms.getView().isShown());
		// The WebView shadow records the url handed to loadUrl without loading it.
		assertEquals("http://www.classifieds.example/terms_a", shadowOf((WebView) terms.getView()).getLastLoadedUrl());
	}

	@Test
	public void crashRelaunchesMainActivityWithTheReport() throws Exception {
		MainActivity main = launch(null);
		// Starting MainActivity installs CrashReporter as the default uncaught exception handler.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom " + UNIQUE);
		});
		// CrashReporter ends the process; here that would end the test JVM
		System.setSecurityManager(new SecurityManager() {
			// Every other check is allowed so the test keeps running; only exit is blocked, which
			// turns the process end into a SecurityException on the worker thread.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			worker.start();
			// join makes sure the handler has finished on the worker before the relaunch intent is
			// checked.
			worker.join();
		} finally {
			// Cleared in finally so exit is allowed again for the rest of the JVM.
			System.setSecurityManager(null);
		}
		Intent relaunch = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
		// The relaunch carries the exception message and the stack trace as extras.
		assertTrue(relaunch.getStringExtra("uncaughtException").startsWith("Exception is: java.lang.IllegalStateException: boom " + UNIQUE));
		assertTrue(relaunch.getStringExtra("stacktrace").startsWith("java.lang.IllegalStateException: boom " + UNIQUE));

		// Started from the relaunch intent, MainActivity shows the home page and a dialog holding
		// the crash message.
		MainActivity again = launch(relaunch);
		assertEquals(again.getString(R.string.tab_home), title(again));
		assertTrue(again.findViewById(R.id.flMain).isShown());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(relaunch.getStringExtra("uncaughtException")));
	}

	@Test
	public void editDialogLeftByNewAdOpensAtTheNextStartOnce() throws Exception {
		// the ad NewAdsActivity posted (its form, as it sends it) while MainActivity was gone
		String adTitle = "edit me " + UNIQUE;
		// The server's first category and first city are used, so the form is valid whatever data
		// the server holds.
		String form = "cat_id=" + new JSONArray(api("api2/fetchCat.php")).getJSONObject(0).getInt("cat_id") + "&city_ads="
				+ new JSONArray(api("api2/fetchCity.php")).getJSONObject(0).getString("city_id") + "&mahale=centre&title-ads="
				+ URLEncoder.encode(adTitle, "UTF-8") + "&email-ads=platform-" + UNIQUE + "@example.com&comment-ads=posted+for+the+edit+dialog";
		JSONObject posted = new JSONObject(http("POST", "http://127.0.0.1/engine/api/api10/insert_ads.php", form));
		launch(null);
		// and what it stores for the next start
		SettingsTable.getInstance(app).setSetting("OPEN_EDIT_DIALOG", posted.getString("token"));
		launch(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ManageAdDialog);
		assertTrue(dialog.isShowing());
		// The dialog shows at once but the ad's title arrives later, hence waitFor.
		waitFor("the ad in the dialog", () -> adTitle.equals(((TextView) dialog.findViewById(R.id.lblTitle)).getText().toString()));
		assertEquals(app.getString(R.string.manage_post), ((TextView) dialog.findViewById(R.id.tvHead)).getText().toString());
		// The setting is emptied once used, so the next start opens no dialog and the latest
		// dialog is still the same object.
		assertEquals("", SettingsTable.getInstance(app).getString("OPEN_EDIT_DIALOG"));

		launch(null);
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}
}
