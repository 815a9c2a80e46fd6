/*
 * Reuses the new-ad form to edit an ad that already exists. The ad arrives as JSON in the intent
 * extra "object" and is kept in adObject. restoreDraft marks the reviewable sections, picks the
 * category, fills every visible field from the ad's short keys and hides the save button; city and
 * category stay locked. Images are told apart by view tag: a tag holds the server name of an
 * existing picture, an untagged view is a new bitmap, and drafts encode both as name/path pairs
 * with "xxx" for new ones. Submission adds the ad id, token and deleted picture ids, and leaving
 * opens the manage dialog.
 */
package com.calbevio.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrivo.squareup.picasso.OnlineImageView;
import com.welrivo.utils.db.SettingEntry;
import com.welrivo.utils.db.SettingsTable;
import com.welrivo.utils.string.StringUtils;
import com.welrivo.utils.common.BitmapUtils;
import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.components.ManageAdDialog;
import com.calbevio.data.BasketTable;
import com.calbevio.data.BrandTable;
import com.calbevio.data.Cat;
import com.calbevio.data.CatTable;
import com.calbevio.data.City;
import com.calbevio.data.CityTable;
import com.calbevio.data.Ostan;
import com.calbevio.data.OstanTable;
import com.calbevio.data.TableRecord;
import com.calbevio.json.AppUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAdsActivity extends NewAdsActivity {

	private View.OnClickListener closeClickListener = new EditAdsBackListener(
			this);
	/**
	 * Ids of server pictures removed while editing; addExtraFields sends them comma-joined under
	 * "del". Entries are cast to String there, so only strings may be added.
	 */
	Vector deletedImageIds = new Vector();
	/**
	 * The ad being edited, parsed from the intent extra and possibly replaced by the saved copy in
	 * fillFields. It stays null if parsing fails and nothing replaces it.
	 */
	private JSONObject adObject;

	private void showManageDialog(int adsId, String token) {
		SettingsTable.getInstance(this).getString("RELOAD_DETAIL_TOKEN");
		if (token != null) {
			token.length();
		}
		
		// The dialog is built on MainActivity.instance rather than this activity, which finishes
		// right after show(), so the dialog outlives this screen.
		ManageAdDialog dialog = new ManageAdDialog(MainActivity.instance,
				adObject, new EditAdsDismissListener(this), adsId);
		dialog.show();
		finish();
	}

	/**
	 * Linear scan of priceEntry.jsonArray for the first object whose "price_id" equals priceId;
	 * entries that fail to read are skipped. It returns null when priceEntry is null or nothing
	 * matches. Example: with ids "3" and "5", priceId "5" returns the second object.
	 */
	private JSONObject findPriceOption(String priceId) {
		JSONObject obj = null;
		JSONObject option;
		int i;

		if (priceEntry != null) {
			for (i = 0; i < priceEntry.jsonArray.length(); i++) {
				try {
					option = priceEntry.jsonArray.getJSONObject(i);
					if (option != null) {
						String optionId = AppUtils.optStringOrEmpty(option,
								"price_id");
						if (optionId.compareTo(priceId) == 0) {
							obj = option;
							break;
						}
					}
				} catch (JSONException e) {
				}
			}
		}

		return obj;
	}

	private void fillFromAd() {
		StringBuilder title = new StringBuilder();
		Vector c = null;
		Vector ostans = null;
		City localCity;
		Ostan localOstan;
		JSONObject priceOption;
		int i;
		String str;

		// Key "c_o" holds the city id, and the text "null" counts as missing just like an empty
		// value. When the id is missing, the city button keeps its default text.
		str = AppUtils.optStringOrEmpty(adObject, "c_o");
		if ((str != null) && (str.length() > 0) && (str.compareTo("null") != 0)) {
			c = CityTable.getInstance(EditAdsActivity.this).queryWhere(
					"city_id = " + NumberUtils.parseIntOr(str, 0));
			if ((c != null) && (c.size() > 0)) {
				localCity = (City) c.elementAt(0);
				btnSelectCity.setTag(localCity.cityId + "");
				title.append(localCity.cityName);
			}

			ostans = OstanTable.getInstance(EditAdsActivity.this).queryWhere(
					"city_id = "
							+ NumberUtils.parseIntOr(
									AppUtils.optStringOrEmpty(adObject, "c"), 0));

			if ((ostans != null) && (ostans.size() > 0)) {
				localOstan = (Ostan) ostans.elementAt(0);
				title.insert(0, localOstan.cityName + "\u060c ");
			}

			btnSelectCity.setText(title.toString());
		}

		// City here and category at the end are disabled, so an edit never changes them.
		btnSelectCity.setEnabled(false);
		// Existing image views are removed before the ad's pictures load, so no picture is listed
		// twice.
		llImages.removeAllViews();
		loadPictures();

		EditText et = (EditText) findViewById(R.id.etMahale);
		// Filled only when the field holds at most 2 characters, so longer text already in place
		// is kept; "ab" would be replaced, "abc" would not.
		if (et.getText().length() <= 2) {
			et.setText(AppUtils.optStringOrEmpty(adObject, "m"));
		}
		et = (EditText) findViewById(R.id.etTitle);
		if (et.getText().length() <= 2) {
			et.setText(AppUtils.optStringOrEmpty(adObject, "title"));
		}

		et = (EditText) findViewById(R.id.etEmail);
		et.setText(AppUtils.optStringOrEmpty(adObject, "e"));
		// The email is shown but locked.
		et.setEnabled(false);

		CheckBox cb = (CheckBox) findViewById(R.id.cbShowEmail);
		// Only "e_a" equal to "1" ticks the show-email box; any other value leaves the box as it
		// was.
		if ((str = AppUtils.optStringOrEmpty(adObject, "e_a")) != null) {
			if (str.compareTo("1") == 0) {
				cb.setChecked(true);
			}
		}

		// Any non-empty "ch" value ticks the chat box.
		if ((str = AppUtils.optStringOrEmpty(adObject, "ch")) != null) {
			if (str.length() > 0) {
				cbChat.setChecked(true);
			}
		}

		et = (EditText) findViewById(R.id.etComment);
		et.setText(AppUtils.optStringOrEmpty(adObject, "comment"));

		et = (EditText) findViewById(R.id.etPhone);
		et.setText(AppUtils.optStringOrEmpty(adObject, "comment"));

		str = AppUtils.optStringOrEmpty(adObject, "t");
		et.setText(str);

		// Each optional block below is filled only when its row is visible, so fields hidden in
		// this form keep their defaults.
		if (findViewById(R.id.llMetraj).getVisibility() == View.VISIBLE) {
			etMetraj.setText(AppUtils.optStringOrEmpty(adObject, "v06"));
		}

		// bind price
		c = BasketTable.getInstance(EditAdsActivity.this).findRows(
				"fetchPrice_ads.php", null, null);
		// The first stored row for the price request becomes priceEntry. When none exists,
		// priceEntry keeps its earlier value and findPriceOption uses that or returns null.
		if ((c != null) && (c.size() > 0))
			priceEntry = (TableRecord) c.elementAt(0);

		// price id
		if (findViewById(R.id.llprice_id).getVisibility() == View.VISIBLE) {
			str = AppUtils.optStringOrEmpty(adObject, "v02");
			if ((str != null) && (str.length() > 0)
					&& (str.compareTo("null") != 0)) {
				etPrice.setText(str);
			}
			str = AppUtils.optStringOrEmpty(adObject, "v01");
			// Key "v01" holds the selected price option id; bindPrice receives null when no option
			// matches.
			priceOption = findPriceOption(str);
			bindPrice(priceOption);
		}

		// v04
		if (findViewById(R.id.llType).getVisibility() == View.VISIBLE) {
			RadioGroup group01 = (RadioGroup) findViewById(R.id.rgType);
			str = AppUtils.optStringOrEmpty(adObject, "v04");
			for (i = 0; i < group01.getChildCount(); i++) {
				RadioButton rb = (RadioButton) group01.getChildAt(i);
				// The radio button whose tag text equals "v04" is checked. Every child must be a
				// RadioButton carrying a non-null tag.
				if (str.compareTo(rb.getTag().toString()) == 0)
					rb.setChecked(true);
			}
		}

		// v07
		if (findViewById(R.id.llRoomCount).getVisibility() == View.VISIBLE) {
			str = AppUtils.optStringOrEmpty(adObject, "v07");
			Spinner s = (Spinner) findViewById(R.id.etRoomCount);
			if ((str != null) && (str.length() > 0)
					&& (str.compareTo("null") != 0)) {
				// The spinner position is the value plus one: "0" selects position 1 and "3"
				// position 4. An unparsable value becomes 0 and selects position 1.
				s.setSelection(NumberUtils.parseIntOr(str, 0) + 1);
			}
		}

		// v08 - isHoma
		if (findViewById(R.id.llHoma).getVisibility() == View.VISIBLE) {
			str = AppUtils.optStringOrEmpty(adObject, "v08");
			// "1" checks the yes button; anything else, including an empty value, checks the no
			// button, so one of the pair is always selected.
			if (str.compareTo("1") == 0) {
				RadioButton radioButton = (RadioButton) findViewById(R.id.rbIsHoma);
				radioButton.setChecked(true);
			} else {
				RadioButton radioButton = (RadioButton) findViewById(R.id.rbNoHoma);
				radioButton.setChecked(true);
			}
		}

		// v03
		if (findViewById(R.id.llBrand).getVisibility() == View.VISIBLE) {
			str = AppUtils.optStringOrEmpty(adObject, "v03");
			Spinner s = (Spinner) findViewById(R.id.etBrand);
			// BrandTable turns the stored brand id into a spinner position.
			s.setSelection(BrandTable.getInstance(EditAdsActivity.this)
					.indexOfBrandId(str));
		}

		// v05
		if (findViewById(R.id.llKarkard).getVisibility() == View.VISIBLE) {
			etKarkard.setText(AppUtils.optStringOrEmpty(adObject, "v05"));
		}

		// v09
		if (findViewById(R.id.llVadie).getVisibility() == View.VISIBLE) {
			etPriceVadie.setText(AppUtils.optStringOrEmpty(adObject, "v09"));
		}
		if (findViewById(R.id.llEjare).getVisibility() == View.VISIBLE) {
			etPriceEjare.setText(AppUtils.optStringOrEmpty(adObject, "v10"));
		}
		if (llLink.getVisibility() == View.VISIBLE) {
			String link = AppUtils.optStringOrEmpty(adObject, "link");
			etLink.setText(link);
			// The link box is ticked only when a non-empty link exists.
			if ((link != null) && (link.length() > 0))
				cbShowLink.setChecked(true);
		}

		if (findViewById(R.id.llYear).getVisibility() == View.VISIBLE) {
			str = AppUtils.optStringOrEmpty(adObject, "v012");
			// BasketTable.indexOfLabel turns the "v012" label into a spinner position.
			etYear.setSelection(BasketTable.indexOfLabel(str, this));
		}

		if (findViewById(R.id.llEdari).getVisibility() == View.VISIBLE) {
			str = AppUtils.optStringOrEmpty(adObject, "v11");
			// Same rule as "v08": only "1" selects the yes button.
			if (str.compareTo("1") == 0) {
				RadioButton radioButton = (RadioButton) findViewById(R.id.rbIsEdari);
				radioButton.setChecked(true);
			} else {
				RadioButton radioButton = (RadioButton) findViewById(R.id.rbNoEdari);
				radioButton.setChecked(true);
			}
		}

		findViewById(R.id.btnSelectCat).setEnabled(false);
		// Later submissions go to the edit endpoint instead of the base form's insert address.
		insertAdsUrl = "https://www.ads-portal.example/engine/api/api8/editAds.php";
	}

	private void loadPictures() {
		JSONArray imageArray = null;
		try {
			// A missing "pic" key is logged and leaves imageArray null, so no image views are
			// added.
			imageArray = adObject.getJSONArray("pic");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if ((imageArray != null) && (imageArray.length() > 0)) {
			String imageName;
			for (int j = 0; j < imageArray.length(); j++) {

				// Every entry gets a view and a remove listener, even an empty name; only named
				// entries get a tag and a thumbnail.
				View v = addImageView();
				v.findViewById(R.id.btn).setOnClickListener(
						new EditAdsRemoveImageListener(this));
				ImageView iv = (ImageView) v.findViewById(R.id.iv);

				imageName = "";
				try {
					imageName = imageArray.getString(j);
				} catch (JSONException e2) {
				}

				if ((imageName != null) && (imageName.length() > 0)) {
					// The tag marks a server picture. collectBitmaps skips tagged views, and
					// collectImagePaths writes the tag instead of "xxx".
					v.setTag(imageName);
					OnlineImageView
							.with(EditAdsActivity.this)
							.load("http://www.ads-portal.example/cdn/static/thumbnails/"
									+ imageName + ".jpg").into(iv);
				}
			}
		}
	}

	/**
	 * Builds a right-aligned label with the reviewable message, sized in pixels from the inherited
	 * textSize. A new view is made for each section because a view can have only one parent.
	 */
	private View createSectionLabel() {
		TextView res = new TextView(this);
		res.setText(R.string.reviewable_message);
		res.setGravity(Gravity.RIGHT);
		res.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		res.setTextColor(getResources()
				.getColor(R.color.edit_label_textcolor));
		res.setTypeface(UiUtils.getTypeface(this));
		res.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		return res;
	}

	@Override
	protected final String getPostUrl(JSONObject obj, String url) {
		StringBuilder postParams = new StringBuilder();
		for (Iterator it = obj.keys(); it.hasNext();) {
			String curKey = (String) it.next();
			try {
				postParams.append("&" + curKey + "="
						+ StringUtils.encodeUrl(obj.get(curKey).toString()));
			} catch (JSONException e) {
			}
		}
		return url + "?" + postParams;
	}

	@Override
	protected final void restoreDraft() {
		View label;

		// Three sections get the reviewable label on top and the highlight background.
		label = createSectionLabel();
		((LinearLayout) findViewById(R.id.llPicture)).addView(label, 0);
		findViewById(R.id.llPicture).setBackgroundResource(
				R.color.edit_label_bg);

		label = createSectionLabel();
		((LinearLayout) findViewById(R.id.llTitle)).addView(label, 0);
		findViewById(R.id.llTitle).setBackgroundResource(R.color.edit_label_bg);

		label = createSectionLabel();
		((LinearLayout) findViewById(R.id.llComment)).addView(label, 0);
		findViewById(R.id.llComment)
				.setBackgroundResource(R.color.edit_label_bg);
		Vector cats;

		// Invalid JSON leaves adObject unchanged; the lookups below then fall back to 0 or empty
		// values.
		String adJson = getIntent().getStringExtra("object");
		try {
			adObject = new JSONObject(adJson);
		} catch (JSONException e) {
		}

		// Key "ci" picks the category. If no row is found, selectedCategory keeps its earlier
		// value, which is then used for the button text.
		cats = CatTable.getInstance(EditAdsActivity.this).queryWhere(
				"cat_id=" + NumberUtils.parseIntOr(
						AppUtils.optStringOrEmpty(adObject, "ci"), 0));
		if ((cats != null) && (cats.size() > 0)) {
			selectedCategory = (Cat) cats.elementAt(0);
		}

		preferences = SettingsTable.getInstance(EditAdsActivity.this);
		btnSelectCat.setText(selectedCategory.catName);
		// Field visibility is set before fillFromAd, which fills only the rows that are visible.
		updateFieldsForCategory();
		fillFromAd();
		// hide the save button
		RelativeLayout.LayoutParams lp1;

		// An invisible view still takes layout space, so width 1 with no margins, plus INVISIBLE,
		// shrinks the save button to almost nothing.
		lp1 = (RelativeLayout.LayoutParams) saveButton.getLayoutParams();
		lp1.width = 1;
		lp1.leftMargin = 0;
		lp1.rightMargin = 0;
		saveButton.setLayoutParams(lp1);
		saveButton.setVisibility(View.INVISIBLE);
		findViewById(R.id.btnClose).setOnClickListener(closeClickListener);

	}

	@Override
	protected final void showEditDialog(int adsId, String token) {
		try {
			// Status "s" is set to the first character of AppUtils.statusCodes before the dialog
			// receives adObject.
			adObject.put("s", AppUtils.statusCodes.subSequence(0, 1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showManageDialog(adsId, token);
	}

	@Override
	protected final void fillFields(ViewGroup vg, Hashtable theMap) {
		super.fillFields(vg, theMap);
		// A draft saved through saveDraft replaces adObject after the base fields are filled. An
		// empty or unreadable value keeps the current object.
		String str = preferences.getString("SAVED_EDIT_OBJ");
		if (str != null && str.length() > 0) {
			try {
				adObject = new JSONObject(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void restoreImages(SettingsTable table) {
		String str = table.getString("savedImages");
		llImages.removeAllViews();
		if (str != null && str.length() > 0) {
			// Walking down from length minus 2 in steps of two pairs each name with the path after
			// it, whether or not split yields a leading empty element. For example, ",a,p0,xxx,p1"
			// restores (xxx, p1) first, then (a, p0).
			String[] parts = StringUtils.split(str, ",");
			// name,path pairs, newest first: the oldest goes in first, as in NewAdsActivity
			for (int a = parts.length - 2; a >= 0; a -= 2) {
				if (parts[a] != null && parts[a].length() > 0) {
					pendingImage = loadBitmap(parts[a + 1]);
					View v = addImageView();
					// "xxx" marks a new local picture: it stays untagged and gets no remove
					// listener here, so collectBitmaps treats it as new.
					if (parts[a].compareTo("xxx") != 0) {
						v.setTag(parts[a]);
						// a picture already on the server: its removal is sent as "del"
						v.findViewById(R.id.btn).setOnClickListener(
								new EditAdsRemoveImageListener(this));
					}
				}
			}

		}
	}

	@Override
	protected final void saveToMyAds(String token, int adsId) {
	}

	@Override
	protected final void collectImagePaths(Vector fileVector) {
		StringBuffer paths = new StringBuffer();
		View v;
		int i;
		ImageView imgv;
		Bitmap b;
		Object imageName = "xxx";
		// Each view holding a bitmap adds ",name,path", where name is its tag or "xxx" and the
		// file is saved as the view index plus ".jpg". Two views, the first tagged "a", give
		// ",a,path0,xxx,path1".
		for (i = 0; i < llImages.getChildCount(); i++) {
			v = llImages.getChildAt(i);
			imgv = (ImageView) v.findViewById(R.id.iv);
			b = ((BitmapDrawable) imgv.getDrawable()).getBitmap();
			if (b != null) {
				imageName = v.getTag();
				if (imageName == null) {
					imageName = "xxx";
				}
				paths.append("," + imageName + ","
						+ BitmapUtils.saveBitmap(b, i + ".jpg", this));
			}
		}
		// The key is always written, as "" when no view held a bitmap.
		if (paths.length() > 0) {
			fileVector.addElement(new SettingEntry("savedImages", paths
					.toString()));
		} else {
			fileVector.addElement(new SettingEntry("savedImages", ""));
		}
	}

	@Override
	protected final void addExtraFields(JSONObject data) {
		try {
			// "ads_id" and "token" come from the ad's keys "i" and "token".
			data.put("ads_id",
					AppUtils.optStringOrEmpty(adObject, "i"));
			data.put("token",
					AppUtils.optStringOrEmpty(adObject, "token"));

			// Each id gets a leading comma and the first comma is dropped, so "7" and "9" give
			// "7,9". "del" is left out when nothing was deleted.
			StringBuffer ids = new StringBuffer();
			Iterator it = deletedImageIds.iterator();
			while (it.hasNext()) {
				ids.append("," + (String) it.next());
			}
			if (ids.length() > 0) {
				data.put("del", ids.substring(1));
			}
		} catch (JSONException e) {
		}
	}

	@Override
	protected final void saveDraft(boolean showToast) {
		super.saveDraft(showToast);
		// Stores the intent's original ad JSON, not the current adObject.
		preferences.setSetting("SAVED_EDIT_OBJ", getIntent().getStringExtra("object"));
	}

	@Override
	protected final void clearImages() {
		super.clearImages();
		// The OnlineImageView cache is cleared as well, dropping the thumbnails loaded for this
		// ad.
		OnlineImageView.getCache().clear();
	}

	@Override
	protected final void collectBitmaps(Vector fileVector) {
		// additional images
		View v;
		ImageView imgV;
		Bitmap b;
		// Walks the children from last to first and takes only untagged views, the new pictures.
		// The bitmap comes from the ImageView's tag, not its drawable.
		for (int i = llImages.getChildCount() - 1; i >= 0; i--) {
			v = llImages.getChildAt(i);
			if (v.getTag() == null) {
				imgV = (ImageView) v.findViewById(R.id.iv);
				b = (Bitmap) imgV.getTag();
				if (b != null) {
					fileVector.addElement(b);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens the manage dialog for this ad, which finishes the activity, instead of the
		// default back action.
		int adsId = AppUtils.optInt(adObject, "i");
		String token = AppUtils.optStringOrEmpty(adObject, "token");
		showManageDialog(adsId, token);
	}
}
