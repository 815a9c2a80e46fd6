/*
 * Shows one ad in a full-screen dialog: an image pager with page dots, a title, a two-column table
 * of detail rows, an address and a list of similar ads. The constructor sets the layout, and
 * onCreate sizes the views, builds the pager adapter and loads the cached price record. It then
 * binds at once if adData is already set, or else fetches the ad by token, after which
 * FetchAdsCallback and LoadDetailRunnable run bindDetails on the UI thread and then fetchDetails.
 * bindDetails needs the state that onCreate sets, so it must run after it. The package's listener
 * classes read and change this dialog's fields directly.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrivo.network.RequestParam;
import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.db.SettingsTable;
import com.welrivo.utils.string.StringUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.MainActivity;
import com.calbevio.R;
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
import com.calbevio.data.Ostan;
import com.calbevio.data.OstanTable;
import com.calbevio.data.TableRecord;
import com.calbevio.json.AppUtils;
import com.calbevio.api.ApiRequest;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemDetailDialog extends Dialog implements ViewPager.OnPageChangeListener {
    /**
     * Called from bindDetails when the ad no longer exists, just before the dialog closes.
     */
    public Callback dismissListener;
    protected Activity activity;
    /**
     * The ad's JSON. It is null until fetched, unless it was set before onCreate, in which case
     * the network fetch is skipped.
     */
    protected JSONObject adData;
    /**
     * Token used to fetch the ad. onCreate replaces it with the RELOAD_DETAIL_TOKEN setting when
     * it is empty, and bindDetails replaces it with the ad's own token field.
     */
    protected String token;
    /**
     * 0.9 on large screens, otherwise 1.0; it scales the dialog, the pager and the column widths.
     */
    protected float scaleFactor;
    /**
     * The ad's pic array; it stays null when the key is missing or is not an array.
     */
    protected JSONArray pictures;
    protected TextView headerTitle;
    /**
     * Base text size in pixels, computed as screen scale times UiUtils.baseTextSize; all fonts
     * here are set as multiples of it.
     */
    protected float textScale;
    protected boolean parallaxEnabled; //Flag indicating whether to apply parallax effect on the image or not.
    /**
     * Notified only from onBackPressed, not when the ibBack view or any other dismiss call closes
     * the dialog.
     */
    protected DismissListener backListener;
    private RelativeLayout mainDetailLayout;
    private RelativeLayout pagerLayout;
    private LinearLayout dotsLayout;
    TextView titleView;
    private View shareButton;
    private TextView urgentLabel;
    private ImageView ladderIcon;
    /**
     * Side of each page dot in pixels (10 dp); half of it is used as the gap between dots.
     */
    private int dotSize;
    /**
     * Kept so that onBackPressed can cancel the similar-ads request.
     */
    private ApiRequest similarRequest;
    LinearLayout similarLayout;
    ViewPager imagePager;
    /**
     * Cached price lookup record used to format the price row; it stays null when no cached rows
     * exist.
     */
    TableRecord priceRecord;
    /**
     * Header color whose alpha ScrollFadeListener varies with the scroll position.
     */
    int headColor;
    ScrollView detailScroll;
    View headView;
    /**
     * Shared with ScrollFadeListener, which rewrites its margins for the parallax shift.
     */
    RelativeLayout.LayoutParams pagerParams;
    private ImagePagerAdapter pagerAdapter;
    View favoriteButton;
    HorizontalScrollView horizontalScroll;
    private View.OnClickListener favoriteClickListener = new BookmarkClickListener(this);
    private View.OnClickListener reportClickListener = new ReportClickListener(this);

    public ItemDetailDialog(Activity activity, String token) {
        this(activity, token, R.layout.dialog_itemdetail);
    }

    public ItemDetailDialog(Activity activity, String token, int layoutResID) {
        super(activity);
        parallaxEnabled = true;
        this.activity = activity;
        this.token = token;
        // The title feature must be requested before setContentView. The transparent window
        // background leaves only the layout's own drawing visible, and a touch outside the dialog
        // closes it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResID);
        urgentLabel = (TextView) findViewById(R.id.lblUrgent);
        ladderIcon = (ImageView) findViewById(R.id.ivLadder);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        UiUtils.applyDialogStyle(this);
    }

    /**
     * Same as the two-argument form, plus a listener that is notified on back press.
     */
    public ItemDetailDialog(Activity activity, String token, DismissListener dismissListener) {
        this(activity, token, R.layout.dialog_itemdetail);
        backListener = dismissListener;
    }

    /**
     * Only the token is taken from item; adData stays null, so onCreate fetches the full ad from
     * the server.
     */
    public ItemDetailDialog(MainActivity activity, JSONObject item) {
        this(activity, AppUtils.optStringOrEmpty(item, "token"));
    }

    /**
     * Adds one row to the two-column table. The trimmed value goes right-aligned into valueLayout,
     * and the title resource goes left-aligned, single-line and ellipsized into titleLayout, both
     * with 5 dp padding. Each call adds exactly one view to each column, which keeps the columns
     * row-aligned. value must not be null, since it is trimmed.
     */
    private void addRow(LinearLayout titleLayout, LinearLayout valueLayout, String value, int titleRes) {
        TextView valueField = new TextView(activity);
        valueField.setGravity(Gravity.RIGHT);
        valueField.setText(value.trim());
        int dp = NumberUtils.dpToPx(5, activity);
        valueField.setPadding(dp, dp, dp, dp);
        valueLayout.addView(valueField);
        TextView titleField = new TextView(activity);
        titleField.setGravity(Gravity.LEFT);
        titleField.setText(titleRes);
        titleField.setSingleLine(true);
        titleField.setEllipsize(TextUtils.TruncateAt.END);
        titleField.setTextColor(activity.getResources().getColor(R.color.date_text_color));
        dp = NumberUtils.dpToPx(5, activity);
        titleField.setPadding(dp, dp, dp, dp);
        titleLayout.addView(titleField);
    }

    /**
     * Records the ad as last seen on a background thread. LoadDetailRunnable calls it after
     * bindDetails returns true; the direct bind in onCreate does not call it.
     */
    protected void fetchDetails() {
        new Thread(new SaveLastSeenRunnable(this)).start();
    }

    /**
     * Fills every view from adData and returns true. It returns false when the ad has no ci
     * category id, after clearing the ad's local copies and closing the dialog, so the caller
     * skips fetchDetails. Otherwise it sets the favorite state, header, time, comments and title,
     * builds the page dots, resizes the columns, adds the detail rows and address, applies fonts
     * and badges, and starts the similar-ads request.
     */
    protected boolean bindDetails() {
        String fieldValue;
        String fieldText;
        this.favoriteButton = findViewById(R.id.btnFavorite);
        // The favorite button is optional in the layout; when present, it starts selected if a
        // favorites row exists for the ad's i id.
        if (this.favoriteButton != null) {
            BasketTable.getInstance(this.activity);
            Vector favorites = BasketTable.findFavoritesByItemId(this.activity, AppUtils.optStringOrEmpty(this.adData, "i"));
            if (favorites != null && favorites.size() > 0) {
                this.favoriteButton.setSelected(true);
            }
            this.favoriteButton.setOnClickListener(this.favoriteClickListener);
        }
        this.shareButton = findViewById(R.id.btnShare);
        this.shareButton.setOnClickListener(new ShareClickListener(this));
        findViewById(R.id.ibBack).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.ibCall).setOnClickListener(new CallOptionsClickListener(this));
        this.headerTitle = (TextView) findViewById(R.id.tvHead);
        String catId = AppUtils.optStringOrEmpty(this.adData, "ci");
        if (catId == null || catId.length() <= 0) {
            // The ad is gone: remove its local copies and close.
            AppUtils.showToast(this.activity.getString(R.string.post_removed), this.activity);
            BasketTable.getInstance(this.activity).removeFavoriteByToken(this.token);
            BasketTable.getInstance(this.activity).removeLastSeenByToken(this.token);
            MyAdsTable.getInstance(this.activity).deleteWhere("adsToken= '" + String.valueOf(this.token).replace("'", "''") + "'");
            // The dismiss listener runs before dismiss, and returning false tells
            // LoadDetailRunnable not to record the ad as last seen.
            if (this.dismissListener != null) {
                this.dismissListener.call();
            }
            dismiss();
            return false;
        }
        // The header shows the category name only when the category table has this id; otherwise
        // it keeps its layout text.
        Vector catRows = CatTable.getInstance(this.activity).queryWhere("cat_id='" + catId.replace("'", "''") + "'");
        if (catRows != null && catRows.size() > 0) {
            this.headerTitle.setText(((Cat) catRows.elementAt(0)).catName);
        }
        ((TextView) findViewById(R.id.lblTime)).setText(AppUtils.optStringOrEmpty(this.adData, "date"));
        ((TextView) findViewById(R.id.lblComments)).setText(AppUtils.optStringOrEmpty(this.adData, "comment"));
        this.titleView = (TextView) findViewById(R.id.lblTitle);
        this.titleView.setText(AppUtils.optStringOrEmpty(this.adData, "title"));
        this.dotsLayout = (LinearLayout) findViewById(R.id.llAnnBottom);
        if (this.adData != null) {
            try {
                // A missing or non-array pic key throws here and is ignored, leaving pictures
                // unchanged.
                this.pictures = this.adData.getJSONArray("pic");
            } catch (JSONException e) {
            }
        }
        // From here on token is the ad's own token field, which ShareClickListener passes on; it
        // is empty when the field is missing.
        this.token = AppUtils.optStringOrEmpty(this.adData, "token");
        // With no pictures, the pager area's height is set to 10% of screen height (192 px on a
        // 1920 px screen). With exactly one picture, the dots row is removed because there is
        // nothing to page through.
        if (this.pictures == null || this.pictures.length() <= 1) {
            if (this.pictures == null || this.pictures.length() <= 0) {
                ((RelativeLayout.LayoutParams) this.pagerLayout.getLayoutParams()).height = (int) (UiUtils.getScreenHeight(this.activity) * 0.1d);
            } else {
                ((ViewGroup) this.dotsLayout.getParent()).removeView(this.dotsLayout);
            }
        } else {
            // One page indicator dot per picture.
            for (int i = 0; i < this.pictures.length(); i++) {
                View view = new View(this.activity);
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.btn_pager_default_selected);
                } else {
                    view.setBackgroundResource(R.drawable.btn_pager_default);
                }
                // Each dot is a square of dotSize with a left margin of half that, so 10 dp dots
                // sit 5 dp apart.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.dotSize, this.dotSize);
                layoutParams.leftMargin = this.dotSize / 2;
                view.setLayoutParams(layoutParams);
                this.dotsLayout.addView(view);
            }
        }
        // Tells the adapter that pictures is now set, so the pager re-reads its pages.
        this.pagerAdapter.notifyDataSetChanged();
        LinearLayout titlesLayout = (LinearLayout) findViewById(R.id.llTitles);
        LinearLayout valuesLayout = (LinearLayout) findViewById(R.id.llValues);
        LinearLayout.LayoutParams valuesParams = (LinearLayout.LayoutParams) valuesLayout.getLayoutParams();
        // Values take 65% and titles 25% of the scaled screen width. With 1080 px and scaleFactor
        // 0.9 that is 972 px, so 631 px and 243 px.
        valuesParams.width = (int) (((int) (UiUtils.getScreenWidth(this.activity) * this.scaleFactor)) * 0.65f);
        valuesLayout.setLayoutParams(valuesParams);
        LinearLayout.LayoutParams titlesParams = (LinearLayout.LayoutParams) titlesLayout.getLayoutParams();
        titlesParams.width = (int) (((int) (UiUtils.getScreenWidth(this.activity) * this.scaleFactor)) * 0.25f);
        titlesLayout.setLayoutParams(titlesParams);
        String typeId = AppUtils.optStringOrEmpty(this.adData, "v04");
        // The first cached row for fetch_type_ads.php holds the type list that findTypeById
        // searches.
        TableRecord typeRecord = (TableRecord) BasketTable.getInstance(this.activity).findRows("fetch_type_ads.php", null, null).elementAt(0);
        AdDetail catDetail = CatDetailTable.getInstance(this.activity).findDetailForCat(NumberUtils.parseIntOr(catId, 0), this.activity);
        if (catDetail != null) {
            // The ad's v04 type is shown only if it appears in the category's comma-separated
            // typeId list. For the list "1,3,5", a v04 of "3" adds a row and "7" adds none. The
            // first match ends the loop even when no type object is found.
            for (String allowedTypeId : catDetail.typeId.split(",")) {
                if (allowedTypeId.compareTo(typeId) == 0) {
                    JSONObject typeObject = AppUtils.findTypeById(allowedTypeId, typeRecord);
                    if (typeObject != null) {
                        addRow(titlesLayout, valuesLayout, AppUtils.optStringOrEmpty(typeObject, "type_name"), R.string.type);
                    }
                    break;
                }
            }
        }
        // Price built from v01 and v02 and formatted with priceRecord. Like the other rows, it is
        // skipped when empty or when it is the literal text null.
        fieldValue = AppUtils.getPriceLabelWithKeys(this.adData, this.priceRecord, this.activity, "v01", "v02");
        if (!(fieldValue == null || fieldValue.length() <= 0 || fieldValue.compareTo("null") == 0)) {
            addRow(titlesLayout, valuesLayout, fieldValue, R.string.price_filter_title);
        }
        fieldValue = AppUtils.optStringOrEmpty(this.adData, "v03");
        // Brand row from v03, shown only when the brand table has that id.
        Vector brandRows = BrandTable.getInstance(this.activity).queryWhere("brand_id='" + String.valueOf(fieldValue).replace("'", "''") + "'");
        if (brandRows != null && brandRows.size() > 0) {
            addRow(titlesLayout, valuesLayout, ((Brand) brandRows.elementAt(0)).brandName, R.string.brand);
        }
        fieldValue = AppUtils.optStringOrEmpty(this.adData, "link");
        if (!(fieldValue == null || fieldValue.length() <= 0 || fieldValue.compareTo("null") == 0)) {
            // The link row is built by hand instead of through addRow because it keeps the
            // untrimmed link as its tag for ClipboardClickListener and uses the header color.
            TextView linkView = new TextView(this.activity);
            linkView.setGravity(Gravity.RIGHT);
            linkView.setText(fieldValue.trim());
            linkView.setTag(fieldValue);
            linkView.setOnClickListener(new ClipboardClickListener(this));
            linkView.setTextColor(this.activity.getResources().getColor(R.color.head_bg_color));
            int dp = NumberUtils.dpToPx(5, this.activity);
            linkView.setPadding(dp, dp, dp, dp);
            valuesLayout.addView(linkView);
            TextView linkLabel = new TextView(this.activity);
            linkLabel.setGravity(Gravity.LEFT);
            linkLabel.setText(R.string.field_label_link);
            linkLabel.setSingleLine(true);
            linkLabel.setEllipsize(TextUtils.TruncateAt.END);
            linkLabel.setTextColor(this.activity.getResources().getColor(R.color.date_text_color));
            dp = NumberUtils.dpToPx(5, this.activity);
            linkLabel.setPadding(dp, dp, dp, dp);
            titlesLayout.addView(linkLabel);
        }
        fieldValue = AppUtils.optStringOrEmpty(this.adData, "v05");
        // Rows v05, v06, v09, v10 and v012 also skip the value 0. v05, v09 and v10 get thousands
        // separators before their digits are converted with toPersianDigits.
        if (!(fieldValue == null || fieldValue.length() <= 0 || fieldValue.compareTo("0") == 0 || fieldValue.compareTo("null") == 0)) {
            addRow(titlesLayout, valuesLayout, StringUtils.toPersianDigits(NumberUtils.addThousandsSeparators(fieldValue)), R.string.karkard_km);
        }
        fieldValue = AppUtils.optStringOrEmpty(this.adData, "v06");
        if (!(fieldValue == null || fieldValue.length() <= 0 || fieldValue.compareTo("0") == 0 || fieldValue.compareTo("null") == 0)) {
            addRow(titlesLayout, valuesLayout, StringUtils.toPersianDigits(fieldValue), R.string.metaj);
        }
        fieldValue = AppUtils.optStringOrEmpty(this.adData, "v07");
        if (!(fieldValue == null || fieldValue.length() <= 0 || fieldValue.compareTo("null") == 0)) {
            addRow(titlesLayout, valuesLayout, StringUtils.toPersianDigits(fieldValue), R.string.room_number_label);
        }
        fieldValue = AppUtils.optStringOrEmpty(this.adData, "v08");
        if (!(fieldValue == null || fieldValue.length() <= 0 || fieldValue.compareTo("null") == 0)) {
            // v08 and v11 are flags: only "1" shows the exists text, and any other value shows the
            // no-exists text.
            if (fieldValue.compareTo("1") == 0) {
                fieldText = this.activity.getString(R.string.exists);
            } else {
                fieldText = this.activity.getString(R.string.no_exists);
            }
            addRow(titlesLayout, valuesLayout, fieldText, R.string.suburbs);
        }
        fieldValue = AppUtils.optStringOrEmpty(this.adData, "v09");
        if (!(fieldValue == null || fieldValue.length() <= 0 || fieldValue.compareTo("null") == 0 || fieldValue.compareTo("0") == 0)) {
            addRow(titlesLayout, valuesLayout, StringUtils.toPersianDigits(NumberUtils.addThousandsSeparators(fieldValue)), R.string.vadie);
        }
        fieldValue = AppUtils.optStringOrEmpty(this.adData, "v10");
        if (!(fieldValue == null || fieldValue.length() <= 0 || fieldValue.compareTo("null") == 0 || fieldValue.compareTo("0") == 0)) {
            addRow(titlesLayout, valuesLayout, StringUtils.toPersianDigits(NumberUtils.addThousandsSeparators(fieldValue)), R.string.ejare);
        }
        fieldValue = AppUtils.optStringOrEmpty(this.adData, "v11");
        if (!(fieldValue == null || fieldValue.length() <= 0 || fieldValue.compareTo("null") == 0)) {
            if (fieldValue.compareTo("1") == 0) {
                fieldText = this.activity.getString(R.string.exists);
            } else {
                fieldText = this.activity.getString(R.string.no_exists);
            }
            addRow(titlesLayout, valuesLayout, fieldText, R.string.offical);
        }
        fieldValue = AppUtils.optStringOrEmpty(this.adData, "v012");
        if (!(fieldValue == null || fieldValue.length() <= 0 || fieldValue.compareTo("null") == 0 || fieldValue.compareTo("0") == 0)) {
            addRow(titlesLayout, valuesLayout, StringUtils.toPersianDigits(fieldValue), R.string.year);
        }
        // Address parts are joined with a leading separator that is cut off at the end.
        StringBuilder stringBuilder = new StringBuilder();
        // The c id is looked up in OstanTable and the c_o id in CityTable, and each name found is
        // appended with its separator.
        fieldText = AppUtils.optStringOrEmpty(this.adData, "c");
        if (!(fieldText == null || fieldText.length() <= 0 || fieldText.compareTo("null") == 0)) {
            Vector ostanRows = OstanTable.getInstance(this.activity).queryWhere("city_id='" + fieldText.replace("'", "''") + "'");
            if (ostanRows != null && ostanRows.size() > 0) {
                stringBuilder.append("، " + ((Ostan) ostanRows.elementAt(0)).cityName);
            }
        }
        fieldText = AppUtils.optStringOrEmpty(this.adData, "c_o");
        if (!(fieldText == null || fieldText.length() <= 0 || fieldText.compareTo("null") == 0)) {
            Vector cityRows = CityTable.getInstance(this.activity).queryWhere("city_id='" + fieldText.replace("'", "''") + "'");
            if (cityRows != null && cityRows.size() > 0) {
                stringBuilder.append("، " + ((City) cityRows.elementAt(0)).cityName);
            }
        }
        fieldText = AppUtils.optStringOrEmpty(this.adData, "m");
        // Without an m text, the address row appears only if a name was found. With m, the text is
        // appended after the names and the row is always added. In both cases substring(1) drops
        // the builder's first character.
        if (fieldText == null || fieldText.length() <= 0) {
            if (stringBuilder.length() > 0) {
                addRow(titlesLayout, valuesLayout, stringBuilder.substring(1), R.string.address);
            }
        } else {
            addRow(titlesLayout, valuesLayout, stringBuilder.append("، " + fieldText).substring(1), R.string.address);
        }
        // Fonts scale from textScale: 1.1x for the main layout, 1.75x in pixels for the title, and
        // 0.9x for the time block.
        UiUtils.applyFont(this.mainDetailLayout, UiUtils.getTypeface(this.activity), this.textScale * 1.1f);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textScale * 1.75f);
        UiUtils.applyFont((ViewGroup) findViewById(R.id.rlTime), UiUtils.getTypeface(this.activity), this.textScale * 0.9f);
        // The p1 flag shows urgentLabel; otherwise GONE removes it from the layout.
        if (AppUtils.optBoolean(this.adData, "p1")) {
            this.urgentLabel.setVisibility(View.VISIBLE);
        } else {
            this.urgentLabel.setVisibility(View.GONE);
        }
        // The la flag shows ladderIcon with an info click; otherwise INVISIBLE hides it but keeps
        // its space.
        if (AppUtils.optBoolean(this.adData, "la")) {
            this.ladderIcon.setVisibility(View.VISIBLE);
            this.ladderIcon.setOnClickListener(new LadderInfoClickListener(this));
        } else {
            this.ladderIcon.setVisibility(View.INVISIBLE);
        }
        this.similarLayout = (LinearLayout) findViewById(R.id.llSimilar);
        // Similar ads are requested only when the layout has llSimilar. The request carries the
        // normalized title and the ci, i and c values, and SimilarResponseListener handles the
        // response.
        if (this.similarLayout != null) {
            Vector params = new Vector();
            params.addElement(new RequestParam("title", StringUtils.normalize(AppUtils.optStringOrEmpty(this.adData, "title"))));
            params.addElement(new RequestParam("cat", AppUtils.optStringOrEmpty(this.adData, "ci")));
            params.addElement(new RequestParam("id", AppUtils.optStringOrEmpty(this.adData, "i")));
            params.addElement(new RequestParam("osatn", AppUtils.optStringOrEmpty(this.adData, "c")));
            this.similarRequest = new ApiRequest("http://www.ads-portal.example/engine/api/api14/similar_ads.php", 1, this.activity, new SimilarResponseListener(this), params);
            this.similarRequest.start();
        }
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Cancels the similar-ads request and notifies backListener before the normal back
        // handling closes the dialog.
        if (this.similarRequest != null) {
            this.similarRequest.cancel();
        }
        if (this.backListener != null) {
            this.backListener.onDismiss(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on the first show, after the constructor. It sizes the layout, wires the pager and
        // scroll listeners, and caches the price record before binding or fetching the ad.
        super.onCreate(savedInstanceState);
        String reloadToken = SettingsTable.getInstance(this.activity).getString("RELOAD_DETAIL_TOKEN");
        // RELOAD_DETAIL_TOKEN is used only when no token was passed.
        if (this.token == null || this.token.length() <= 0) {
            this.token = reloadToken;
        }
        View reportButton = findViewById(R.id.btnReport);
        if (reportButton != null) {
            reportButton.setOnClickListener(this.reportClickListener);
        }
        this.dotSize = NumberUtils.dpToPx(10, this.activity);
        this.headColor = this.activity.getResources().getColor(R.color.head_bg_color);
        this.headView = findViewById(R.id.llHead);
        this.mainDetailLayout = (RelativeLayout) findViewById(R.id.rlMainDetail);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mainDetailLayout.getLayoutParams();
        // Large screens get a dialog 90% of the screen in each dimension, others the full screen;
        // 1080x1920 at 0.9 gives 972x1728.
        if (AppUtils.isLargeScreen(this.activity)) {
            this.scaleFactor = 0.9f;
        } else {
            this.scaleFactor = 1.0f;
        }
        layoutParams.width = (int) (UiUtils.getScreenWidth(this.activity) * this.scaleFactor);
        layoutParams.height = (int) (UiUtils.getScreenHeight(this.activity) * this.scaleFactor);
        this.mainDetailLayout.setLayoutParams(layoutParams);
        this.pagerLayout = (RelativeLayout) findViewById(R.id.rlPager);
        RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) this.pagerLayout.getLayoutParams();
        pagerLayoutParams.width = (int) (UiUtils.getScreenWidth(this.activity) * this.scaleFactor);
        // The pager area is 65% of screen height regardless of scaleFactor, for example 1248 px of
        // 1920.
        pagerLayoutParams.height = (int) (UiUtils.getScreenHeight(this.activity) * 0.65d);
        this.pagerLayout.setLayoutParams(pagerLayoutParams);
        this.detailScroll = (ScrollView) findViewById(R.id.svDetail);
        this.detailScroll.getViewTreeObserver().addOnScrollChangedListener(new ScrollFadeListener(this));
        this.imagePager = (ViewPager) findViewById(R.id.pager);
        this.pagerParams = (RelativeLayout.LayoutParams) this.imagePager.getLayoutParams();
        this.pagerParams.width = (int) (UiUtils.getScreenWidth(this.activity) * this.scaleFactor);
        // The pager itself is square, as tall as it is wide.
        this.pagerParams.height = this.pagerParams.width;
        this.imagePager.setLayoutParams(this.pagerParams);
        this.imagePager.setOnTouchListener(new PagerTouchListener(this));
        this.pagerAdapter = new ImagePagerAdapter(this);
        this.imagePager.setAdapter(this.pagerAdapter);
        this.imagePager.setOnPageChangeListener(this);
        this.textScale = UiUtils.getScreenScale(this.activity) * UiUtils.baseTextSize;
        Vector priceRows = BasketTable.getInstance(this.activity).findRows("fetchPrice_ads.php", null, null);
        if (priceRows != null && priceRows.size() > 0) {
            this.priceRecord = (TableRecord) priceRows.elementAt(0);
        }
        // Without preset ad data, the ad is fetched by token and bound later through
        // FetchAdsCallback. With preset data, binding happens now and fetchDetails is not called.
        if (this.adData == null) {
            Vector params = new Vector();
            params.addElement(new RequestParam("token", this.token));
            new ApiRequest("http://www.ads-portal.example/engine/api/api16/fetchAdsId.php", 1, this.activity, new FetchAdsCallback(this), params).start();
            return;
        }
        bindDetails();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the pager scrolls, the scroll view's parent may not intercept touches, so
        // horizontal swipes stay with the pager.
        this.detailScroll.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageSelected(int position) {
        // Marks only the dot at position as selected. When the dots row was removed for a single
        // picture, the field still holds that row with no children, so the loop does nothing.
        for (int i = 0; i < this.dotsLayout.getChildCount(); i++) {
            View dot = this.dotsLayout.getChildAt(i);
            if (i == position) {
                dot.setBackgroundResource(R.drawable.btn_pager_default_selected);
            } else {
                dot.setBackgroundResource(R.drawable.btn_pager_default);
            }
        }
    }
}
