/*
 * Base class of the seller-side tests. It drives the app through clicks and views found by their
 * visible text, and runs the Robolectric main looper after each step. For work done on other
 * threads it polls with waitFor. startSynced must be called first in each test, because it sets
 * main, which openNewAd and postAd use. Server state is read back over HTTP, with relative paths
 * sent to the local host.
 */
package com.calbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevio.activity.NewAdsActivity;
import com.calbevio.components.AcceptLicenceDialog;
import com.calbevio.components.ManageAdDialog;
import com.welrivo.utils.db.DatabaseHelper;
import com.welrivo.utils.db.SettingsTable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers of the seller-side tests (J14-J22): a user's taps through MainActivity, NewAdsActivity
 * and the dialogs they open, and reads of the stand-in server's test paths.
 */
public abstract class SellerTest extends AppTest {
	/**
	 * Pairs of a local table name and the server endpoint that fills it. startSynced compares each
	 * table's row count with the length of that endpoint's JSON array.
	 */
	static final String[][] REFERENCE = { { "cats", "fetchCat.php" }, { "catRelationship", "fetchCat_relationship.php" },
			{ "catDetail", "fetch_detail_cat.php" }, { "city", "fetchCity.php" }, { "ostan", "fetchOstan.php" }, { "brand", "fetchBrand.php" } };
	/**
	 * Static, so the server's sizes are fetched once and shared by every test instance; null until
	 * the first startSynced.
	 */
	static int[] referenceSizes;
	/**
	 * System.nanoTime in base 36 differs between test instances, and it makes titles and emails
	 * distinct on the shared server.
	 */
	final String unique = Long.toString(System.nanoTime(), 36);
	/**
	 * Set by startSynced, and replaced when a test restarts the app.
	 */
	MainActivity main;

	/** The SD card is in. */
	@Before
	public void newInstall() throws Exception {
		// Creates the external storage folder so that files the app or the photo helpers write
		// there have a parent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Environment.getExternalStorageDirectory().mkdirs();
	}

	/** Starts the app and waits until the reference data sync has filled every table. */
	MainActivity startSynced() throws Exception {
		// Only on the first call: asks the server how many rows each reference table should end up
		// with.
		if (referenceSizes == null) {
			referenceSizes = new int[REFERENCE.length];
			for (int i = 0; i < REFERENCE.length; i++)
				referenceSizes[i] = new JSONArray(http("POST", "/engine/api/api2/" + REFERENCE[i][1])).length();
		}
		main = startApp();
		// Opens the database read-only on each poll and always closes it. The poll fails as soon
		// as one table's count differs, and finally both small-table markers must be present.
		waitFor("the reference data", () -> {
			String path = DatabaseHelper.getInstance(main).getDbPath() + "/" + DatabaseHelper.getInstance(main).getDbName();
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			try {
				for (int i = 0; i < REFERENCE.length; i++)
					if (DatabaseUtils.queryNumEntries(db, REFERENCE[i][0]) != referenceSizes[i])
						return false;
				return DatabaseUtils.queryNumEntries(db, "smalTables", "tableName in ('fetchPrice_ads.php','fetch_type_ads.php')") == 2;
			} finally {
				db.close();
			}
		});
		return main;
	}

	static String setting(String key) {
		return SettingsTable.getInstance(null).getString(key);
	}

	/** A request to the stand-in server (its test paths: /stub/...). */
	static String http(String method, String path) throws Exception {
		return new String(fetch(method, path), "UTF-8");
	}

	static byte[] fetch(String method, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : "http://127.0.0.1" + path).openConnection();
		c.setRequestMethod(method);
		// Redirects are not followed: a 3xx answer becomes the text "redirect:" plus its Location
		// header, so tests can check it.
		c.setInstanceFollowRedirects(false);
		if (c.getResponseCode() / 100 == 3)
			return ("redirect:" + c.getHeaderField("Location")).getBytes("UTF-8");
		// Codes from 400 up are read from the error stream, so a refusal returns its body instead
		// of throwing.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return in.readAllBytes();
		}
	}

	/** The server's copy of the ad with this title (its detail form plus status), or null. */
	static JSONObject serverAd(String title) throws Exception {
		// The server lists every ad; the first one with an exactly equal title is returned.
		JSONArray ads = new JSONArray(http("GET", "/stub/ads"));
		for (int i = 0; i < ads.length(); i++)
			if (ads.getJSONObject(i).getString("title").equals(title))
				return ads.getJSONObject(i);
		return null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for a while (view animations, such as the category list's, end on it). */
	static void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the form's draft-saving thread (PreferenceSaveTask) to end, as a user taking a photo would. */
	static void draftSaved() {
		// Done once savedCat is set and no live thread has a stack frame from a class ending in
		// PreferenceSaveTask; every poll scans all thread stacks.
		waitFor("the draft", () -> setting("savedCat") != null && Thread.getAllStackTraces().values().stream()
				.flatMap(java.util.Arrays::stream).noneMatch(f -> f.getClassName().endsWith("PreferenceSaveTask")));
	}

	/** The text of the last toast (the app's toasts are a layout with lblMessage). */
	static String toast() {
		// Idles first so that a toast posted to the looper has been shown.
		idle();
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.lblMessage)).getText().toString();
	}

	static Dialog dialog() {
		idle();
		return ShadowDialog.getLatestDialog();
	}

	static Dialog waitForDialog(String what, BooleanSupplier test) {
		// Waits until the latest dialog is showing and the extra test holds, then returns that
		// dialog.
		waitFor(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && test.getAsBoolean());
		return ShadowDialog.getLatestDialog();
	}

	static Dialog dialogSaying(String text) {
		// The text must equal a whole visible TextView's text, not just part of it.
		return waitForDialog("a dialog saying " + text, () -> withText(dialog(), text) != null);
	}

	/** The manage dialog showing this ad (other dialogs, such as a list's progress, may have come after it). */
	static ManageAdDialog manage(String title) {
		// A one-element array lets the lambda hand back its find; every shown dialog is scanned,
		// and the last match wins.
		ManageAdDialog[] found = { null };
		waitFor("the manage dialog", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ManageAdDialog && d.isShowing() && title.equals(text(d, R.id.lblTitle)))
					found[0] = (ManageAdDialog) d;
			return found[0] != null;
		});
		return found[0];
	}

	/** The activity that the last tap started, created as the system would. */
	static <T extends Activity> T started(Activity from, Class<T> cls) {
		// Checks that the next started activity is of the expected class, then builds it from that
		// intent through create, start and resume.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The visible view showing exactly this text in a view or dialog, or null. */
	static View withText(Object in, String text) {
		// Depth-first in child order. A hidden view hides its whole subtree, so text inside it is
		// never matched.
		View root = in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	static void tap(Object root, String text) {
		View v = withText(root, text);
		// Fails with the missing text named instead of a NullPointerException.
		assertTrue("no \"" + text + "\"", v != null);
		v.performClick();
		idle();
	}

	static void ok(Dialog d) {
		// The OK label is looked up in the dialog's own context, so it matches the locale the
		// dialog shows.
		tap(d, d.getContext().getString(android.R.string.ok));
	}

	/** The position of the list row that shows this text, once the list has it (the category list fills after an animation). */
	static int row(ListView list, String text) {
		// Up to 40 rounds of 100 ms, or 4 s of looper time, rendering each row through the adapter
		// until one contains the text.
		for (int round = 0; round < 40; round++) {
			idleFor(100);
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (texts(list.getAdapter().getView(i, null, list)).contains(text))
					return i;
		}
		throw new AssertionError("no row " + text);
	}

	static void tapRow(ListView list, String text) {
		int i = row(list, text);
		// Clicks with a freshly built row view, its position and the adapter's id for it.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		idle();
	}

	/** The text of the view with this id in a view, dialog or activity. */
	static String text(Object in, int id) {
		// Anything that is neither a View nor a Dialog is treated as an Activity.
		View v = in instanceof View ? ((View) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	// ---- the new-ad form (NewAdsActivity from MainActivity's btnNewAd)

	NewAdsActivity openNewAd() {
		// The form is opened from main's button, so main must be set by startSynced first.
		main.findViewById(R.id.btnNewAd).performClick();
		return started(main, NewAdsActivity.class);
	}

	static void acceptTerms() {
		Dialog d = dialog();
		// Only valid when the latest dialog is the terms dialog, which appears on the form's first
		// opening until accepted.
		assertTrue(d instanceof AcceptLicenceDialog && d.isShowing());
		d.findViewById(R.id.btnAccept).performClick();
		idle();
	}

	static Dialog pickCategory(Activity a, String... path) {
		a.findViewById(R.id.btnSelectCat).performClick();
		Dialog picker = dialog();
		// Each name taps one level deeper in the same list.
		for (String name : path)
			tapRow((ListView) picker.findViewById(R.id.lvCats), name);
		return picker;
	}

	static void pickCity(Activity a, String province, String city) {
		a.findViewById(R.id.btnSelectCity).performClick();
		ListView places = (ListView) dialog().findViewById(R.id.lvPlace);
		// Province and city are chosen one after the other in the same list.
		tapRow(places, province);
		tapRow(places, city);
	}

	/** What a test fills in of the new-ad form beside what postAd types. */
	interface Form {
		void fill(NewAdsActivity a) throws Exception;
	}

	/** Posts an ad through the form (accepting the terms), waits for the "waiting for review" dialog and taps its OK. */
	JSONObject postAd(String title, String email, String... category) throws Exception {
		return postAd(title, email, a -> {
		}, category);
	}

	JSONObject postAd(String title, String email, Form more, String... category) throws Exception {
		NewAdsActivity a = openNewAd();
		// The terms dialog appears only until acceptance is stored, so it is skipped afterwards.
		if (setting("acceptLicence") == null)
			acceptTerms();
		pickCategory(a, category);
		pickCity(a, "تهران", "تهران");
		type(a, R.id.etMahale, "ونک");
		type(a, R.id.etTitle, title);
		type(a, R.id.etComment, "توضیح آزمون برای آگهی " + title);
		type(a, R.id.etEmail, email);
		more.fill(a);
		a.findViewById(R.id.btnSendText).performClick();
		ok(dialogSaying(a.getString(R.string.post_status_N)));
		// The server copy, or null if the server has no ad with this title.
		return serverAd(title);
	}
}
