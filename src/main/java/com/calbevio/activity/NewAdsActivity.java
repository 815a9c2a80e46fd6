/*
 * Runs the screen where a user composes a classified ad, shows only the form rows the chosen
 * category needs, validates the entries and uploads them with the attached pictures through
 * UploadTask, which hands the server reply to onResponse. Form state lives as a draft in
 * SettingsTable: saveDraft walks the view tree into SettingEntry rows keyed by resource name and
 * writes them on a background thread, and restoreDraft, fillFields and restoreImages read them
 * back. Pictures arrive in onActivityResult, usually after a square crop into one shared file.
 * Each picture sits in llImages as a tile whose tag holds the full bitmap. pendingImage is the
 * hand-off slot that addImageView reads, so it must be set just before each call.
 */
package com.calbevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrivo.network.ResponseHandler;
import com.welrivo.network.UploadTask;
import com.welrivo.utils.app.AppRestarter;
import com.welrivo.utils.common.BitmapUtils;
import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.io.FileUtils;
import com.welrivo.utils.db.SettingEntry;
import com.welrivo.utils.db.SettingsTable;
import com.welrivo.utils.string.StringUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.components.AcceptLicenceDialog;
import com.calbevio.components.ManageAdDialog;
import com.calbevio.components.TypefaceListAdapter;
import com.calbevio.components.chatmodule.database.MyAd;
import com.calbevio.components.chatmodule.database.MyAdsTable;
import com.calbevio.data.AdDetail;
import com.calbevio.data.BasketTable;
import com.calbevio.data.Brand;
import com.calbevio.data.BrandTable;
import com.calbevio.data.Cat;
import com.calbevio.data.CatDetailTable;
import com.calbevio.data.CatTable;
import com.calbevio.data.City;
import com.calbevio.data.CityTable;
import com.calbevio.data.TableRecord;
import com.calbevio.json.AppUtils;
import com.calbevio.json.CrashReporter;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseHandler so UploadTask can deliver the upload reply to onResponse; subclasses
 * can change the target URL and add request fields through getPostUrl and addExtraFields.
 */
public class NewAdsActivity extends Activity implements ResponseHandler {

    EditText etEmail;
    EditText etPhone;
    EditText etMahale;
    EditText etTitle;
    EditText etComment;
    View payMessageView;
    private LinearLayout llNewItems;
    private int screenWidth;
    private RadioGroup rgType;
    protected float textSize;
    protected Cat selectedCategory;
    protected CheckBox cbChat;
    protected Button btnSelectCat;
    protected SettingsTable preferences;
    protected Spinner brandSpinner;
    protected Spinner etRoomCount;
    protected Spinner etYear;
    /**
     * Hand-off slot read by addImageView; restoreImages overwrites it once per saved path, so code
     * that needs it across a fillFields call keeps a copy first.
     */
    protected Bitmap pendingImage;
    protected PhotoChoiceDialog photoDialog;
    protected LinearLayout llImages;
    protected Button btnSelectPrice;
    protected EditText etMetraj;
    protected EditText etPrice;
    protected EditText etKarkard;
    protected EditText etPriceVadie;
    protected EditText etPriceEjare;
    /**
     * First cached row for fetchPrice_ads.php, or null when none is cached; the last element of
     * its jsonArray is the default price option when no draft price is stored.
     */
    protected TableRecord priceEntry;
    protected Button btnSelectCity;
    protected LinearLayout llLink;
    protected CheckBox cbShowLink;
    protected EditText etLink;

    protected View saveButton;

    /**
     * Default endpoint; getPostUrl receives it as regularPostUrl and the base version returns it
     * unchanged.
     */
    protected String insertAdsUrl = "https://www.classifieds.example/engine/api/api10/insert_ads.php";
    /**
     * Side of the square thumbnails in pixels; zero until onCreate sets it to a quarter of the
     * screen width.
     */
    private int thumbSize = 0;

    /**
     * Listener objects are created while the instance is constructed, so they already exist when
     * onCreate attaches them; each one receives this activity.
     */
    private View.OnClickListener backListener = new NewAdsCancelListener(this);

    private View.OnClickListener sendTextListener = new SubmitAdClickListener(this);

    private View.OnClickListener saveListener = new SaveDraftClickListener(this);

    private View.OnClickListener closeListener = new ClearDraftClickListener(this);

    private View.OnClickListener categoryListener = new CategoryPickClickListener(this);

    private View.OnClickListener selectPriceListener = new PriceTypeClickListener(this);
    private TextView lblTomanLabel;

    /**
     * Undoes showFieldError for one field: hides the error label and resets the row background to
     * white_bg.
     */
    void clearFieldError(int fieldErrorTxt, int id) {
        findViewById(fieldErrorTxt).setVisibility(View.GONE);
        findViewById(id).setBackgroundColor(getResources().getColor(R.color.white_bg));
    }

    /**
     * Recursively records every input under parent as a SettingEntry keyed by its full resource
     * name, the package:id/name form that fillFields resolves and onResponse later deletes by
     * pattern. EditText stores its text, Spinner its position as a string, and a checked
     * RadioButton or CheckBox stores "1". Unchecked buttons add nothing, so a restore can only
     * check buttons, never uncheck them. Widgets are compared by exact class, so only these four
     * classes are recorded.
     */
    private void collectFormFields(ViewGroup parent, Vector settings) {
        for (int i = 0; i < parent.getChildCount(); i++) {

            View v = parent.getChildAt(i);

            Class clazz = v.getClass();
            if (EditText.class == clazz) {
                String id = getResources().getResourceName(v.getId());
                String value = ((EditText) v).getText().toString();

                SettingEntry entry = new SettingEntry(id, value);
                settings.addElement(entry);
            } else if (Spinner.class == v.getClass()) {
                String id = getResources().getResourceName(v.getId());
                int value = ((Spinner) v).getSelectedItemPosition();
                SettingEntry entry = new SettingEntry(id, "" + value);
                settings.addElement(entry);
            } else if (RadioButton.class == v.getClass()) {
                // getResourceName throws for a view without an id, so such a button is skipped
                // instead of aborting the whole walk.
                try {
                    String id = getResources().getResourceName(v.getId());
                    if (((RadioButton) v).isChecked()) {
                        SettingEntry entry = new SettingEntry(id, "1");
                        settings.addElement(entry);
                    }
                } catch (Exception ex) {
                }
            } else if (CheckBox.class == v.getClass()) {
                try {
                    String id = getResources().getResourceName(v.getId());
                    if (((CheckBox) v).isChecked()) {
                        SettingEntry entry = new SettingEntry(id, "1");
                        settings.addElement(entry);
                    }
                } catch (Exception ex) {
                }
            } else if (ViewGroup.class.isAssignableFrom(v.getClass())) {

                ViewGroup group = (ViewGroup) v;
                collectFormFields(group, settings);
            }
        }
    }

    /**
     * Called from the amount watchers to reformat a field after each edit. Commas are removed
     * first so separators from the previous pass are not treated as part of the number. The cursor
     * is then moved to the end, because replacing the text moves it.
     */
    static void applyThousandsFormat(EditText field, Editable editable, TextWatcher watcher) {
        // detach the watcher so that setText does not call it again
        field.removeTextChangedListener(watcher);
        String formatted = NumberUtils.addThousandsSeparators(editable.toString().replace(",", ""));
        field.setText(formatted);
        field.setSelection(formatted.length());
        field.addTextChangedListener(watcher);
    }

    /**
     * Rebuilds rgType from the comma-separated type ids of the category detail, looking each id up
     * in the first cached fetch_type_ads.php row and skipping ids with no match. Ids are walked
     * from last to first, so for "3,5,7" the buttons appear as 7, 5, 3 and 7 is checked by
     * default. A button whose label equals saved_type is checked afterwards and overrides that
     * default.
     */
    private void populateTypeRadios(AdDetail ad) {
        rgType.removeAllViews();

        TableRecord typeRecord = (TableRecord) BasketTable.getInstance(this)
                .findRows("fetch_type_ads.php", null, null).elementAt(0);

        String[] typeIds = ad.typeId.split(",");

        int sideMargin = NumberUtils.dpToPx(0, this);
        int topMargin = NumberUtils.dpToPx(2, this);

        String savedType = SettingsTable.getInstance(this).getString("saved_type");
        String selectedType = savedType == null ? "" : savedType;

        for (int i = typeIds.length - 1; i >= 0; i--) {

            JSONObject typeObj = AppUtils.findTypeById(typeIds[i], typeRecord);
            if (typeObj == null)
                continue;

            RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.radio_right, null);
            rb.setBackgroundColor(Color.TRANSPARENT);

            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT;
            rb.setLayoutParams(lp);
            // The margins are written into the params object already attached to the button, so
            // they still take effect at layout.
            lp.leftMargin = sideMargin;
            lp.rightMargin = sideMargin;
            lp.topMargin = topMargin;

            String typeName = AppUtils.optStringOrEmpty(typeObj, "type_name");
            rb.setText(typeName);
            // The tag holds the type_id that submitAd sends as type_radio, while saveDraft
            // remembers the visible label, which is what the saved_type comparison below uses.
            rb.setTag(AppUtils.optStringOrEmpty(typeObj, "type_id"));
            rb.setTypeface(UiUtils.getTypeface(this));
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            rb.setGravity(Gravity.RIGHT);

            rgType.addView(rb);

            if (i == typeIds.length - 1) {
                rb.setChecked(true);
            }
            if (selectedType.compareTo(typeName) == 0) {
                rb.setChecked(true);
            }
        }
    }

    /**
     * Validates the form field by field and stops at the first failure, marking only that field;
     * each field that passes has its earlier error cleared. Required are a category, a city tag
     * with a matching CityTable row, mahale and title longer than two characters ("abc" passes,
     * "ab" fails), a valid email and a comment of at least ten characters. The phone may be empty
     * but must be valid otherwise. Optional values are added only for visible rows, then the JSON
     * and the bitmaps go to UploadTask.
     */
    void submitAd() {
        if (selectedCategory == null) {
            AppUtils.showToast(getString(R.string.field_error_category_of_post), this);
            return;
        }

        JSONObject obj = new JSONObject();

        if (btnSelectCity.getTag() == null || btnSelectCity.getTag().toString().length() <= 0) {
            showFieldError(R.id.lblfield_error_city_of_post, R.id.llSelectCity);
            return;
        }
        clearFieldError(R.id.lblfield_error_city_of_post, R.id.llSelectCity);

        // The city id is quoted with sqlEscapeString before it goes into the where clause; when no
        // row matches, the submit ends silently with no error marker.
        Vector cities = CityTable.getInstance(this).queryWhere("city_id=" + DatabaseUtils.sqlEscapeString(btnSelectCity.getTag().toString()));
        if (cities == null || cities.size() <= 0)
            return;

        try {
            obj.put("city_ads", "" + btnSelectCity.getTag());
            // ostan_ads is taken from the matched city row, not from any field on screen.
            obj.put("ostan_ads", ((City) cities.elementAt(0)).ostanId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (etMahale.getText().length() <= 2) {
            showFieldError(R.id.lblfield_error_mahale_of_post, R.id.llMahale);
            return;
        }
        clearFieldError(R.id.lblfield_error_mahale_of_post, R.id.llMahale);
        try {
            obj.put("mahale", etMahale.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (etTitle.getText().length() <= 2) {
            showFieldError(R.id.lblfield_error_title_of_post, R.id.llTitle);
            return;
        }
        clearFieldError(R.id.lblfield_error_title_of_post, R.id.llTitle);
        try {
            obj.put("title-ads", etTitle.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String email = etEmail.getText().toString();
        if (!StringUtils.isValidEmail(email)) {
            showFieldError(R.id.lblfield_error_email_of_post, R.id.llEmail);
            return;
        }
        clearFieldError(R.id.lblfield_error_email_of_post, R.id.llEmail);
        try {
            obj.put("email-ads", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (((CheckBox) findViewById(R.id.cbShowEmail)).isChecked()) {
            try {
                obj.put("show-email", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // When chat is ticked, the stored ejabbed_username preference is sent as ch.
        if (cbChat.isChecked()) {
            try {
                obj.put("ch", UiUtils.getPreference(this, "ejabbed_username"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (etComment.getText().length() < 10) {
            showFieldError(R.id.lblfield_error_comment_of_post, R.id.llComment);
            return;
        }
        clearFieldError(R.id.lblfield_error_comment_of_post, R.id.llComment);
        try {
            obj.put("comment-ads", etComment.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (etPhone.getText().toString().length() > 0 && !StringUtils.isValidPhone(etPhone.getText().toString())) {
            showFieldError(R.id.lblfield_error_phone_of_post, R.id.llPhone);
            return;
        }
        clearFieldError(R.id.lblfield_error_phone_of_post, R.id.llPhone);
        try {
            obj.put("tell-ads", etPhone.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each optional block below runs only when its row is visible, as decided by
        // updateFieldsForCategory, so hidden rows send nothing even if they still hold draft
        // values.
        if (findViewById(R.id.llMetraj).getVisibility() == View.VISIBLE) {
            try {
                // Amount fields drop their thousands commas before sending, so "12,500" goes out
                // as "12500".
                obj.put("metraj", etMetraj.getText().toString().replace(",", ""));
            } catch (JSONException e) {
            }
        }

        if (cbShowLink.isChecked() && llLink.getVisibility() == View.VISIBLE && etLink.getText().toString().length() > 0) {
            try {
                obj.put("link", etLink.getText().toString());
            } catch (JSONException e) {
            }
        }

        if (findViewById(R.id.llprice_id).getVisibility() == View.VISIBLE) {
            // The price button's tag is the JSONObject set by bindPrice; price_value is sent as
            // typed even when bindPrice has hidden etPrice.
            JSONObject priceObj = (JSONObject) btnSelectPrice.getTag();
            try {
                obj.put("price_value", etPrice.getText().toString().replace(",", ""));
                obj.put("price_id", AppUtils.optStringOrEmpty(priceObj, "price_id"));
            } catch (JSONException e) {
            }
        }

        if (findViewById(R.id.llType).getVisibility() == View.VISIBLE) {
            RadioGroup group = (RadioGroup) findViewById(R.id.rgType);
            // Only the checked button's tag is sent; with none checked, type_radio is left out.
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);
                if (rb.isChecked()) {
                    try {
                        obj.put("type_radio", rb.getTag().toString());
                    } catch (JSONException e) {
                    }
                }
            }
        }

        if (findViewById(R.id.llRoomCount).getVisibility() == View.VISIBLE) {
            Spinner spinner = (Spinner) findViewById(R.id.etRoomCount);
            try {
                // Position 0 of the room spinner means nothing chosen; other positions are sent
                // shifted down by one, so position 3 goes out as "2".
                if (spinner.getSelectedItemPosition() > 0) {
                    obj.put("room", (spinner.getSelectedItemPosition() - 1) + "");
                }
            } catch (JSONException e) {
            }
        }

        if (findViewById(R.id.llHoma).getVisibility() == View.VISIBLE) {
            RadioButton rbYes = (RadioButton) findViewById(R.id.rbIsHoma);
            RadioButton rbNo = (RadioButton) findViewById(R.id.rbNoHoma);
            try {
                // homa is sent as "1" for yes, "2" for no, and left out when neither button is
                // checked; edari below uses the same coding.
                if (rbYes.isChecked()) {
                    obj.put("homa", "1");
                } else if (rbNo.isChecked()) {
                    obj.put("homa", "2");
                }
            } catch (JSONException e) {
            }
        }

        if (findViewById(R.id.llBrand).getVisibility() == View.VISIBLE) {
            Spinner spinner = (Spinner) findViewById(R.id.etBrand);
            try {
                // Position 0 counts as no brand; otherwise the selected adapter item is cast to
                // Brand for its brandId.
                if (spinner.getSelectedItemPosition() > 0) {
                    Brand brand = (Brand) spinner.getSelectedItem();
                    obj.put("brand_id", brand.brandId + "");
                }
            } catch (JSONException e) {
            }
        }

        if (findViewById(R.id.llKarkard).getVisibility() == View.VISIBLE) {
            try {
                obj.put("karkard", etKarkard.getText().toString().replace(",", ""));
            } catch (JSONException e) {
            }
        }

        if (findViewById(R.id.llVadie).getVisibility() == View.VISIBLE) {
            try {
                obj.put("vadige", etPriceVadie.getText().toString().replace(",", ""));
            } catch (JSONException e) {
            }
        }

        if (findViewById(R.id.llEjare).getVisibility() == View.VISIBLE) {
            try {
                obj.put("ejare", etPriceEjare.getText().toString().replace(",", ""));
            } catch (JSONException e) {
            }
        }

        if (findViewById(R.id.llEdari).getVisibility() == View.VISIBLE) {
            RadioButton rbYes = (RadioButton) findViewById(R.id.rbIsEdari);
            RadioButton rbNo = (RadioButton) findViewById(R.id.rbNoEdari);
            try {
                if (rbYes.isChecked()) {
                    obj.put("edari", "1");
                } else if (rbNo.isChecked()) {
                    obj.put("edari", "2");
                }
            } catch (JSONException e) {
            }
        }

        if (findViewById(R.id.llYear).getVisibility() == View.VISIBLE) {
            Spinner spinner = (Spinner) findViewById(R.id.etYear);
            try {
                if (spinner.getSelectedItemPosition() > 0) {
                    // The year value comes from BasketTable.getYearLabel for the chosen position,
                    // again skipping position 0.
                    obj.put("year", BasketTable.getYearLabel(spinner.getSelectedItemPosition()) + "");
                }
            } catch (JSONException e) {
            }
        }

        String postUrl = insertAdsUrl;
        try {
            obj.put("cat_id", selectedCategory.catId + "");
        } catch (JSONException e) {
        }

        // collectBitmaps fills this with the oldest picture first, and these are the full bitmaps
        // from the tile tags, not the scaled thumbnails.
        Vector images = new Vector();
        collectBitmaps(images);

        // Called after every standard key is set, so an override can add keys or replace existing
        // ones.
        addExtraFields(obj);

        String url = getPostUrl(obj, postUrl);
        System.out.println(url + "?POST:" + obj.toString());

        // The progress indicator shown here is hidden again at the start of onResponse.
        UploadTask task = new UploadTask(url, this, this, obj, images, "imageContent");
        task.showProgress();
        task.start();
    }

    /**
     * Applies the hint texts that saveDraft stored under SAVED_HINT_TITLE and SAVED_HINT_PRICE.
     */
    void setHints(String savedHintTitle, String savedHintPrice) {
        etTitle.setHint(savedHintTitle);
        etPrice.setHint(savedHintPrice);
    }

    /**
     * Marks one invalid field: shows its error label, repeats that label's text as a toast and
     * tints the row light_red; clearFieldError reverses it.
     */
    void showFieldError(int fieldErrorTxt, int id) {
        TextView lblError = (TextView) findViewById(fieldErrorTxt);
        lblError.setVisibility(View.VISIBLE);
        AppUtils.showToast(lblError.getText().toString(), this);
        findViewById(id).setBackgroundColor(getResources().getColor(R.color.light_red));
    }

    /**
     * Builds a file Uri for a new jpg in a Gar folder under external storage, creating only that
     * last folder level; the millisecond timestamp in the name keeps successive calls apart.
     */
    static Uri getOutputMediaUri() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Gar");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return Uri.fromFile(new File(dir, "tmp_contact_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
    }

    /**
     * Hook for subclasses; the base version posts to the given URL whatever obj holds.
     */
    protected String getPostUrl(JSONObject obj, String regularPostUrl) {
        return regularPostUrl;
    }

    private View.OnFocusChangeListener emailFocusListener = new EmailFocusListener(this);
    private View.OnFocusChangeListener linkFocusListener = new LinkFocusListener(this);
    private View.OnFocusChangeListener phoneFocusListener = new PhoneFocusListener(this);
    private CompoundButton.OnCheckedChangeListener chatCheckedListener = new NoOpCheckListener(this);
    private View.OnClickListener chatClickListener = new ChatValidationClickListener(this);
    private View.OnClickListener cityListener = new CityPickerClickListener(this);

    /**
     * Reloads the category from savedCat first, because updateFieldsForCategory decides which rows
     * are visible and builds the type radios from saved_type. Hints and every stored setting are
     * applied after that. With no saved category, the category row is tinted light_red and no row
     * is hidden.
     */
    protected void restoreDraft() {
        String catIdStr = preferences.getString("savedCat");
        if (catIdStr != null && catIdStr.length() > 0) {
            Vector cats = CatTable.getInstance(this).queryWhere("cat_id=" + catIdStr);
            if (cats != null && cats.size() > 0) {
                this.selectedCategory = (Cat) cats.elementAt(0);
                this.btnSelectCat.setText(this.selectedCategory.catName);
            }
        }
        updateFieldsForCategory();
        String savedHintTitle = preferences.getString("SAVED_HINT_TITLE");
        String savedHintPrice = preferences.getString("SAVED_HINT_PRICE");
        setHints(savedHintTitle, savedHintPrice);
        Hashtable settings = preferences.getAllSettings();
        View scrollView = findViewById(R.id.llNewItems);
        fillFields((ViewGroup) scrollView, settings);
    }

    /**
     * Opens the management dialog for the new ad on MainActivity's instance and then closes this
     * screen. With no MainActivity instance, the token is stored as OPEN_EDIT_DIALOG and the app
     * is restarted instead.
     */
    protected void showEditDialog(int adsId, String token) {
        if (MainActivity.instance == null) {
            SettingsTable.getInstance(this).setSetting("OPEN_EDIT_DIALOG", token);
            AppRestarter.restart(this);

            finish();
        } else {

            ManageAdDialog dlg = new ManageAdDialog(MainActivity.instance, token, new DialogDismissCallback(this), adsId);
            dlg.show();
            finish();
        }
    }

    /**
     * Pushes stored settings into the form. Each key is resolved with getIdentifier, which accepts
     * the full package:id/name keys written by collectFormFields; keys such as savedEmail find no
     * view and are skipped. Radio buttons and check boxes are only ever checked, because only
     * checked ones were stored. Afterwards the remembered contact values, price, city and images
     * are applied, overriding what the first pass set.
     */
    protected void fillFields(ViewGroup scrollView, Hashtable settings) {

        Resources resources = getResources();

        Set<String> keys = settings.keySet();
        for (String key : keys) {

            int resId = resources.getIdentifier(key, "id", getPackageName());
            View v = scrollView.findViewById(resId);

            if (v == null)
                continue;

            if (EditText.class == v.getClass()) {

                String value = (String) settings.get(key);
                ((EditText) v).setText(value);
            }
            else if (Spinner.class == v.getClass()) {

                // A value that does not parse selects position 0 through parseIntOr.
                String value = (String) settings.get(key);
                try {
                    ((Spinner) v).setSelection(NumberUtils.parseIntOr(value, 0));
                }
                catch (Exception ex) {

                }
            }
            else if (RadioButton.class == v.getClass()) {

                ((RadioButton) v).setChecked(true);
            }
            else if (CheckBox.class == v.getClass()) {

                ((CheckBox) v).setChecked(true);
            }
        }

        // Now set the personal settings that are remembered once

        SettingsTable table = SettingsTable.getInstance(this);

        // saveDraft blanks savedEmail, savedPhone and mahale, and onResponse fills them only after
        // a successful post. A non-empty value here is therefore the last posted contact data, and
        // it replaces the field text from the draft.
        String email = table.getString("savedEmail");
        if (email != null && email.length() > 0) {

            etEmail.setText(email);
        }

        String savedPhone = table.getString("savedPhone");
        if (savedPhone != null && savedPhone.length() > 0) {

            etPhone.setText(savedPhone);
        }

        String mahale = table.getString("mahale");
        if (mahale != null && mahale.length() > 0) {

            etMahale.setText(mahale);
        }

        // A draft price is the JSON text of the button's earlier tag; without one, the last option
        // of the cached price list becomes the default. Text that does not parse leaves the button
        // unchanged.
        String savedPriceObj = table.getString("savedPriceObj");
        if (savedPriceObj != null && savedPriceObj.length() > 0) {
            try {
                JSONObject priceObj = new JSONObject(savedPriceObj);
                bindPrice(priceObj);
            } catch (JSONException e) {
            }
        } else {
            try {
                if (priceEntry != null && priceEntry.jsonArray != null)
                    if (priceEntry.jsonArray.length() > 0)
                        bindPrice(priceEntry.jsonArray.getJSONObject(priceEntry.jsonArray.length() - 1));
            } catch (JSONException e) {
            }
        }

        // Name and id are applied separately; submitAd checks only the tag, so a name without an
        // id still counts as no city.
        String cityName = table.getString("saved_city_name");
        if (cityName != null && cityName.length() > 0) {

            btnSelectCity.setText(cityName);
        }

        String cityId = table.getString("saved_city_id");
        if (cityId != null && cityId.length() > 0) {

            btnSelectCity.setTag(cityId);
        }

        // Now images
        restoreImages(table);
    }

    /**
     * Rebuilds llImages from the savedImages paths after removing every tile on screen, so after
     * any fillFields the tiles match the last saved draft. A file that fails to load still yields
     * an empty tile, which both collectors skip because its tag is unset.
     */
    protected void restoreImages(SettingsTable settings) {
        String savedImages = settings.getString("savedImages");
        llImages.removeAllViews();

        if (savedImages != null && savedImages.length() > 0) {

            // file paths comma separated, newest first as collectImagePaths saved them; each
            // addImageView puts its picture first, so the oldest goes in first

            String[] paths = StringUtils.split(savedImages, ",");

            for (int i = paths.length - 1; i >= 0; i--) {

                pendingImage = loadBitmap(paths[i]);

                addImageView();
            }
        }
    }

    /**
     * Decodes a file into a Bitmap and returns null for a null or empty path, a read failure or
     * undecodable content; try-with-resources closes the stream in every case.
     */
    public static Bitmap loadBitmap(String thumbnailPath) {
        Bitmap ret = null;
        if (thumbnailPath != null && thumbnailPath.length() > 0) {

            File fl = new File(thumbnailPath);
            try (FileInputStream is = new FileInputStream(fl)) {
                Bitmap tmp = BitmapFactory.decodeStream(is);

                if (tmp != null)
                    ret = tmp;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Handles the upload reply. Any text before the first {" is cut off, so notice
     * {"success":true} parses as the JSON object; a reply that starts with it or lacks it is left
     * as is. If parsing fails, obj stays null, getBoolean then throws inside the catch, and the
     * reply counts as a failure.
     */
    @Override
    public final void onResponse(String response) {

        UploadTask.hideProgress();

        if (response == null || response.length() <= 0) {

            AppUtils.showToast(getString(R.string.connection_failed), this);
            return;
        }

        int pos = response.indexOf("{\"");
        if (pos > 0) {
            response = response.substring(pos);
        }

        JSONObject obj = null;
        try {
            obj = new JSONObject(response);
        } catch (JSONException e) {
        }

        boolean success = false;
        try {
            success = obj.getBoolean("success");
        } catch (Exception e) {
        }
        if (success) {

            // With the category cleared, any later saveDraft, such as the one in onBackPressed,
            // returns early, so the posted form is not saved again as a draft.
            selectedCategory = null;

            // Deletes every draft row whose key contains this package's :id part, which covers all
            // the keys collectFormFields wrote.
            new SettingsTable(this).deleteWhere("id like '%" + getPackageName() + ":id%'");

            Vector settings = new Vector();
            EditText etEmail = (EditText) findViewById(R.id.etEmail);
            EditText etPhone = (EditText) findViewById(R.id.etPhone);
            EditText etMahale = (EditText) findViewById(R.id.etMahale);
            // Contact fields and mahale are kept under their own keys for the next ad, while
            // savedImages is emptied so no picture is restored.
            settings.addElement(new SettingEntry("savedEmail", etEmail.getText().toString()));
            settings.addElement(new SettingEntry("savedPhone", etPhone.getText().toString()));
            settings.addElement(new SettingEntry("mahale", etMahale.getText().toString()));
            settings.addElement(new SettingEntry("savedImages", ""));
            runInBackground(settings);

            // A missing or non-numeric ads_id becomes 0.
            int adsId = NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(obj, "ads_id"), 0);

            String token = AppUtils.optStringOrEmpty(obj, "token");
            saveToMyAds(token, adsId);

            // The confirmation dialog's callback receives the new ad's id and token.
            AppUtils.showDialogWithCallback(getString(R.string.post_status_N), "", new DialogActionCallback(this, adsId, token), this);

        } else {

            String error = AppUtils.optStringOrEmpty(obj, "error");
            if (error != null && error.length() > 0) {

                AppUtils.showDialogWithCallback(error, "", null, this);
            } else {

                AppUtils.showDialogWithCallback(getString(R.string.network_error_try_again), "", null, this);
                // When the server gives no error text, the raw reply is also written to out.txt
                // under the storage root.
                FileUtils.writeText(response, FileUtils.getStorageRoot() + "/out.txt");
            }
        }

        System.out.println("ooooout : " + response);
    }

    /**
     * Records the posted ad in MyAdsTable as a JSON blob holding the token, the posting time in
     * whole seconds since the epoch, the email, the title and the id. The pic array is added only
     * when tiles exist, and it holds one entry built from the token plus _0.
     */
    protected void saveToMyAds(String token, int adsId) {
        MyAdsTable table = new MyAdsTable(this);

        MyAd ad = new MyAd();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            obj.put("date", (System.currentTimeMillis() / 1000) + "");
            obj.put("e", etEmail.getText().toString());
            obj.put("title", etTitle.getText().toString());
            obj.put("i", adsId + "");
            if (llImages.getChildCount() > 0) {

                JSONArray pic = new JSONArray("[\"" + token + "_0" + "\"]");
                obj.put("pic", pic);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ad.data = obj.toString();
        ad.adsToken = token;

        table.insertAndGetId(ad);
    }

    /**
     * Writes each tile's full bitmap through BitmapUtils.saveBitmap to a file named after its
     * position, so the newest tile becomes 0.jpg. The returned paths, each preceded by a comma,
     * are stored as savedImages. With no bitmaps an empty value is stored, so restoreImages shows
     * nothing.
     */
    protected void collectImagePaths(Vector settings) {
        StringBuffer imgPaths = new StringBuffer();
        for (int i = 0; i < llImages.getChildCount(); i++) {
            View child = llImages.getChildAt(i);
            ImageView iv = (ImageView) child.findViewById(R.id.iv);

            Bitmap bmp = (Bitmap) iv.getTag();
            if (bmp != null) {
                imgPaths.append("," + BitmapUtils.saveBitmap(bmp, i + ".jpg", this));
            }
        }
        if (imgPaths.length() > 0) {

            SettingEntry entry = new SettingEntry("savedImages", imgPaths.toString());
            settings.addElement(entry);
        } else {

            SettingEntry entry = new SettingEntry("savedImages", "");
            settings.addElement(entry);
        }
    }

    /**
     * Empty hook that subclasses can override to add keys to the request just before it is sent.
     */
    protected void addExtraFields(JSONObject obj) {
    }

    /**
     * Saves the whole form as a draft, but only once a category is chosen. savedEmail, savedPhone
     * and mahale are blanked because collectFormFields captures the same fields again under their
     * resource-name keys; fillFields lets non-empty saved values win, so the blanks keep the draft
     * text from being overwritten. The rows are written on a background thread.
     */
    protected void saveDraft(boolean showToast) {
        if (selectedCategory == null)
            return;

        Vector settings = new Vector();
        SettingEntry entry = null;

        entry = new SettingEntry("savedEmail", "");
        settings.addElement(entry);

        entry = new SettingEntry("savedPhone", "");
        settings.addElement(entry);

        entry = new SettingEntry("mahale", "");
        settings.addElement(entry);

        entry = new SettingEntry("SAVED_HINT_TITLE", etTitle.getHint().toString());
        settings.addElement(entry);

        entry = new SettingEntry("SAVED_HINT_PRICE", etPrice.getHint().toString());
        settings.addElement(entry);

        // The tag is a JSONObject, so toString stores its JSON text, which fillFields parses back
        // into bindPrice.
        if (btnSelectPrice.getTag() != null) {
            entry = new SettingEntry("savedPriceObj", btnSelectPrice.getTag().toString());
            settings.addElement(entry);
        } else {

            entry = new SettingEntry("savedPriceObj", "");
            settings.addElement(entry);
        }

        View scrollView = findViewById(R.id.llNewItems);
        collectFormFields((ViewGroup) scrollView, settings);

        if (btnSelectCity.getTag() != null) {
            entry = new SettingEntry("saved_city_name", btnSelectCity.getText().toString());
            settings.addElement(entry);

            entry = new SettingEntry("saved_city_id", btnSelectCity.getTag().toString());
            settings.addElement(entry);
        } else {

            entry = new SettingEntry("saved_city_name", "");
            settings.addElement(entry);

            entry = new SettingEntry("saved_city_id", "");
            settings.addElement(entry);
        }

        // Stores the checked type's label, not its id, because populateTypeRadios matches
        // saved_type against labels.
        for (int i = 0; i < rgType.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rgType.getChildAt(i);

            if (rb.isChecked()) {
                entry = new SettingEntry("saved_type", rb.getText().toString());
                settings.addElement(entry);

                break;
            }
        }

        collectImagePaths(settings);

        // restoreDraft reads this key before anything else to rebuild the visible rows.
        entry = new SettingEntry("savedCat", this.selectedCategory.catId + "");
        settings.addElement(entry);

        runInBackground(settings);

        if (showToast)
            AppUtils.showToast(getString(R.string.activity_post_toast_draft_saved), this);
    }

    /**
     * Saves the draft without a toast before the tiles are touched, so savedImages still lists the
     * pictures present at the moment of the call.
     */
    protected void clearImages() {
        saveDraft(false);

        for (int i = 0; i < llImages.getChildCount(); i++) {

            View child = llImages.getChildAt(i);
            ImageView iv = (ImageView) child.findViewById(R.id.iv);

            llImages.removeView(iv);
            iv.setImageBitmap(null);
        }
    }

    /**
     * addImageView inserts each tile at index 0, so walking from the end yields the oldest picture
     * first, which is the one whose tile keeps the lblIsMain label. Tiles without a tagged bitmap
     * are skipped.
     */
    protected void collectBitmaps(Vector bitmaps) {

        // walk the images from last to first

        for (int i = llImages.getChildCount() - 1; i >= 0; i--) {

            View child = llImages.getChildAt(i);
            ImageView iv = (ImageView) child.findViewById(R.id.iv);

            Bitmap bmp = (Bitmap) iv.getTag();
            if (bmp != null) {
                System.out.println("ww : " + bmp.getWidth() + " hh : " + bmp.getHeight());

                bitmaps.addElement(bmp);
            }
        }
    }

    /**
     * Hands the entries to PreferenceSaveTask on a new thread so the store write does not run on
     * the UI thread.
     */
    void runInBackground(final Vector settings) {
        Thread thread = new Thread(new PreferenceSaveTask(this, settings));
        thread.start();
    }

    /**
     * Shows a price option on btnSelectPrice and keeps the JSONObject as its tag for submitAd and
     * saveDraft. Only a price_user of "1" makes etPrice and lblTomanLabel visible. Any other or
     * missing value hides them with INVISIBLE, which keeps their space in the layout. A null
     * option changes nothing.
     */
    final protected void bindPrice(JSONObject priceObj) {

        if (priceObj == null)
            return;

        String userCanSet = AppUtils.optStringOrEmpty(priceObj, "price_user");
        if (userCanSet.compareTo("1") != 0) {
            etPrice.setVisibility(View.INVISIBLE);

            lblTomanLabel.setVisibility(View.INVISIBLE);
        } else {

            etPrice.setVisibility(View.VISIBLE);
            lblTomanLabel.setVisibility(View.VISIBLE);
        }
        btnSelectPrice.setText(AppUtils.optStringOrEmpty(priceObj, "price_name"));
        btnSelectPrice.setTag(priceObj);
    }

    /**
     * Makes the form match the chosen category. Rows 1 to 11 of llNewItems are hidden, rows 13
     * onward are shown, and rows 0 and 12 are left as they are. Each positive flag, or non-empty
     * id other than "null", in the category's AdDetail then shows its row again. With no category
     * or no detail, the category row is tinted light_red.
     */
    final protected void updateFieldsForCategory() {

        AdDetail ad = null;
        if (this.selectedCategory != null) {

            findViewById(R.id.lblfield_error_category_of_post).setVisibility(View.GONE);

            ad = CatDetailTable.getInstance(this).findDetailForCat(this.selectedCategory.catId, this);

            // hide the optional rows; the category detail below shows the needed ones again
            for (int i = 1; i <= 11; i++) {
                llNewItems.getChildAt(i).setVisibility(View.GONE);
            }

            for (int i = 13; i < llNewItems.getChildCount(); i++) {
                llNewItems.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }

        if (ad != null) {

            findViewById(R.id.llSelectCat).setBackgroundColor(getResources().getColor(R.color.white_bg));

            // The link checkbox listener is attached only for categories whose detail allows a
            // link.
            if (ad.link > 0) {
                llLink.setVisibility(View.VISIBLE);

                cbShowLink.setOnCheckedChangeListener(new LinkVisibilityListener(this));
            }

            if (ad.adari > 0) {

                findViewById(R.id.llEdari).setVisibility(View.VISIBLE);
            }

            if (ad.brandId != null && ad.brandId.length() > 0 && ad.brandId.compareTo("null") != 0) {

                findViewById(R.id.llBrand).setVisibility(View.VISIBLE);

                // Brands are loaded by the detail's group id; an empty result hides the brand row
                // again although it was just shown.
                Vector brands = BrandTable.getInstance(this).queryWhere("group_brand=" + DatabaseUtils.sqlEscapeString(ad.brandId));

                if (brands != null && brands.size() > 0) {

                    TypefaceListAdapter adapter = new TypefaceListAdapter(brands, this, textSize);
                    brandSpinner.setAdapter(adapter);

                    findViewById(R.id.llBrand).setVisibility(View.VISIBLE);
                    brandSpinner.setVisibility(View.VISIBLE);
                } else {

                    findViewById(R.id.llBrand).setVisibility(View.GONE);
                    brandSpinner.setVisibility(View.GONE);
                }
            }

            if (ad.ejare > 0) {

                findViewById(R.id.llEjare).setVisibility(View.VISIBLE);
            }

            if (ad.vadige > 0) {

                findViewById(R.id.llVadie).setVisibility(View.VISIBLE);
            }

            if (ad.homaCity > 0) {

                findViewById(R.id.llHoma).setVisibility(View.VISIBLE);
            }

            if (ad.karkard > 0) {

                findViewById(R.id.llKarkard).setVisibility(View.VISIBLE);
            }

            if (ad.metraj > 0) {

                findViewById(R.id.llMetraj).setVisibility(View.VISIBLE);
            }

            if (ad.priceId > 0) {

                findViewById(R.id.llprice_id).setVisibility(View.VISIBLE);
            }

            if (ad.room > 0) {

                findViewById(R.id.llRoomCount).setVisibility(View.VISIBLE);

                // The room and year adapters are built only once, so later category changes keep
                // the existing adapter and its selection.
                if (this.etRoomCount.getAdapter() == null) {

                    FontDropdownAdapter adapter = new FontDropdownAdapter(this, this, BasketTable.roomCountLabels);
                    this.etRoomCount.setAdapter(adapter);
                }
            }

            if (ad.typeId != null && ad.typeId.length() > 0 && ad.typeId.compareTo("null") != 0) {

                findViewById(R.id.llType).setVisibility(View.VISIBLE);

                populateTypeRadios(ad);
            }

            if (ad.year > 0) {

                findViewById(R.id.llYear).setVisibility(View.VISIBLE);

                if (this.etYear.getAdapter() == null) {

                    FontArrayAdapter adapter = new FontArrayAdapter(this, this, BasketTable.getYearLabels(this));
                    this.etYear.setAdapter(adapter);
                }
            }

        } else {

            findViewById(R.id.llSelectCat).setBackgroundColor(getResources().getColor(R.color.light_red));
        }
    }

    /**
     * Creates a square tile a quarter of the screen wide, about 270 px on a 1080 px screen. The
     * tile shows pendingImage scaled to thumbSize and keeps the full bitmap as its tag, then goes
     * in at the front of llImages. Only the first tile keeps its background and the lblIsMain
     * label; later tiles are transparent with the label hidden. With pendingImage null the tile is
     * empty and has no tag.
     */
    final protected View addImageView() {

        View v = getLayoutInflater().inflate(R.layout.ann_image_item, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, screenWidth / 4);

        // The zero width is only a placeholder; copying the height makes the tile square.
        lp.width = lp.height;
        v.setLayoutParams(lp);

        ImageView iv = (ImageView) v.findViewById(R.id.iv);
        if (pendingImage != null) {

            iv.setImageBitmap(BitmapUtils.scaleBitmap(pendingImage, thumbSize, thumbSize));
            iv.setTag(pendingImage);
        }

        ImageButton ibTrash = (ImageButton) v.findViewById(R.id.btn);
        ibTrash.setOnClickListener(new RemoveImageClickListener(this));

        TextView lblTop = (TextView) v.findViewById(R.id.lblIsMain);
        lblTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        lblTop.setTypeface(UiUtils.getTypeface(this));

        if (llImages.getChildCount() > 0) {
            v.setBackgroundColor(Color.TRANSPARENT);
            lblTop.setVisibility(View.GONE);
        }

        llImages.addView(v, 0);

        return v;
    }

    View.OnClickListener galleryListener =
            new PickImageClickListener(this);

    View.OnClickListener cameraListener = new PhotoCaptureListener(this);

    private View.OnClickListener addImageClickListener =
            new PhotoDialogOpenListener(this);

    @Override
    public void finish() {
        // Every exit reports result code 1 to the caller, whichever path closes the screen.
        setResult(1);
        super.finish();
    }

    /**
     * The order of the branches matters. Code 5001 is handled whatever the result, a successful
     * crop comes next, and every other non-OK result falls into the generic branch, so the
     * branches for codes 1, 2 and 2014 only see RESULT_OK. Most branches call fillFields, which
     * rebuilds the tiles from the last saved draft, before adding the new picture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5001) {

            // cbChat ends up ticked only when the result was RESULT_OK.
            cbChat.setChecked(resultCode == RESULT_OK);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {

            // Once the crop succeeds, the source file recorded under image_capture_saved is
            // deleted and the key cleared; the cropped picture is read from the shared crop file.
            String path = preferences.getString("image_capture_saved");
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            preferences.setSetting("image_capture_saved", "");

            String savedHintTitle = preferences.getString("SAVED_HINT_TITLE");
            String savedHintPrice = preferences.getString("SAVED_HINT_PRICE");
            setHints(savedHintTitle, savedHintPrice);

            Hashtable settings = preferences.getAllSettings();
            View scrollView = findViewById(R.id.llNewItems);
            fillFields((ViewGroup) scrollView, settings);

            File crop = createCropFile();

            pendingImage = loadBitmap(crop.getAbsolutePath());
            addImageView();

        } else if (resultCode != RESULT_OK) {

            // A cancelled or failed result only clears the pending capture path and refills the
            // form from the stored settings.
            preferences.setSetting("image_capture_saved", "");

            String savedHintTitle = preferences.getString("SAVED_HINT_TITLE");
            String savedHintPrice = preferences.getString("SAVED_HINT_PRICE");
            setHints(savedHintTitle, savedHintPrice);

            Hashtable settings = preferences.getAllSettings();
            View scrollView = findViewById(R.id.llNewItems);
            fillFields((ViewGroup) scrollView, settings);

        } else if (requestCode == 1) {

            // Tries to turn the returned Uri into a file path through the MediaStore DATA column;
            // any failure on the way leaves uriFromGallery null.
            String uriFromGallery = null;
            try {
                Uri selectedImage = data.getData();

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                uriFromGallery = picturePath;
            } catch (Exception ex) {
            }

            Uri croppedUri = data.getData();
            String imgPath = croppedUri.getPath();

            File imageFile = new File(imgPath);
            Uri.fromFile(imageFile);

            // The Uri's path is remembered as image_capture_saved so the crop branch can delete
            // that file afterwards.
            preferences.setSetting("image_capture_saved", imgPath);

            Bundle extras = data.getExtras();
            // A bitmap in the extras is used directly when no file path was found; a path goes
            // through the square crop; with neither, an error toast is shown.
            if (extras != null && uriFromGallery == null) {

                Bitmap bmp = (Bitmap) extras.getParcelable("data");

                String savedHintTitle = preferences.getString("SAVED_HINT_TITLE");
                String savedHintPrice = preferences.getString("SAVED_HINT_PRICE");
                setHints(savedHintTitle, savedHintPrice);

                Hashtable settings = preferences.getAllSettings();
                View scrollView = findViewById(R.id.llNewItems);
                fillFields((ViewGroup) scrollView, settings);

                pendingImage = bmp;

                addImageView();
            } else if (uriFromGallery != null && uriFromGallery.length() > 0) {

                cropImage(uriFromGallery);
            } else {

                AppUtils.showToast(getString(R.string.an_error), this);
            }

        } else if (requestCode == 2) {
            // Takes the capture path stored under image_capture_saved; an empty value means
            // nothing is cropped.
            String photoPath = null;
            String tmp = preferences.getString("image_capture_saved");
            if (tmp != null && tmp.length() > 0)
                photoPath = tmp;

            Uri uri = null;

            if (photoPath != null) {
                File photoFile = new File(photoPath);
                uri = Uri.fromFile(photoFile);
            }

            if (uri != null) {

                // crop
                pendingImage = loadBitmap(uri.getPath());

                cropImage(uri.getPath());
            }
        } else if (requestCode == 2014) {

            // Uses the extras' data bitmap when present, otherwise whatever the shared crop file
            // holds.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bmp = (Bitmap) extras.getParcelable("data");

                pendingImage = bmp;
            } else {

                File photoFile = createCropFile();

                pendingImage = loadBitmap(photoFile.getPath());
            }
            // fillFields below runs restoreImages, which overwrites pendingImage, so the picture
            // is kept in tmpBmp and put back afterwards.
            Bitmap tmpBmp = pendingImage;

            String tmp = preferences.getString("image_capture_saved");
            if (tmp != null && tmp.length() > 0)
                Uri.fromFile(new File(tmp));

            // The capture file is removed and its key cleared, as in the crop branch.
            File file = new File(tmp);
            if (file.exists()) {
                file.delete();
            }
            preferences.setSetting("image_capture_saved", "");

            String savedHintTitle = preferences.getString("SAVED_HINT_TITLE");
            String savedHintPrice = preferences.getString("SAVED_HINT_PRICE");
            setHints(savedHintTitle, savedHintPrice);

            Hashtable settings = preferences.getAllSettings();
            View scrollView = findViewById(R.id.llNewItems);
            fillFields((ViewGroup) scrollView, settings);

            pendingImage = tmpBmp;

            // When a picture was obtained, it is replaced by the crop file's content before the
            // tile is added; otherwise an empty tile is added.
            if (pendingImage != null) {
                File crop = createCropFile();

                pendingImage = loadBitmap(crop.getAbsolutePath());
            }

            addImageView();
        }
    }

    /**
     * Starts the Crop library screen for the file at path with a square aspect, writing into the
     * shared crop file; the outcome returns to onActivityResult under Crop.REQUEST_CROP.
     */
    private void cropImage(String path) {
        Uri source = Uri.fromFile(new File(path));
        Uri destination = Uri.fromFile(new File(createCropFile().getAbsolutePath()));
        startActivityForResult(Crop.of(source, destination).asSquare().getIntent(this), Crop.REQUEST_CROP);
    }

    /**
     * Back always saves the draft with a toast, which does nothing without a category, then
     * forgets any pending capture path and closes with result 1.
     */
    @Override
    public void onBackPressed() {
        saveDraft(true);

        preferences.setSetting("image_capture_saved", "");

        setResult(1);
        finish();
    }

    /**
     * Returns the single croped.jpg file in the external storage root, creating it if needed, or
     * null when external storage is not mounted. Every crop reuses this name, so each crop
     * replaces the output of the one before.
     */
    private static File createCropFile() {

        File f = null;

        boolean isStorageExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isStorageExist) {
            f = new File(Environment.getExternalStorageDirectory(), "croped.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
            }
        }
        return f;
    }

    /**
     * Wires views and listeners, then restores the draft. textSize must be set before
     * restoreDraft, because building the type radios and list adapters reads it. An image path
     * passed in the intent under image_capture_saved is sent to the crop screen once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = SettingsTable.getInstance(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new);

        screenWidth = UiUtils.getScreenWidth(this);
        // thumbSize equals the tile size used by addImageView, for example 270 px on a 1080 px
        // wide screen.
        thumbSize = screenWidth / 4;

        // Installs CrashReporter as the default handler for uncaught exceptions on every thread of
        // the process, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this, MainActivity.class));

        brandSpinner = (Spinner) findViewById(R.id.etBrand);
        etRoomCount = (Spinner) findViewById(R.id.etRoomCount);
        etYear = (Spinner) findViewById(R.id.etYear);

        rgType = (RadioGroup) findViewById(R.id.rgType);

        llImages = (LinearLayout) findViewById(R.id.llImages);

        etMetraj = (EditText) findViewById(R.id.etMetraj);
        etMetraj.addTextChangedListener(areaWatcher);

        etPrice = (EditText) findViewById(R.id.etPrice);

        lblTomanLabel = (TextView) findViewById(R.id.lblToman);

        btnSelectCity = (Button) findViewById(R.id.btnSelectCity);
        btnSelectCity.setOnClickListener(cityListener);

        etPrice.addTextChangedListener(priceWatcher);

        etKarkard = (EditText) findViewById(R.id.etKarkard);
        etKarkard.addTextChangedListener(workWatcher);

        etPriceVadie = (EditText) findViewById(R.id.etPriceVadie);
        etPriceVadie.addTextChangedListener(depositWatcher);

        etPriceEjare = (EditText) findViewById(R.id.etPriceEjare);
        etPriceEjare.addTextChangedListener(rentWatcher);

        etPhone = (EditText) findViewById(R.id.etPhone);
        etPhone.setOnFocusChangeListener(phoneFocusListener);

        etEmail = (EditText) findViewById(R.id.etEmail);
        etEmail.setOnFocusChangeListener(emailFocusListener);

        etMahale = (EditText) findViewById(R.id.etMahale);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etComment = (EditText) findViewById(R.id.etComment);

        payMessageView = findViewById(R.id.lblMsgHasPay);

        llNewItems = (LinearLayout) findViewById(R.id.llNewItems);
        // For every row of llNewItems that holds an EditText, each plain TextView in the row gets
        // the row's first EditText as its tag and a FocusTagClickListener. Each direct child is
        // cast to ViewGroup, so every row must be a layout.
        for (int i = 0; i < llNewItems.getChildCount(); i++) {

            ViewGroup grp = (ViewGroup) llNewItems.getChildAt(i);

            EditText et = null;
            for (int j = 0; j < grp.getChildCount(); j++) {

                View tmp = grp.getChildAt(j);
                if (tmp.getClass() == EditText.class) {

                    et = (EditText) tmp;
                    break;
                }
            }

            if (et == null)
                continue;

            for (int j = 0; j < grp.getChildCount(); j++) {

                View tmp = grp.getChildAt(j);
                if (tmp.getClass() == TextView.class) {

                    tmp.setTag(et);
                    tmp.setOnClickListener(new FocusTagClickListener(this));
                }
            }
        }

        cbChat = (CheckBox) findViewById(R.id.cbChat);
        // The listener is attached before setChecked(false), so the initial reset also passes
        // through it.
        cbChat.setOnCheckedChangeListener(chatCheckedListener);
        cbChat.setChecked(false);

        llLink = (LinearLayout) findViewById(R.id.llLink);
        cbShowLink = (CheckBox) findViewById(R.id.cbShowLink);

        // The text uses the enable_monetary_field format with an empty first argument and the
        // stored web_link as the second; a missing preference appears as "null".
        cbShowLink.setText(String.format(getString(R.string.enable_monetary_field), "", preferences.getString("web_link") + ""));

        etLink = (EditText) findViewById(R.id.etLink);
        etLink.setOnFocusChangeListener(linkFocusListener);

        // priceEntry stays null when no price rows are cached, and fillFields then leaves the
        // price button as laid out.
        Vector priceVec = BasketTable.getInstance(this).findRows("fetchPrice_ads.php", null, null);
        if (priceVec != null && priceVec.size() > 0) {

            priceEntry = (TableRecord) priceVec.elementAt(0);
        }

        View btnAddImage = findViewById(R.id.btnAddImage);
        btnAddImage.setOnClickListener(addImageClickListener);

        btnSelectPrice = (Button) findViewById(R.id.btnSelectPrice);
        btnSelectPrice.setOnClickListener(selectPriceListener);

        // The vadie and ejare select buttons share the price listener with btnSelectPrice.
        View tmpBtn = findViewById(R.id.btnSelectVadie);
        tmpBtn.setOnClickListener(selectPriceListener);

        tmpBtn = findViewById(R.id.btnSelectEjare);
        tmpBtn.setOnClickListener(selectPriceListener);

        textSize = UiUtils.getScreenScale(this) * UiUtils.baseTextSize;

        if (AppUtils.isLargeScreen(this)) {

            FrameLayout ll = (FrameLayout) findViewById(R.id.flDetail);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();

            // On large screens flDetail takes 80 percent of the width, for example 960 px of 1200.
            lp.width = (int) (UiUtils.getScreenWidth(this) * 0.8f);

            ll.setLayoutParams(lp);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.head_bg_color));
        }

        // The licence dialog appears until acceptLicence holds a non-empty value.
        String acceptedLicence = SettingsTable.getInstance(this).getString("acceptLicence");
        if (acceptedLicence == null || acceptedLicence.length() <= 0) {

            AcceptLicenceDialog dlg = new AcceptLicenceDialog(this, new AcceptLicenceListener(this), new LicenceDeclineListener(this));
            dlg.show();
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.rlMainNew);
        UiUtils.applyFont(ll, UiUtils.getTypeface(this), textSize);

        View v = null;

        v = findViewById(R.id.ibBack);
        v.setOnClickListener(backListener);

        v = findViewById(R.id.btnSendText);
        v.setOnClickListener(sendTextListener);

        saveButton = findViewById(R.id.btnSave);

        saveButton.setOnClickListener(saveListener);

        v = findViewById(R.id.btnClose);
        v.setOnClickListener(closeListener);

        btnSelectCat = (Button) findViewById(R.id.btnSelectCat);
        btnSelectCat.setOnClickListener(categoryListener);

        // Runs after all views, listeners and textSize are ready, because it may hide rows, build
        // adapters and fill every field.
        restoreDraft();

        // crop a photo whose path was handed over in the intent
        String camPhoto = getIntent().getStringExtra("image_capture_saved");
        if (camPhoto != null && camPhoto.length() > 0) {
            File file = new File(camPhoto);
            if (file.exists()) {
                cropImage(camPhoto);
            }
        }

        // The extra is blanked so a later read of this Intent does not start the crop again.
        getIntent().putExtra("image_capture_saved", "");

        // The chat click listener is attached only after the draft has been restored.
        cbChat.setOnClickListener(chatClickListener);
    }

    /**
     * These lifecycle overrides only call the base class; no draft is written on pause, only on
     * back and through the save paths.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Field initializers run during construction, before onCreate, so these watchers already exist
     * when onCreate attaches them even though they are declared last.
     */
    private TextWatcher rentWatcher = new RentTextWatcher(this);
    private TextWatcher depositWatcher = new DepositTextWatcher(this);
    private TextWatcher workWatcher = new WorkTextWatcher(this);
    private TextWatcher areaWatcher = new AreaTextWatcher(this);
    private TextWatcher priceWatcher = new PriceTextWatcher(this);

}
