/*
 * Robolectric tests that fill in the new-ad form through its views as a user would, then check
 * what reached the server, the local ads table and the settings. The helpers takePhoto, pickPhoto
 * and crop answer the camera, gallery and crop activities that the form starts for a result. They
 * write JPEG files wherever the app's intents ask, so each must run straight after the tap that
 * starts its activity. Every test first calls startSynced so that the category and city pickers
 * have their tables filled.
 */
package com.calbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbevio.activity.EditAdsActivity;
import com.calbevio.activity.NewAdsActivity;
import com.calbevio.activity.TarefeActivity;
import com.calbevio.components.AcceptLicenceDialog;
import com.calbevio.components.chatmodule.database.MyAd;
import com.calbevio.components.chatmodule.database.MyAdsTable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** J14 (post a new ad with a photo) and J15 (the price list of paid categories). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostAdTest extends SellerTest {

	/** The camera, then the crop screen, as the app starts them: each writes its picture where the app asked. */
	static void takePhoto(NewAdsActivity a) throws Exception {
		a.findViewById(R.id.btnAddImage).performClick();
		dialog().findViewById(R.id.btnCamera).performClick();
		// Lets the draft-saving thread started by the tap end before the result is delivered, as
		// the time a real user spends in the camera would.
		draftSaved();
		// The intent the form started; its EXTRA_OUTPUT extra says where the app expects the
		// picture file.
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A 640x480 picture, so the crop below cuts a 480-pixel square, min(640, 480), which the
		// test checks after download.
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 120, 40));
		// The app reads the picture from the file it asked for, which is why the result below
		// carries no data intent.
		write(photo, ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();
		// A camera result leads on to the crop screen, which must be answered before anything else
		// is started.
		crop(a);
	}

	/** From a gallery that hands back the picture itself (no file the app can find): it is used as it comes. */
	static void pickPhoto(NewAdsActivity a) throws Exception {
		a.findViewById(R.id.btnAddImage).performClick();
		dialog().findViewById(R.id.btnGallery).performClick();
		draftSaved();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// The result Uri is the pick Uri with a path segment appended, and the picture travels in
		// the "data" extra. No file is written and no crop is answered, unlike takePhoto.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(pick.intent.getData(), "7")).putExtra("data", photo));
		idle();
	}

	/** The crop screen: a square from the top left of the picture, written where the app asked. */
	static void crop(NewAdsActivity a) throws Exception {
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The crop screen is recognised by its component class name, not by an action.
		assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
		// Reads the input with the app's own loader, from the path in the crop intent's data Uri.
		Bitmap source = NewAdsActivity.loadBitmap(crop.intent.getData().getPath());
		// The square's side is the shorter edge, for example 480 for the camera's 640x480 picture.
		int side = Math.min(source.getWidth(), source.getHeight());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(Bitmap.createBitmap(source, 0, 0, side, side), out.getPath());
		// The result hands the output Uri back in EXTRA_OUTPUT, as the crop screen does.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
		idle();
	}

	/**
	 * Writes a JPEG at quality 90 and creates missing parent folders first, since the app's output
	 * paths may not exist yet.
	 */
	static void write(Bitmap b, String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void postsAnAdWithAPhoto() throws Exception {
		// The reference tables must be full before the category and city pickers are used.
		startSynced();
		NewAdsActivity a = openNewAd();
		acceptTerms();
		// Accepting the terms is persisted as the string "true".
		assertEquals("true", setting("acceptLicence"));
		pickCategory(a, "املاک", "فروش مسکونی");
		assertEquals("فروش مسکونی", text(a, R.id.btnSelectCat));
		// The chosen subcategory decides which optional rows are shown: the size row appears and
		// the mileage row stays hidden.
		assertEquals(View.VISIBLE, a.findViewById(R.id.llMetraj).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.llKarkard).getVisibility());
		pickCity(a, "تهران", "شهریار");
		assertEquals("تهران، شهریار", text(a, R.id.btnSelectCity));

		// unique keeps this run's title and email apart from ads that other tests posted to the
		// same server, so serverAd finds this one.
		String title = "آپارتمان آزمون " + unique, email = "seller" + unique + "@mail.example";
		type(a, R.id.etMahale, "اندیشه");
		type(a, R.id.etTitle, title);
		type(a, R.id.etComment, "دو خوابه با پارکینگ و انباری، آزمون فروشنده");
		type(a, R.id.etEmail, email);
		tap(a.findViewById(R.id.llEmail), "نمایش ایمیل در آگهی");
		type(a, R.id.etPhone, "09121234567");
		type(a, R.id.etMetraj, "85");
		((Spinner) a.findViewById(R.id.etRoomCount)).setSelection(3);
		tap(a.findViewById(R.id.rgType), "فروشی");
		a.findViewById(R.id.rbIsHoma).performClick();
		a.findViewById(R.id.btnSelectPrice).performClick();
		tap(dialog(), "مقطوع");
		type(a, R.id.etPrice, "4500000000");
		// The field shows thousands separators, while the server copy checked below holds the raw
		// digits.
		assertEquals("4,500,000,000", text(a, R.id.etPrice));

		takePhoto(a);
		LinearLayout images = (LinearLayout) a.findViewById(R.id.llImages);
		assertEquals(1, images.getChildCount());
		assertEquals(View.VISIBLE, images.getChildAt(0).findViewById(R.id.lblIsMain).getVisibility());
		assertEquals(title, text(a, R.id.etTitle));
		// two more from the gallery: the camera's stays the main (first) picture
		pickPhoto(a);
		pickPhoto(a);
		assertEquals(3, images.getChildCount());
		assertEquals(View.VISIBLE, images.getChildAt(2).findViewById(R.id.lblIsMain).getVisibility());

		a.findViewById(R.id.btnSendText).performClick();
		// The dialog is kept open while the server and local copies are checked, and its OK is
		// tapped only afterwards.
		Dialog posted = dialogSaying(a.getString(R.string.post_status_N));

		JSONObject ad = serverAd(title);
		assertNotNull("the server has the ad", ad);
		// Pairs of server field key and expected value. The key doubles as the assertion message,
		// so a failure names the field.
		String[][] fields = { { "ci", "11" }, { "c", "1" }, { "c_o", "102" }, { "m", "اندیشه" }, { "e", email }, { "e_a", "1" }, { "tell", "09121234567" },
				{ "v06", "85" }, { "v07", "2" }, { "v08", "1" }, { "v04", "1" }, { "v01", "4" }, { "v02", "4500000000" }, { "s", "N" } };
		for (String[] f : fields)
			assertEquals(f[0], f[1], ad.getString(f[0]));
		assertEquals(3, ad.getJSONArray("pic").length());
		// The insert call must appear among the recorded request addresses over https.
		assertTrue("sent over https", addresses.contains("https://www.classifieds.example/engine/api/api10/insert_ads.php"));
		// The first picture is downloaded and decoded, and it must be the 480-pixel square that
		// the crop made from the 640x480 camera picture.
		String pic = ad.getJSONArray("pic").getString(0);
		java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(fetch("GET", "http://www.market.example/cdn/static/images/" + pic + ".jpg")));
		assertEquals("the cropped square", 480, img.getWidth());
		assertEquals(480, img.getHeight());

		// Newest first; only one local row may exist after a single post.
		Vector<?> rows = MyAdsTable.getInstance(main).queryList("", "_id DESC");
		assertEquals(1, rows.size());
		MyAd row = (MyAd) rows.get(0);
		assertEquals(ad.getString("token"), row.adsToken);
		JSONObject data = new JSONObject(row.data);
		assertEquals(title, data.getString("title"));
		assertEquals(ad.getString("i"), data.getString("i"));
		// Locally the first picture is named by the ad token plus "_0".
		assertEquals(ad.getString("token") + "_0", data.getJSONArray("pic").getString(0));
		// Polled, since the remembered email and phone may be written after the table row.
		waitFor("the remembered contact", () -> email.equals(setting("savedEmail")) && "09121234567".equals(setting("savedPhone")));

		// OK ends the form, and the manage dialog for the new ad then shows the waiting-for-review
		// state.
		ok(posted);
		assertTrue(a.isFinishing());
		assertEquals(main.getString(R.string.post_status_waiting_for_review), text(manage(title), R.id.lblState));

		// an office's answer is sent as its own; the edit form (J19) shows each answer as posted
		String office = "دفتر آزمون " + unique;
		// The extra form step chooses the office option, and the server copy must carry "1" in
		// field v11.
		assertEquals("1", postAd(office, email, o -> o.findViewById(R.id.rbIsEdari).performClick(), "املاک", "اداری و تجاری").getString("v11"));
		// Each ad's edit form must reopen with the same radio button checked that was chosen when
		// posting.
		for (Object[] t : new Object[][] { { title, R.id.rbIsHoma }, { office, R.id.rbIsEdari } }) {
			manage((String) t[0]).findViewById(R.id.btnEdit).performClick();
			assertTrue((String) t[0], ((RadioButton) started(main, EditAdsActivity.class).findViewById((Integer) t[1])).isChecked());
		}
	}

	@Test
	public void termsGateAndFieldErrors() throws Exception {
		startSynced();
		NewAdsActivity a = openNewAd();
		// Declining the terms dialog shown on opening closes the form, and no acceptance is
		// stored.
		dialog().findViewById(R.id.btnCancel).performClick();
		assertTrue("declining the terms closes the form", a.isFinishing());
		assertNull(setting("acceptLicence"));

		a = openNewAd();
		acceptTerms();
		// With nothing filled in, the first error reported is the category's, as a toast.
		a.findViewById(R.id.btnSendText).performClick();
		idle();
		assertEquals(a.getString(R.string.field_error_category_of_post), toast());
		pickCategory(a, "لوازم الکترونیکی", "رایانه");
		String title = "رایانه آزمون " + unique;
		// This short number stays in place through the loop, which is what raises the phone error
		// in the last step.
		type(a, R.id.etPhone, "0912");
		// each row: the field typed (0: none, 1: the city picked), its text, the error shown next
		Object[][] steps = { { 0, "", R.id.lblfield_error_city_of_post }, { 1, "", R.id.lblfield_error_mahale_of_post },
				{ R.id.etMahale, "ab", R.id.lblfield_error_mahale_of_post }, { R.id.etMahale, "ونک", R.id.lblfield_error_title_of_post },
				{ R.id.etTitle, "xy", R.id.lblfield_error_title_of_post }, { R.id.etTitle, title, R.id.lblfield_error_email_of_post },
				{ R.id.etEmail, "seller@bad", R.id.lblfield_error_email_of_post },
				{ R.id.etEmail, "seller" + unique + "@mail.x", R.id.lblfield_error_comment_of_post },
				{ R.id.etComment, "کوتاه", R.id.lblfield_error_comment_of_post },
				{ R.id.etComment, "لپ تاپ سالم با شارژر", R.id.lblfield_error_phone_of_post } };
		// Column 0 is either 0 (send as is), 1 (pick the city) or an EditText id. After each send,
		// the listed error label must be visible and the toast must carry the same text. A
		// too-short value, such as two letters, keeps the same error, and a valid one moves it to
		// the next field in order.
		for (Object[] step : steps) {
			if ((Integer) step[0] == 1)
				pickCity(a, "اصفهان", "کاشان");
			else if ((Integer) step[0] != 0)
				type(a, (Integer) step[0], (String) step[1]);
			a.findViewById(R.id.btnSendText).performClick();
			TextView error = (TextView) a.findViewById((Integer) step[2]);
			assertEquals(step[1] + " shows " + error.getText(), View.VISIBLE, error.getVisibility());
			assertEquals(error.getText().toString(), toast());
		}
		// Once the city is set, its error label is hidden again.
		assertEquals(View.GONE, a.findViewById(R.id.lblfield_error_city_of_post).getVisibility());
		assertNull("nothing reached the server", serverAd(title));

		// The app takes "seller…@mail.x" as an email; the server does not, and its answer is shown.
		type(a, R.id.etPhone, "");
		a.findViewById(R.id.btnSendText).performClick();
		Dialog refused = dialogSaying("ایمیل نامعتبر است");
		assertNull(serverAd(title));
		assertTrue(MyAdsTable.getInstance(main).queryList("", "").isEmpty());
		ok(refused);
		assertFalse(a.isFinishing());
	}

	@Test
	public void draftSavedOnBackAndRestored() throws Exception {
		startSynced();
		NewAdsActivity a = openNewAd();
		acceptTerms();
		pickCategory(a, "وسایل نقلیه", "خودرو سواری");
		pickCity(a, "فارس", "شیراز");
		type(a, R.id.etTitle, "پراید آزمون " + unique);
		type(a, R.id.etComment, "بیمه تا آخر سال، بدون رنگ");
		type(a, R.id.etKarkard, "85000");
		((Spinner) a.findViewById(R.id.etBrand)).setSelection(1);
		pickPhoto(a);
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.llImages)).getChildCount());

		// Back saves the draft, shows a toast and finishes the form.
		a.onBackPressed();
		assertEquals(a.getString(R.string.activity_post_toast_draft_saved), toast());
		assertTrue(a.isFinishing());
		draftSaved();
		main.finish();
		// A new process ensures the draft is restored from persisted storage and not from memory.
		newProcess();
		main = startApp();

		NewAdsActivity b = openNewAd();
		// Once accepted, the terms dialog does not appear on a later opening.
		assertFalse("the terms were accepted once", dialog() instanceof AcceptLicenceDialog && dialog().isShowing());
		assertEquals("خودرو سواری", text(b, R.id.btnSelectCat));
		assertEquals("فارس، شیراز", text(b, R.id.btnSelectCity));
		assertEquals("پراید آزمون " + unique, text(b, R.id.etTitle));
		// Restored numbers are shown with separators again.
		assertEquals("85,000", text(b, R.id.etKarkard));
		assertEquals(1, ((Spinner) b.findViewById(R.id.etBrand)).getSelectedItemPosition());
		// The brand row is visible for the restored vehicle category.
		assertEquals(View.VISIBLE, b.findViewById(R.id.llBrand).getVisibility());
		assertEquals(1, ((LinearLayout) b.findViewById(R.id.llImages)).getChildCount());

		// Closing the form, unlike going back, leaves the next form empty: no title, no brand row
		// and no pictures.
		b.findViewById(R.id.btnClose).performClick();
		assertTrue(b.isFinishing());
		draftSaved();
		NewAdsActivity c = openNewAd();
		assertEquals("", text(c, R.id.etTitle));
		assertEquals(View.GONE, c.findViewById(R.id.llBrand).getVisibility());
		assertEquals(0, ((LinearLayout) c.findViewById(R.id.llImages)).getChildCount());
	}

	@Test
	public void paidCategoryLeadsToThePriceList() throws Exception {
		startSynced();
		NewAdsActivity a = openNewAd();
		acceptTerms();
		// With only the top-level name given, the picker stays open on that category's subcategory
		// list.
		Dialog picker = pickCategory(a, "استخدام و کاریابی");
		ListView list = (ListView) picker.findViewById(R.id.lvCats);
		// Rows are built through the adapter; only the paid subcategory's row carries the paid
		// marker.
		assertTrue(texts(list.getAdapter().getView(row(list, "استخدام"), null, list)).contains("پولی"));
		assertFalse(texts(list.getAdapter().getView(row(list, "جویای کار"), null, list)).contains("پولی"));
		tapRow(list, "استخدام");
		View payMessage = a.findViewById(R.id.lblMsgHasPay);
		assertEquals(View.VISIBLE, payMessage.getVisibility());

		// Tapping the pay message opens the price list page in a WebView, with JavaScript off.
		payMessage.performClick();
		TarefeActivity prices = started(a, TarefeActivity.class);
		WebView page = (WebView) prices.findViewById(R.id.vwTarefe);
		assertEquals("http://www.listings.example/price", shadowOf(page).getLastLoadedUrl());
		assertFalse(page.getSettings().getJavaScriptEnabled());
		// The same page fetched directly must contain the paid-category wording.
		assertTrue(http("GET", "http://www.listings.example/price").contains("انتشار در دسته پولی"));
		prices.findViewById(R.id.btnBack).performClick();
		assertTrue(prices.isFinishing());

		// Choosing the free subcategory hides the pay message again.
		pickCategory(a, "استخدام و کاریابی", "جویای کار");
		assertEquals(View.GONE, payMessage.getVisibility());
	}
}
