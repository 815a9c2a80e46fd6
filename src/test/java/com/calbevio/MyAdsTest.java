/*
 * Exercises the My ads screen of MainActivity against an HTTP server the tests can steer: listing
 * this phone's posted ads with their review status and view counts, email sign-in and sign-out,
 * editing and deleting an ad, and paying to promote one. Each test calls startSynced, posts an ad
 * through the app with postAd, and reaches My ads through the side menu with openMyAds. Server
 * state is changed through its /stub paths, the grid is refreshed, and waitFor polls until the UI
 * shows the change. card, waitForCard, plans, pay and browse are the steps the tests share.
 */
package com.calbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calbevio.activity.EditAdsActivity;
import com.calbevio.activity.LoginActivity;
import com.calbevio.activity.OrdersActivity;
import com.calbevio.components.AdsGrid;
import com.calbevio.components.ManageAdDialog;
import com.calbevio.components.PaymentPlanDialog;
import com.calbevio.components.PaymentWebDialog;
import com.calbevio.components.chatmodule.database.MyAd;
import com.calbevio.components.chatmodule.database.MyAdsTable;
import com.github.mikephil.charting.charts.BarChart;
import com.welrivo.squareup.picasso.OnlineImageView;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** J16-J22: my ads (signed out and by email login), managing, editing, deleting and promoting an ad, its orders. */
public class MyAdsTest extends SellerTest {

	/**
	 * Goes through the side menu as a user would; idle lets the screen switch finish so gvCatAds
	 * is in the view tree before it is cast to AdsGrid.
	 */
	AdsGrid openMyAds() {
		main.findViewById(R.id.btnMenu).performClick();
		main.findViewById(R.id.btnMyPosts).performClick();
		idle();
		return (AdsGrid) main.findViewById(R.id.gvCatAds);
	}

	/** The card of My ads that shows this title (the view that opens the ad), or null. */
	static View card(AdsGrid grid, String title) {
		// The adapter null check lets this return null instead of throwing before the grid's first
		// load; each cell is built fresh with no convertView, so the search always sees the
		// current data.
		for (int i = 0; grid.adapter != null && i < grid.adapter.getCount(); i++) {
			// From the view showing the title, the walk climbs the parents to the first one tagged
			// with a JSONObject, the card that opens the ad; cells from getView are not attached,
			// so the walk ends with null at the cell's root.
			View v = withText(grid.adapter.getView(i, null, grid), title);
			for (; v != null; v = (View) v.getParent())
				if (v.getTag() instanceof JSONObject)
					return v;
		}
		return null;
	}

	static View waitForCard(AdsGrid grid, String title) {
		// The card is looked up again after the wait rather than reusing the one the condition
		// saw, so callers always get a view from the current adapter data.
		waitFor("the card " + title, () -> card(grid, title) != null);
		return card(grid, title);
	}

	@Test
	public void myAdsSignedOutWithStatusAndViews() throws Exception {
		startSynced();
		String title = "رایانه من " + unique;
		JSONObject ad = postAd(title, "me" + unique + "@mail.example", "لوازم الکترونیکی", "رایانه");
		// Posting leaves the new ad's manage dialog open; onBackPressed closes it before My ads is
		// opened.
		manage(title).onBackPressed();
		// A local row whose token the server never issued, used to check that My ads drops ads the
		// status call does not return.
		MyAd gone = new MyAd();
		gone.adsToken = "gone" + unique;
		gone.data = new JSONObject().put("token", gone.adsToken).put("title", "حذف شده " + unique).put("date", "0").toString();
		MyAdsTable.getInstance(main).insertAndGetId(gone);

		AdsGrid grid = openMyAds();
		View card = waitForCard(grid, title);
		// Opening the list sends every stored token to get-status.php; the address check confirms
		// that call uses https.
		assertTrue("the ads' tokens go over https", addresses.contains("https://www.classifieds.example/engine/api/api19/get-status.php"));
		assertEquals(main.getString(R.string.post_status_waiting_for_review), text(card, R.id.lblState));
		assertNull("a token the server does not know is not listed", card(grid, "حذف شده " + unique));
		// The status changes on the server only; onRefresh makes the grid fetch again, and waitFor
		// polls until the badge changes instead of assuming the refresh is finished at once.
		http("POST", "/stub/status?token=" + ad.getString("token") + "&s=I");
		grid.onRefresh();
		waitFor("the rejected badge", () -> main.getString(R.string.post_status_rejected).equals(text(card(grid, title), R.id.lblState)));

		http("POST", "/stub/status?token=" + ad.getString("token") + "&s=P");
		grid.onRefresh();
		waitFor("the published badge", () -> main.getString(R.string.post_status_published).equals(text(card(grid, title), R.id.lblState)));
		// The same status answer the app reads; the nested object is treated as a map from day
		// label to view count, which the chart's x labels must match one for one.
		JSONObject views = new JSONObject(http("GET", "/engine/api/api19/get-status.php?token=" + ad.getString("token")))
				.getJSONObject(ad.getString("token")).getJSONObject("a");
		card(grid, title).performClick();
		ManageAdDialog manage = manage(title);
		assertEquals(main.getString(R.string.post_status_published), text(manage, R.id.lblState));
		assertEquals(main.getString(R.string.post_status_P), text(manage, R.id.lblMessage));
		assertEquals(View.VISIBLE, manage.findViewById(R.id.rlChart).getVisibility());
		BarChart chart = (BarChart) manage.findViewById(R.id.chart1);
		assertEquals(views.length(), chart.getData().getXVals().size());
		// Summing the server's count for each chart label gives the figure appended to
		// total_stats; for example counts 3 and 4 on two days give 7.
		int total = 0;
		for (String day : chart.getData().getXVals())
			total += views.getInt(day);
		assertTrue(total > 0);
		assertEquals(main.getString(R.string.total_stats) + total, text(manage, R.id.lblStats));
	}

	@Test
	public void emailLoginListsTheServersAdsAndLogsOut() throws Exception {
		startSynced();
		String email = "login" + unique + "@mail.example", title = "کتاب " + unique;
		// Created directly on the server as if from another phone, so it is never in this phone's
		// local table and appears only once signed in by this email.
		http("POST", "/engine/api/api10/insert_ads.php?cat_id=72&city_ads=301&mahale=" + URLEncoder.encode("مرکز", "UTF-8") + "&title-ads="
				+ URLEncoder.encode(title, "UTF-8") + "&email-ads=" + email + "&comment-ads=" + URLEncoder.encode("ثبت شده از گوشی دیگر", "UTF-8"));
		AdsGrid grid = openMyAds();
		// A fixed wait rather than waitFor, because the check is that something does not appear.
		idleFor(500);
		assertNull("signed out, only this phone's ads", card(grid, title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.lblMessageNoPost).getVisibility());

		main.findViewById(R.id.btnSignIn).performClick();
		// Peeked, not taken, so started below can still build LoginActivity from it; the intent is
		// kept to hand the login result back to MainActivity with receiveResult.
		Intent loginIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
		LoginActivity login = started(main, LoginActivity.class);
		// A malformed address is refused with field_error_email before anything is sent.
		type(login, R.id.etEmail, "login-at-nowhere");
		login.findViewById(R.id.btnSignIn).performClick();
		assertEquals(login.getString(R.string.field_error_email), toast());
		type(login, R.id.etEmail, email);
		login.findViewById(R.id.btnSignIn).performClick();
		ok(dialogSaying(login.getString(R.string.account_email_sent)));
		// While the code is awaited the address sits in preregister_activity, and the same input
		// field now asks for the verification code.
		assertEquals(email, setting("preregister_activity"));
		assertEquals(login.getString(R.string.field_hint_verification_code), ((EditText) login.findViewById(R.id.etEmail)).getHint().toString());

		// The code the server mailed is read back from its outbox; a different code is typed first
		// so the refusal path runs, for example 4321 when the mailed code is 1234, otherwise 1234.
		String code = http("GET", "/stub/outbox/code?to=" + email);
		type(login, R.id.etEmail, code.equals("1234") ? "4321" : "1234");
		login.findViewById(R.id.btnSignIn).performClick();
		waitFor("the refused code", () -> !dialog().isShowing());
		// A refused code keeps the login screen open and saves no login.
		assertFalse("a wrong code is refused", login.isFinishing());
		waitFor("the refusal's toast", () -> login.getString(R.string.no_email_registered).equals(toast()));
		assertNull(setting("savedEmailLogin"));

		type(login, R.id.etEmail, code);
		login.findViewById(R.id.btnSignIn).performClick();
		waitFor("the login", login::isFinishing);
		// Robolectric does not route a finished activity's result to its caller, so the 1001
		// result is passed to MainActivity by hand with receiveResult below.
		assertEquals(1001, shadowOf(login).getResultCode());
		assertEquals(email, setting("savedEmailLogin"));
		// On success preregister_activity is cleared to an empty string rather than removed.
		assertEquals("", setting("preregister_activity"));
		assertTrue("address and code over https", addresses.containsAll(Arrays.asList("https://www.classifieds.example/engine/api/api4/send_code_email.php",
				"https://www.classifieds.example/engine/api/api5/get_email.php")));
		shadowOf(main).receiveResult(loginIntent, 1001, null);
		assertEquals(String.format(main.getString(R.string.loggined_to_jar_mizanam_with_), email), text(main, R.id.lblMessage));
		// Signed in, the list now includes the ad posted from the other phone.
		waitForCard(grid, title);

		assertEquals(main.getString(R.string.logout), text(main, R.id.btnSignIn));
		main.findViewById(R.id.btnSignIn).performClick();
		// Confirming the logout dialog empties savedEmailLogin, turns the button back into sign in
		// and hides the server's list again.
		ok(dialog());
		assertEquals("", setting("savedEmailLogin"));
		assertEquals(main.getString(R.string.sign_in), text(main, R.id.btnSignIn));
		waitFor("the signed-out list", () -> grid.getVisibility() != View.VISIBLE);
	}

	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void editAndDeleteAnAd() throws Exception {
		startSynced();
		String title = "مبل " + unique, edited = "مبل راحتی " + unique;
		// "by agreement" and two pictures
		JSONObject ad = postAd(title, "sofa" + unique + "@mail.example", a -> {
			a.findViewById(R.id.btnSelectPrice).performClick();
			tap(dialog(), "توافقی");
			PostAdTest.pickPhoto(a);
			PostAdTest.pickPhoto(a);
		}, "مربوط به خانه", "مبلمان");
		String token = ad.getString("token");
		// The server names each picture by the ad's token and its index, so two pictures become
		// token_0 and token_1.
		assertEquals(Arrays.asList(token + "_0", token + "_1"), Arrays.asList(ad.getJSONArray("pic").getString(0), ad.getJSONArray("pic").getString(1)));
		manage(title).onBackPressed();
		AdsGrid grid = openMyAds();
		waitForCard(grid, title).performClick();
		manage(title).findViewById(R.id.btnEdit).performClick();
		EditAdsActivity edit = started(main, EditAdsActivity.class);
		assertEquals(title, text(edit, R.id.etTitle));
		assertEquals("توافقی", text(edit, R.id.btnSelectPrice));
		// both pictures in the cache (Picasso's key: the url and a line end); the gallery button clears it before it opens
		String[] keys = new String[2];
		// One key per picture index, 0 and 1; waitFor polls until both thumbnails have been
		// downloaded into the cache.
		for (int i = 0; i < 2; i++)
			keys[i] = "http://www.ads-portal.example/cdn/static/thumbnails/" + token + "_" + i + ".jpg\n";
		waitFor("both pictures in the cache", () -> OnlineImageView.getCache().get(keys[0]) != null && OnlineImageView.getCache().get(keys[1]) != null);
		PostAdTest.pickPhoto(edit);
		// Picking a photo in the edit screen evicted both thumbnails, and the price chosen earlier
		// was kept.
		assertTrue(OnlineImageView.getCache().get(keys[0]) == null && OnlineImageView.getCache().get(keys[1]) == null);
		assertEquals("توافقی", text(edit, R.id.btnSelectPrice));
		// the second picture on the server is removed after the new one was added
		LinearLayout images = (LinearLayout) edit.findViewById(R.id.llImages);
		// Two pictures from the server plus the newly picked one make three image rows.
		assertEquals(3, images.getChildCount());
		// Rows are matched by the tag holding the picture name, so only the second server picture
		// is removed.
		for (int i = 0; i < images.getChildCount(); i++)
			if ((token + "_1").equals(images.getChildAt(i).getTag()))
				images.getChildAt(i).findViewById(R.id.btn).performClick();
		assertEquals(2, images.getChildCount());
		// Category and email are locked when an existing ad is edited.
		assertFalse(edit.findViewById(R.id.btnSelectCat).isEnabled());
		assertFalse(edit.findViewById(R.id.etEmail).isEnabled());
		assertEquals("تهران، تهران", text(edit, R.id.btnSelectCity));
		type(edit, R.id.etTitle, edited);
		type(edit, R.id.etComment, "مبل هفت نفره، رنگ کرم، تمیز");
		edit.findViewById(R.id.btnSendText).performClick();
		// Sending shows the post_status_N message, which has to be confirmed before the edit
		// screen finishes.
		ok(dialogSaying(edit.getString(R.string.post_status_N)));
		// Found on the server by its new title with the same token, so the ad was changed in
		// place; the old title no longer finds anything.
		JSONObject after = serverAd(edited);
		assertEquals(ad.getString("token"), after.getString("token"));
		assertEquals("مبل هفت نفره، رنگ کرم، تمیز", after.getString("comment"));
		assertEquals("42", after.getString("ci"));
		assertEquals("1", after.getString("v01"));
		assertEquals("the second gone, the new one added", 2, after.getJSONArray("pic").length());
		assertTrue("sent over https", addresses.contains("https://www.ads-portal.example/engine/api/api8/editAds.php"));
		assertNull(serverAd(title));
		assertTrue(edit.isFinishing());

		// Back from the edit screen: the manage dialog of this ad
		manage(edited).findViewById(R.id.btnEdit).performClick();
		// Backing out of a second edit screen returns to the manage dialog, now showing the edited
		// title.
		started(main, EditAdsActivity.class).onBackPressed();
		ManageAdDialog manage = manage(edited);
		// offline, the delete fails and the ad stays in My ads
		BrowseTest.Net net = new BrowseTest.Net();
		net.offline = true;
		try {
			manage.findViewById(R.id.btnDelete).performClick();
			ok(dialog());
			waitFor("the failure", () -> main.getString(R.string.network_error_try_again).equals(toast()));
		} finally {
			net.close();
		}
		// After the failed delete the dialog stays open and the local table still holds its single
		// row.
		assertTrue(manage.isShowing());
		assertEquals(1, MyAdsTable.getInstance(main).queryList("", "").size());
		manage.findViewById(R.id.btnDelete).performClick();
		ok(dialog());
		// The second delete closes the dialog, removes the ad on the server and empties the local
		// table, after which My ads shows the no-posts message.
		waitFor("the deletion", () -> !manage.isShowing());
		assertNull(serverAd(edited));
		assertTrue(MyAdsTable.getInstance(main).queryList("", "").isEmpty());
		waitFor("the emptied list", () -> grid.getVisibility() != View.VISIBLE && main.findViewById(R.id.lblMessageNoPost).getVisibility() == View.VISIBLE);
	}

	/** Stands in for the WebView's network: loads what it was told to, following redirects, and tells its client the page finished. */
	static String browse(WebView web) throws Exception {
		// Robolectric's WebView loads nothing, so each url it was last told to load is fetched
		// with http, and a body starting with redirect: has its next url after those 9 characters.
		// After each page onPageFinished lets the client react and idle runs what it posted; if
		// the client loaded a new url the outer loop goes round again, and it stops once the last
		// loaded url is the one already handled.
		String loaded = null, body = "";
		while (!shadowOf(web).getLastLoadedUrl().equals(loaded)) {
			String url = loaded = shadowOf(web).getLastLoadedUrl();
			while ((body = http("GET", url)).startsWith("redirect:"))
				url = body.substring(9);
			shadowOf(web).getWebViewClient().onPageFinished(web, url);
			idle();
		}
		return body;
	}

	/**
	 * Opens the plan dialog from the manage dialog and waits until the plans have loaded, detected
	 * by one plan's label appearing.
	 */
	static PaymentPlanDialog plans(ManageAdDialog manage) {
		manage.findViewById(R.id.btnUpgrade).performClick();
		PaymentPlanDialog plans = (PaymentPlanDialog) dialog();
		waitFor("the plans", () -> withText(plans, "نردبان") != null);
		return plans;
	}

	/**
	 * Ticks one plan by its label, presses pay and waits until the payment web dialog is the
	 * latest dialog.
	 */
	static PaymentWebDialog pay(ManageAdDialog manage, String plan) throws Exception {
		PaymentPlanDialog plans = plans(manage);
		tap(plans, plan);
		tap(plans, manage.getContext().getString(R.string.pay));
		return (PaymentWebDialog) waitForDialog("the payment page", () -> dialog() instanceof PaymentWebDialog);
	}

	@Test
	public void payToPromoteAndOrders() throws Exception {
		startSynced();
		String title = "دوچرخه " + unique;
		JSONObject ad = postAd(title, "bike" + unique + "@mail.example", "وسایل شخصی", "ساعت و جواهرات");
		ManageAdDialog manage = manage(title);
		PaymentPlanDialog plans = plans(manage);
		// A free category's ad cannot take the paid-category publishing plan, while other plans
		// can be ticked.
		assertFalse("publishing is free here", ((CheckBox) withText(plans, "انتشار در دسته پولی")).isEnabled());
		assertTrue(((CheckBox) withText(plans, "برچسب فوری")).isEnabled());
		// Paying with nothing ticked is refused with field_error_choice.
		tap(plans, main.getString(R.string.pay));
		assertEquals(main.getString(R.string.field_error_choice), toast());
		plans.dismiss();

		// billing answers unpaid: the gateway sends the user back to my ads, and the app says cancelled
		PaymentWebDialog payment = pay(manage, "برچسب فوری");
		// The first page, after redirects, mentions my-ads; loading the my-ads manager address is
		// what makes the dialog report a cancelled payment and close.
		assertTrue(browse(payment.webView).contains("my-ads"));
		payment.webView.loadUrl("http://www.my.adsite.example/manager/my-ads");
		browse(payment.webView);
		assertEquals(main.getString(R.string.payment_user_cancel), toast());
		assertFalse(payment.isShowing());
		// The unpaid attempt still left one order on the server, with field s set to "0".
		JSONArray orders = new JSONArray(http("POST", "/engine/api/api18/order.php?id=" + ad.getString("i")));
		assertEquals(1, orders.length());
		assertEquals("0", orders.getJSONObject(0).getString("s"));

		// paid by the server's test path before the gateway is reached: the app reports success
		AdsGrid grid = openMyAds();
		waitForCard(grid, title).performClick();
		payment = pay(manage(title), "نردبان");
		// The order id is everything after order= in the payment url; it is marked paid on the
		// server before the page is browsed.
		String order = shadowOf(payment.webView).getLastLoadedUrl().replaceAll(".*order=", "");
		http("POST", "/stub/pay?order=" + order);
		browse(payment.webView);
		assertEquals(main.getString(R.string.payment_successful), toast());
		ManageAdDialog paid = manage(title);

		// J22: the orders history, one unsuccessful and one successful order
		waitFor("the pay history button", () -> paid.findViewById(R.id.btnPayHis).getVisibility() == View.VISIBLE);
		paid.findViewById(R.id.btnPayHis).performClick();
		OrdersActivity history = started(main, OrdersActivity.class);
		// One row per order; the checks below look for the post_status label followed by each of
		// the two status texts, the amount with a thousands separator and a pay key line.
		java.util.List<String> rows = texts(history.findViewById(R.id.llOrders));
		String state = main.getString(R.string.post_status) + " ";
		assertTrue(rows.toString(), rows.contains(state + "\u0646\u0627 \u0645\u0648\u0641\u0642 ") && rows.contains(state + "\u0645\u0648\u0641\u0642\u064a\u062a \u0622\u0645\u06cc\u0632"));
		assertTrue(rows.toString(), rows.contains("15,000 " + main.getString(R.string.tomans)));
		assertTrue(rows.toString(), rows.stream().anyMatch(t -> t.startsWith(main.getString(R.string.pay_key) + ": ")));
		history.findViewById(R.id.btnBack).performClick();
		assertTrue(history.isFinishing());
	}

	@Test
	public void paidCategoryAdWaitsForPayment() throws Exception {
		startSynced();
		String title = "استخدام برنامه نویس " + unique, publish = "انتشار در دسته پولی";
		JSONObject ad = postAd(title, "job" + unique + "@mail.example", "استخدام و کاریابی", "استخدام");
		assertEquals("W", ad.getString("s"));
		ManageAdDialog manage = manage(title);
		assertEquals(main.getString(R.string.post_status_waiting_for_payment), text(manage, R.id.lblState));
		assertEquals(main.getString(R.string.pay), text(manage, R.id.btnUpgrade));
		PaymentPlanDialog plans = plans(manage);
		// A paid-category ad starts with the publishing plan ticked; tapping it tries to untick
		// it.
		assertTrue("publishing is required and chosen", ((CheckBox) withText(plans, publish)).isChecked());
		tap(plans, publish);
		tap(plans, "نردبان");
		tap(plans, main.getString(R.string.pay));
		// Unticking the required plan is refused with an is_mandatory toast; with no valid choice
		// pay is refused as well, and the server holds no order for the ad.
		assertTrue(shadowOf(main.getApplication()).getShownToasts().stream().anyMatch(t -> texts(t.getView()).contains(publish + " " + main.getString(R.string.is_mandatory))));
		assertEquals(main.getString(R.string.field_error_choice), toast());
		assertEquals("no order without the required plan", "[]", http("POST", "/engine/api/api18/order.php?id=" + ad.getString("i")));
	}
}
