/*
 * Robolectric tests that drive MainActivity and LoadDetailActivity against the server API and a
 * stub on the loopback address. Each test posts its own ads over HTTP, waits for the app to sync
 * its reference data and load the home feed, opens an ad's ItemDetailDialog from its card, and
 * checks what it shows and where its buttons lead. Titles carry a random uid, so ads from other
 * tests or earlier runs never match. The helpers at the end build requests, wait for asynchronous
 * work and search view trees by visible text; waitFor and startApp come from AppTest.
 */
package com.calbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevio.activity.ChatValidationPage;
import com.calbevio.activity.LoadDetailActivity;
import com.calbevio.components.ItemDetailDialog;
import com.calbevio.data.BasketTable;
import com.calbevio.data.TableRecord;
import com.welrivo.utils.db.DatabaseHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J6–J13: an ad's detail opened from a home-feed card, and what the detail leads to. */
public class AdDetailTest extends AppTest {

	@Test
	public void detailShowsTheAdFromItsFeedCard() throws Exception {
		// The random suffix makes the title unique, so find() cannot match another ad with the
		// same wording.
		String title = "پژو آزمون " + uid();
		// The trailing arguments are extra form fields as alternating names and values. The titles
		// and values asserted below are how the detail renders them.
		JSONObject ad = postAd(title, "21", "201", "09130000001", 2, "brand_id", "1", "karkard", "12000", "year", "1398", "price_id", "4",
				"price_value", "250000000", "type_radio", "1", "link", "http://www.example.org/p");
		// the seller paid for the urgent badge and the ladder
		String pay = http("POST", "http://www.adsite.example/engine/api/api9/planAds.php", FORM, form("costs", "2,3", "id", ad.getString("ads_id")).getBytes());
		// The plan reply carries an order number that the payment stub needs to complete the
		// purchase.
		Matcher order = Pattern.compile("order=(\\d+)").matcher(pay);
		assertTrue(pay, order.find());
		// Completing the payment through the stub is what should make the urgent label visible
		// further down.
		http("POST", "http://127.0.0.1/stub/pay?order=" + order.group(1), null, new byte[0]);
		// suburbs and office posted as "no" (2)
		String flat = "آپارتمان بی‌حومه " + uid(), office = "دفتر غیراداری " + uid();
		postAd(flat, "11", "201", "09130000013", 0, "homa", "2");
		postAd(office, "13", "201", "09130000014", 0, "edari", "2");
		MainActivity main = openApp();
		// Each pair is an ad title and the row title whose value must read as no_exists.
		for (String[] no : new String[][] { { flat, main.getString(R.string.suburbs) }, { office, main.getString(R.string.offical) } }) {
			ItemDetailDialog d = openFromFeed(main, no[0]);
			List<String> titles = texts(d.findViewById(R.id.llTitles));
			// The value list runs parallel to the title list, so the row title's index picks its
			// value.
			assertEquals(main.getString(R.string.no_exists), texts(d.findViewById(R.id.llValues)).get(titles.indexOf(no[1])));
			// Closed before the next ad is opened from the feed.
			d.dismiss();
		}
		ItemDetailDialog detail = openFromFeed(main, title);

		// The header shows the category's title, not the ad's.
		assertEquals("خودرو سواری", text(detail, R.id.tvHead));
		// the header fits the screen: the category title and the back button both show
		View back = detail.findViewById(R.id.ibBack);
		int[] at = new int[2];
		back.getLocationOnScreen(at);
		assertTrue(detail.findViewById(R.id.tvHead).getWidth() > 0);
		// getLocationOnScreen fills x then y; only x is checked, so the back button must lie fully
		// within the screen width.
		assertTrue(back.isShown() && at[0] >= 0 && at[0] + back.getWidth() <= main.getResources().getDisplayMetrics().widthPixels);
		// A just-posted ad shows the relative time string instead of a date.
		assertEquals("دقایقی پیش", text(detail, R.id.lblTime));
		assertEquals("توضیحات آگهی " + title, text(detail, R.id.lblComments));
		// Rows come in a fixed order, not in the order the fields were posted, and the address row
		// comes last.
		assertEquals(Arrays.asList(main.getString(R.string.type), main.getString(R.string.price_filter_title), main.getString(R.string.brand),
				main.getString(R.string.field_label_link), main.getString(R.string.karkard_km), main.getString(R.string.year), main.getString(R.string.address)),
				texts(detail.findViewById(R.id.llTitles)));
		// Numbers use Persian digits and Persian commas, as toPersianDigits produces, and the
		// address ends with the posted mahale value.
		assertEquals(Arrays.asList("فروشی", "۲۵۰،۰۰۰،۰۰۰ تومان", "پژو", "http://www.example.org/p", "۱۲،۰۰۰", "۱۳۹۸",
				"اصفهان، اصفهان، محله " + title), texts(detail.findViewById(R.id.llValues)));
		// tapping the link copies it
		find(detail.findViewById(R.id.llValues), "http://www.example.org/p").performClick();
		// The link row copies to the system clipboard; the copy is read back as the first item of
		// the primary clip.
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.example.org/p", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// two pictures: two pager pages and two page dots
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
		// One page dot per picture, as the children of llAnnBottom.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.llAnnBottom)).getChildCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lblUrgent).getVisibility());
		detail.findViewById(R.id.ivLadder).performClick();
		// The toast can appear only after posted work runs, so it is polled instead of read once.
		waitFor("the ladder toast", () -> main.getString(R.string.ladder_description).equals(toast()));
	}

	@Test
	public void aRemovedAdIsDroppedFromTheBookmarksWhenOpened() throws Exception {
		String title = "آگهی حذفی " + uid();
		JSONObject ad = postAd(title, "42", "301", "09170000002", 0);
		MainActivity main = openApp();
		ItemDetailDialog detail = openFromFeed(main, title);
		// Opening the detail records a last-seen row, and the star adds a bookmark. The wait makes
		// sure both lists have an entry before the ad is deleted.
		detail.findViewById(R.id.btnFavorite).performClick();
		waitFor("the last-seen row", () -> BasketTable.getLastSeen(main).size() == 1);
		detail.findViewById(R.id.ibBack).performClick();
		// The server deletes the ad after it was saved locally, so the app learns of the removal
		// only when the bookmark is opened.
		http("POST", "http://www.market.example/engine/api/api7/deleteAds.php", FORM, form("ads_id", ad.getString("ads_id")).getBytes());

		View list = openMenuList(main, R.id.btnMyBookmarks);
		// clickable climbs from the title text to the card that holds the tap listener.
		clickable(find(list, title)).performClick();
		waitFor("the removed toast", () -> main.getString(R.string.post_removed).equals(toast()));
		// No detail stays open for a removed ad.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The removal clears the list row, the favorites table and the last-seen table alike.
		assertEquals(Arrays.asList(), shown(list, title));
		assertEquals(0, BasketTable.getFavorites(main).size());
		assertEquals(0, BasketTable.getLastSeen(main).size());
	}

	@Test
	public void similarAdsStripOpensAnotherDetail() throws Exception {
		// Both titles share the same random word and category, which is what the similar strip is
		// expected to pick up.
		String word = uid(), title = "سمند مشابه " + word, other = "سمند دیگر " + word;
		postAd(other, "21", "201", "09130000003", 0);
		postAd(title, "21", "201", "09130000004", 0);
		MainActivity main = openApp();
		ItemDetailDialog detail = openFromFeed(main, title);
		// The strip fills after the detail has loaded, so it is awaited.
		waitFor("the similar ads strip", () -> find(detail.findViewById(R.id.llSimilar), other) != null);
		assertNull("the ad itself is not similar to itself", find(detail.findViewById(R.id.llSimilar), title));

		clickable(find(detail.findViewById(R.id.llSimilar), other)).performClick();
		// awaitDetail waits for the newest dialog to show the other title, so it returns the
		// detail opened from the strip.
		assertEquals("توضیحات آگهی " + other, text(awaitDetail(other), R.id.lblComments));
	}

	@Test
	public void callSmsAndEmailTheSeller() throws Exception {
		String title = "تماس آزمون " + uid(), silent = "بی‌تلفن " + uid();
		// show-email set to 1 lets the seller's email appear in the call dialog.
		JSONObject ad = postAd(title, "42", "301", "09170000005", 0, "show-email", "1");
		// An empty phone plus a ch field holding a chat user, so this seller can only be reached
		// by chat.
		JSONObject chat = postAd(silent, "42", "301", "", 0, "ch", "09120000012");
		MainActivity main = openApp();
		ItemDetailDialog detail = openFromFeed(main, title);
		detail.findViewById(R.id.ibCall).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		// postAd added the random email it sent to the returned object, for this comparison.
		String email = ad.getString("email");
		assertEquals(main.getString(R.string.field_display_phone, "09170000005"), text(call, R.id.lblCall));
		assertEquals(main.getString(R.string.field_display_email, email), text(call, R.id.lblEmail));
		assertEquals("no chat user, no chat button", View.GONE, call.findViewById(R.id.btnChat).getVisibility());

		call.findViewById(R.id.btnCall).performClick();
		// getNextStartedActivity pops intents in order, so each button's intent is read right
		// after its click.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:09170000005", dial.getDataString());
		call.findViewById(R.id.btnSms).performClick();
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:09170000005", sms.getDataString());
		call.findViewById(R.id.btnEmail).performClick();
		// Email goes through a chooser, and chosen() unwraps the intent inside it.
		Intent mail = chosen(shadowOf(main).getNextStartedActivity());
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(email, mail.getData().getSchemeSpecificPart());

		// a seller with chat and no phone number: call and SMS do nothing, chat asks to verify my phone first
		call.dismiss();
		detail.dismiss();
		ItemDetailDialog second = openFromFeed(main, silent);
		second.findViewById(R.id.ibCall).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		assertEquals("email not to be shown, no email row", View.GONE, options.findViewById(R.id.btnEmail).getVisibility());
		options.findViewById(R.id.btnCall).performClick();
		options.findViewById(R.id.btnSms).performClick();
		// Neither tap started anything, so the queue of started intents is still empty.
		assertNull(shadowOf(main).getNextStartedActivity());
		options.findViewById(R.id.btnChat).performClick();
		Intent validate = shadowOf(main).getNextStartedActivity();
		// Chat first leads to phone validation, with the chat user, the ad token and the ad title
		// as extras.
		assertEquals(ChatValidationPage.class.getName(), validate.getComponent().getClassName());
		assertEquals(Arrays.asList("09120000012", chat.getString("token"), silent), Arrays.asList(validate.getStringExtra("CHAT_ADs_USERNAME"),
				validate.getStringExtra("token"), validate.getStringExtra("ADs_NAME")));
		// Tapping chat also closes the options dialog.
		assertFalse(options.isShowing());
	}

	@Test
	public void bookmarksListWithStatusRefreshFilterAndRemove() throws Exception {
		String car = "پراید نشان " + uid(), sofa = "مبل نشان " + uid();
		postAd(car, "21", "201", "09130000006", 0);
		postAd(sofa, "42", "301", "09170000007", 0);
		MainActivity main = openApp();
		ItemDetailDialog detail = openFromFeed(main, car);
		View star = detail.findViewById(R.id.btnFavorite);
		star.performClick();
		waitFor("the added toast", () -> main.getString(R.string.bookmark_added).equals(toast()));
		// The selected state of the star tracks the bookmark.
		assertTrue(star.isSelected());
		star.performClick();
		waitFor("the removed toast", () -> main.getString(R.string.bookmark_removed).equals(toast()));
		assertFalse(star.isSelected());
		assertEquals(0, BasketTable.getFavorites(main).size());
		// Bookmarked again for the list checks below.
		star.performClick();
		detail.findViewById(R.id.ibBack).performClick();
		// The star state comes from storage when a detail opens, not from the earlier dialog.
		assertTrue("shown as bookmarked when opened again", openFromFeed(main, car).findViewById(R.id.btnFavorite).isSelected());
		// Dismisses the detail opened just above.
		ShadowDialog.getLatestDialog().dismiss();
		detail = openFromFeed(main, sofa);
		detail.findViewById(R.id.btnFavorite).performClick();
		detail.findViewById(R.id.ibBack).performClick();
		// the car was bookmarked long ago: its stored date is old, the server's status brings today's
		TableRecord carRow = (TableRecord) BasketTable.getFavorites(main).get(1);
		// The row's JSON is edited under the "d" key, which holds the shown date, and written back
		// as fieldsValues.
		carRow.fieldsValues = carRow.jsonValues.put("d", "۱۴۰۰/۰۱/۰۱").toString();
		BasketTable.getInstance(main).updateRow(carRow);

		View list = openMenuList(main, R.id.btnMyBookmarks);
		assertEquals(main.getString(R.string.side_menu_bookmarks), text(main, R.id.lblTitle));
		// The sofa was bookmarked last, so it comes first.
		assertEquals("newest first", Arrays.asList(sofa, car), shown(list, car, sofa));
		// The card first shows the old stored date, then the value from the status request.
		waitFor("the car's date from get-status", () -> "دقایقی پیش".equals(text(card(list, car), R.id.lblTime)));

		list.findViewById(R.id.btnFilter).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		// idle lets the filter dialog fill its category list.
		idle();
		// Only the categories of bookmarked ads are offered, after the all entry.
		assertEquals("only the categories present", Arrays.asList(main.getString(R.string.category_special_all_name), "خودرو سواری", "مبلمان"),
				texts(filter.findViewById(R.id.lvCats)));
		tapRow((ListView) filter.findViewById(R.id.lvCats), "مبلمان");
		assertEquals("مبلمان", text(list, R.id.lblFilter));
		assertEquals(Arrays.asList(sofa), shown(list, car, sofa));

		// Delete asks for confirmation, and the OK button is found by its text.
		card(list, sofa).findViewById(R.id.bDelete).performClick();
		idle();
		clickText(ShadowDialog.getLatestDialog(), main.getString(android.R.string.ok));
		assertEquals(Arrays.asList(), shown(list, car, sofa));
		// Only the car's bookmark is left in the table.
		assertEquals(1, BasketTable.getFavorites(main).size());
		// back to all categories: the removed bookmark stays removed
		list.findViewById(R.id.btnFilter).performClick();
		idle();
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvCats), main.getString(R.string.category_special_all_name));
		// Switching back to all categories reloads the list without the deleted sofa.
		assertEquals(Arrays.asList(car), shown(list, car, sofa));
	}

	@Test
	public void recentlyViewedListSharesAndCallsFromItsCards() throws Exception {
		String first = "دیده‌شده یک " + uid(), second = "دیده‌شده دو " + uid();
		JSONObject ad = postAd(first, "42", "301", "09170000008", 0);
		postAd(second, "42", "301", "09170000009", 0);
		MainActivity main = openApp();
		// The first ad is viewed twice, yet the list must still hold it only once.
		String[] views = { first, second, first };
		for (int i = 0; i < views.length; i++) {
			openFromFeed(main, views[i]).findViewById(R.id.ibBack).performClick();
			// Expected row count after each view: 1, then 2, and still 2, because a repeat view
			// adds no row.
			int rows = i == 0 ? 1 : 2;
			// rows is a new effectively final variable per iteration, so the lambda can capture it
			// where i could not be.
			waitFor("the last-seen row", () -> BasketTable.getLastSeen(main).size() == rows);
		}
		View list = openMenuList(main, R.id.btnMyLastViews);
		assertEquals(main.getString(R.string.side_menu_recent_posts), text(main, R.id.lblTitle));
		// The recent list has no category filter.
		assertEquals(View.GONE, list.findViewById(R.id.btnFilter).getVisibility());
		assertEquals("each ad once, newest first", Arrays.asList(second, first), shown(list, first, second));

		card(list, first).findViewById(R.id.bShare).performClick();
		Intent share = chosen(shadowOf(main).getNextStartedActivity());
		// The share text is the title, a newline and the ad's short link built from its token.
		assertEquals(first + "\nhttp://www.app-server.example/s/" + ad.getString("token"), share.getStringExtra(Intent.EXTRA_TEXT));
		// bInfo opens the call options for that card's ad.
		card(list, second).findViewById(R.id.bInfo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCall).performClick();
		assertEquals("tel:09170000009", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareAnAdAndOpenItsLink() throws Exception {
		String title = "اشتراک آزمون " + uid();
		JSONObject ad = postAd(title, "42", "301", "09170000010", 1);
		String link = "http://www.app-server.example/s/" + ad.getString("token");
		// BROWSABLE matches the intent a browser sends when a user taps such a link.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		// J13: a link opened as the app's first start
		Robolectric.buildActivity(LoadDetailActivity.class, view).setup();
		awaitDetail(title).dismiss();
		MainActivity main = openApp();
		openFromFeed(main, title).findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(main.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chosen(chooser);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(title + "\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));

		// J13: the link opens LoadDetailActivity, which shows the detail and goes when it is closed
		ResolveInfo target = main.getPackageManager().resolveActivity(view, 0);
		assertEquals(LoadDetailActivity.class.getName(), target.activityInfo.name);
		// Both ways of closing, the header's back button and system back, must finish the page.
		for (boolean back : new boolean[] { false, true }) {
			LoadDetailActivity page = Robolectric.buildActivity(LoadDetailActivity.class, view).setup().get();
			ItemDetailDialog detail = awaitDetail(title);
			if (back)
				detail.onBackPressed();
			else
				detail.findViewById(R.id.ibBack).performClick();
			// idle runs the finishing work posted to the main looper.
			idle();
			assertTrue(page.isFinishing());
		}
		// a link to an ad that is gone: the detail says so and the page goes
		http("POST", "http://www.market.example/engine/api/api7/deleteAds.php", FORM, form("ads_id", ad.getString("ads_id")).getBytes());
		// A link to the deleted ad: no detail is expected, only the removed toast.
		LoadDetailActivity page = Robolectric.buildActivity(LoadDetailActivity.class, view).setup().get();
		// The toast comes from the page itself, and the page then finishes.
		waitFor("the removed toast", () -> main.getString(R.string.post_removed).equals(toast()));
		idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void reportAnAd() throws Exception {
		String title = "گزارش آزمون " + uid(), typed = "متن گزارش " + uid();
		JSONObject ad = postAd(title, "42", "301", "09170000011", 0);
		MainActivity main = openApp();
		ItemDetailDialog detail = openFromFeed(main, title);
		detail.findViewById(R.id.btnReport).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		report.findViewById(R.id.btnSend).performClick();
		// No newer dialog, such as a progress dialog, appeared, so nothing was sent.
		assertSame("no reason chosen, nothing sent", report, ShadowDialog.getLatestDialog());
		// clickText selects a reason by its visible label.
		clickText(report, "کلاهبرداری");
		report.findViewById(R.id.btnSend).performClick();
		waitFor("the submitted toast", () -> main.getString(R.string.activity_report_submitted).equals(toast()));
		assertFalse(report.isShowing());

		// "other": an empty text asks for a description; the typed text is sent
		detail.findViewById(R.id.btnReport).performClick();
		Dialog other = ShadowDialog.getLatestDialog();
		clickText(other, "سایر موارد");
		// The text box appears only for the other reason.
		waitFor("the text box", () -> other.findViewById(R.id.etMessage).getVisibility() == View.VISIBLE);
		other.findViewById(R.id.btnSend).performClick();
		waitFor("the empty toast", () -> main.getString(R.string.activity_report_empty_description).equals(toast()));
		((EditText) other.findViewById(R.id.etMessage)).setText(typed);
		other.findViewById(R.id.btnSend).performClick();
		// The dialog closes once the server accepts the report.
		waitFor("the second report", () -> !other.isShowing());
		// reportsOf keeps the stub's reports for this ad's token, in arrival order.
		JSONArray got = reportsOf(ad.getString("token"));
		assertEquals(ad.getString("ads_id"), got.getJSONObject(0).getString("ads_id"));
		assertEquals(Arrays.asList("کلاهبرداری", typed), Arrays.asList(got.getJSONObject(0).getString("report_value"),
				got.getJSONObject(1).getString("report_value")));

		// the ad is gone meanwhile: the server refuses the report and the dialog stays open
		http("POST", "http://www.market.example/engine/api/api7/deleteAds.php", FORM, form("ads_id", ad.getString("ads_id")).getBytes());
		detail.findViewById(R.id.btnReport).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		clickText(refused, "کلاهبرداری");
		refused.findViewById(R.id.btnSend).performClick();
		// Sending shows a progress dialog, and its closing marks the server's answer.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor("the server's answer", () -> !progress.isShowing());
		assertTrue(refused.isShowing());
		// Still two reports: the refused one was not stored.
		assertEquals(2, reportsOf(ad.getString("token")).length());
	}

	// ------------------------------------------------------------------ helpers

	static final String FORM = "application/x-www-form-urlencoded";

	static String uid() {
		// Eight hex characters of a random UUID, enough to tell this run's ads apart.
		return UUID.randomUUID().toString().substring(0, 8);
	}

	static void idle() {
		// Runs every task queued on the paused main looper, such as posted UI updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts an ad to the server as the new-ad form does, then publishes it (moderation). */
	static JSONObject postAd(String title, String cat, String city, String phone, int pictures, String... more)
			throws Exception {
		// A fresh boundary per request, joined with the same uid scheme as the titles.
		String boundary = "----b" + uid();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Base fields as alternating names and values; index 9 is the random email, which is
		// returned to callers.
		String[] fields = { "cat_id", cat, "city_ads", city, "mahale", "محله " + title, "title-ads", title, "email-ads",
				"s" + uid() + "@mail.example", "show-email", "0", "comment-ads", "توضیحات آگهی " + title, "tell-ads", phone };
		// more uses the same alternating form, so it must have an even length.
		for (String[] kv : new String[][] { fields, more })
			for (int i = 0; i < kv.length; i += 2)
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
		for (int i = 0; i < pictures; i++) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"imageContent\"; filename=\"" + i
					+ ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// A blank 16 x 16 JPEG per picture is enough for the server to store an image.
			ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", body);
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		JSONObject res = new JSONObject(http("POST", "http://www.classifieds.example/engine/api/api10/insert_ads.php",
				"multipart/form-data; boundary=" + boundary, body.toByteArray()));
		// The message shows the whole reply when the server reports failure.
		assertTrue(res.toString(), res.getBoolean("success"));
		res.put("email", fields[9]);
		// The stub call with s=P is the publishing step the javadoc names, after which the ad can
		// appear in feeds.
		http("POST", "http://127.0.0.1/stub/status?token=" + res.getString("token") + "&s=P", null, new byte[0]);
		return res;
	}

	static String http(String method, String url, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		// Only a POST with a body opens an output stream; a GET sends nothing.
		if (body != null && method.equals("POST")) {
			c.setDoOutput(true);
			if (type != null)
				c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		// For status 400 and above the body comes from the error stream, so an error reply is
		// returned as text instead of throwing.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String form(String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		// Pairs are joined with "&", and only the values are URL-encoded, so names must already be
		// safe.
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		return b.toString();
	}

	/** Starts the app and waits for the reference data sync and the first page of the home feed. */
	static MainActivity openApp() throws Exception {
		MainActivity main = startApp();
		// Counts the server's rows for each reference list, so the wait below knows when the app's
		// sync has stored all of them.
		int cats = count("fetchCat.php"), tree = count("fetchCat_relationship.php"), details = count("fetch_detail_cat.php"),
				brands = count("fetchBrand.php"), ostans = count("fetchOstan.php"), cities = count("fetchCity.php");
		// read on a connection of the test's own
		String file = DatabaseHelper.getInstance(main).getDbPath() + "/" + DatabaseHelper.getInstance(main).getDbName();
		// Each poll opens and closes its own read-only connection, so it sees the latest committed
		// rows.
		waitFor("the reference data", () -> {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY);
			try {
				return rows(db, "cats") == cats && rows(db, "catRelationship") == tree && rows(db, "catDetail") == details
						&& rows(db, "brand") == brands && rows(db, "ostan") == ostans && rows(db, "city") == cities;
			} finally {
				db.close();
			}
		});
		// The feed's loading bar hides once the first page is in.
		waitFor("the home feed", () -> main.findViewById(R.id.pgLoading).getVisibility() != View.VISIBLE);
		return main;
	}

	static int rows(SQLiteDatabase db, String table) {
		return (int) DatabaseUtils.queryNumEntries(db, table);
	}

	static int count(String list) throws Exception {
		// Each endpoint returns a JSON array whose length is the row count.
		return new JSONArray(http("POST", "http://www.app-server.example/engine/api/api2/" + list, null, new byte[0])).length();
	}

	/** Taps the home-feed card with this title, and waits for the detail it opens to load. */
	static ItemDetailDialog openFromFeed(MainActivity main, String title) {
		View feed = main.findViewById(R.id.gvHome);
		View card = find(feed, title);
		RecyclerView list = null;
		// The feed's RecyclerView is found among the direct children of gvHome.
		for (int i = 0; i < ((ViewGroup) feed).getChildCount(); i++)
			if (((ViewGroup) feed).getChildAt(i) instanceof RecyclerView)
				list = (RecyclerView) ((ViewGroup) feed).getChildAt(i);
		// others' new ads may come first: scroll down to it
		for (int i = 0; card == null && i < 30 && list.canScrollVertically(1); i++) {
			// Scrolls half a list height per step, at most 30 steps, while the list can still move
			// down.
			list.scrollBy(0, list.getHeight() / 2);
			idle();
			card = find(feed, title);
		}
		// On failure the message lists every text the feed shows.
		assertNotNull("no feed card " + title + " in " + texts(feed), card);
		clickable(card).performClick();
		return awaitDetail(title);
	}

	static ItemDetailDialog awaitDetail(String title) {
		// Waits until the newest dialog is a detail with a matching title, so a stale dialog from
		// an earlier step is never returned.
		waitFor("the detail of " + title, () -> ShadowDialog.getLatestDialog() instanceof ItemDetailDialog
				&& title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblTitle)).getText().toString()));
		return (ItemDetailDialog) ShadowDialog.getLatestDialog();
	}

	/** The first visible TextView showing exactly this text. */
	static TextView find(View v, String text) {
		// Views that are not VISIBLE are skipped together with their subtrees.
		if (v == null || v.getVisibility() != View.VISIBLE)
			return null;
		// An exact match on the displayed text, so partial titles do not count.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The view itself or its nearest ancestor that reacts to a tap. */
	static View clickable(View v) {
		// Walks up the parents; some ancestor must have a click listener.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		return v;
	}

	static List<String> texts(Dialog d) {
		return texts(d.getWindow().getDecorView());
	}

	static String text(Dialog d, int id) {
		return text(d.findViewById(id));
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The text of the last toast (the app's toasts have a layout of their own). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// The app's toasts use a custom view, so the text is read from its lblMessage.
		return t == null ? null : text(t.getView(), R.id.lblMessage);
	}

	/** Opens the side menu and one of its lists; returns the list page. */
	static View openMenuList(MainActivity main, int row) {
		// Opens the side menu, taps the row, then lets the page load.
		main.findViewById(R.id.btnMenu).performClick();
		main.findViewById(row).performClick();
		idle();
		// Both menu lists are shown in llMy.
		return main.findViewById(R.id.llMy);
	}

	/** The list card showing this title. */
	static View card(View list, String title) {
		View v = find(list, title);
		assertNotNull("no card " + title + " in " + texts(list), v);
		return clickable(v);
	}

	/** Which of these titles the list shows, in its order. */
	static List<String> shown(View list, String... titles) {
		// idle first, so pending list updates are applied before reading.
		idle();
		List<String> out = new ArrayList<>();
		// Keeps the list's order and only the given titles; a title shown twice appears twice.
		for (String t : texts(list))
			if (Arrays.asList(titles).contains(t))
				out.add(t);
		return out;
	}

	static void tapRow(ListView list, String text) {
		View row = find(list, text);
		// Climbs to the ListView's direct child, the only view whose position the list can report.
		while (row.getParent() != list)
			row = (View) row.getParent();
		int position = list.getPositionForView(row);
		// performItemClick fires the list's item listener as a real tap would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	static void clickText(Dialog d, String text) {
		TextView v = find(d.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in " + texts(d), v);
		v.performClick();
		idle();
	}

	/** The intent a chooser offers. */
	static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The offered intent is carried in EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The reports the server received for this ad. */
	static JSONArray reportsOf(String token) throws Exception {
		// The stub returns every report, and only those with this ad's token are kept.
		JSONArray all = new JSONArray(http("GET", "http://127.0.0.1/stub/reports", null, null)), out = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (token.equals(all.getJSONObject(i).getString("token")))
				out.put(all.getJSONObject(i));
		return out;
	}
}
