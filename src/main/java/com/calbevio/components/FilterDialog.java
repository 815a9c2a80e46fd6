/*
 * Builds a search-filter dialog for one ad category and turns its choices into POST parameters
 * plus a readable label. The constructor sizes the card to 90% of the screen and calls initViews.
 * initViews wires the widgets, adds price types from stored fetchPrice_ads.php rows, and ends with
 * refreshVisibility, which shows or hides each field from the category's AdDetail flags. Listener
 * classes in the same package read and write the dialog's fields directly: changes enable
 * deleteFilterButton, the reset listener restores defaults, and the search button hands the dialog
 * to its FilterApplyListener. addFilterParams appends to the shared labelBuilder, so
 * buildDescription clears it first.
 */
package com.calbevio.components;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.welrivo.network.PostParam;
import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.db.SettingsTable;
import com.welrivo.utils.string.StringUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.data.AdDetail;
import com.calbevio.data.BasketTable;
import com.calbevio.data.Brand;
import com.calbevio.data.BrandTable;
import com.calbevio.data.CatDetailTable;
import com.calbevio.data.TableRecord;
import com.calbevio.json.AppUtils;

import java.util.Vector;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import org.json.JSONException;
import org.json.JSONObject;

public final class FilterDialog extends Dialog {

	/**
	 * Settings store that showOstan reads for the saved province, both when the dialog opens and
	 * when it is reset.
	 */
	SettingsTable savedFilter;

	private RadioGroup priceTypeGroup;
	private RadioButton suburbsNoExistsRadio, suburbsExistsRadio;
	private RadioButton officalRadio, noOfficalRadio;

	private ViewGroup filterLayout;
	/**
	 * brandSpinner gets an adapter only in refreshVisibility, and only when the category's brand
	 * group has records.
	 */
	Spinner brandSpinner, roomCountSpinner;

	/**
	 * Two toggle pairs, picture-all/no-picture and all-urgent/urgent, whose click listeners keep
	 * each pair opposite. deleteFilterButton is enabled by changes and disabled by its own click.
	 */
	Button noPictureButton, allUrgentButton, pictureAllButton, urgentButton,
			deleteFilterButton;

	EditText mahaleInput;
	/**
	 * For a visible bar, the min and max params are added only when a thumb sits away from that
	 * bar's absolute end.
	 */
	RangeSeekBar priceRange, rentRange, depositRange, areaRange, yearRange, karkardRange;
	RadioButton priceAllRadio;
	RadioButton suburbsAllRadio;
	RadioButton officalAllRadio;

	/**
	 * Its tag holds the province id: a String when set by showOstan, an Integer when set by a
	 * picker. addFilterParams sends it as ostan either way.
	 */
	RadioButton ostanRadio;

	/**
	 * Its tag holds the city id: null for none, "0" after a province is picked, or the id of a
	 * picked city.
	 */
	RadioButton cityRadio;

	/**
	 * Receives this dialog when the search button is tapped.
	 */
	FilterApplyListener listener;

	/**
	 * refreshVisibility reads this; changing it does not alter the shown fields until
	 * refreshVisibility runs again.
	 */
	public int categoryId;
	/**
	 * Grown by addFilterParams and never cleared there. Only buildDescription replaces it.
	 */
	StringBuilder labelBuilder = new StringBuilder();

	MainActivity activity;

	float textSize;

	public FilterDialog(MainActivity activity, FilterApplyListener listener,
			int categoryId) {

		super(activity);

		this.activity = activity;

		this.listener = listener;
		this.categoryId = categoryId;

		// Screen scale times UiUtils.baseTextSize. It scales both the layout and the brand list
		// adapter.
		textSize = UiUtils.getScreenScale(this.activity)
				* UiUtils.baseTextSize;

		// This must come before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_filter);
		// This local shadows the filterLayout field, which initViews assigns from the same id.
		View filterLayout = findViewById(R.id.llFilter);
		mahaleInput = (EditText) findViewById(R.id.etMahale);
		// Example: on a 1080x1920 screen the card becomes 972x1728 pixels.
		filterLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (UiUtils.getScreenWidth(this.activity) * 0.9),
				(int) (UiUtils.getScreenHeight(this.activity) * 0.9)));

		findViewById(R.id.llFooter).setBackground(
				AppUtils.createCardBackground());

		// Fully transparent, so only the card-styled layout shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		UiUtils.applyDialogStyle(this);
		// initViews runs before the font pass below, so the price-type radios it inflates are
		// already inside the layout given to applyFont.
		initViews();

		UiUtils.applyFont((ViewGroup) filterLayout, UiUtils.getTypeface(this.activity),
				textSize);

	}

	/**
	 * One shared instance for every plain radio. It only enables the reset button.
	 */
	private View.OnClickListener radioClickListener = new RadioClickListener(
			this);

	/**
	 * Walks the view tree depth-first and sets radioClickListener on each view whose class is
	 * exactly RadioButton. Subclasses of RadioButton are skipped, and any click listener already
	 * on a matched radio is replaced.
	 */
	private void setRadioClickListeners(ViewGroup container) {

		for (int i = 0; i < container.getChildCount(); i++) {
			View v = container.getChildAt(i);
			if (v.getClass() == RadioButton.class) {
				v.setOnClickListener(radioClickListener);
			}

			// Recursing into every ViewGroup, RadioGroups included, reaches radios at any depth.
			if (ViewGroup.class.isAssignableFrom(v.getClass())) {
				setRadioClickListeners((ViewGroup) v);
			}

		}

	}

	/**
	 * Puts the saved province id (as a String tag) and its name on the province radio and checks
	 * it. The city radio's tag and text are left alone; only its visibility changes.
	 */
	void showOstan(SettingsTable settings) {
		String ostan = settings.getString("ostan");
		ostanRadio.setTag(ostan);
		ostanRadio.setText(settings.getString("ostan_name"));
		ostanRadio.setChecked(true);

		cityRadio.setVisibility(View.GONE);
		// The city choice shows only for a positive province id. For example, "12" shows it, while
		// null, "0" or text that parses to the 0 fallback hides it.
		if (ostan != null
				&& NumberUtils.parseIntOr(ostan, 0) > 0) {
			cityRadio.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Looks up and wires every widget. It must run after setContentView, and the refreshVisibility
	 * call at its end needs brandSpinner already assigned.
	 */
	private void initViews() {

		filterLayout = (ViewGroup) this.findViewById(R.id.llFilter);

		officalRadio = (RadioButton) this.findViewById(R.id.btnOffical);
		noOfficalRadio = (RadioButton) this.findViewById(R.id.btnNoOffical);
		officalAllRadio = (RadioButton) this.findViewById(R.id.btnOfficalAll);

		allUrgentButton = (Button) this.findViewById(R.id.btnAllUrgent);
		urgentButton = (Button) this.findViewById(R.id.btnUrgent);
		pictureAllButton = (Button) this.findViewById(R.id.btnPictureAll);
		noPictureButton = (Button) this.findViewById(R.id.btnNoPicture);

		cityRadio = (RadioButton) this.findViewById(R.id.rbThisPlace);
		ostanRadio = (RadioButton) this.findViewById(R.id.rbOstan);
		ostanRadio.setOnTouchListener(ostanTouchListener);

		suburbsAllRadio = (RadioButton) this.findViewById(R.id.rbSuburbsAll);
		suburbsExistsRadio = (RadioButton) this
				.findViewById(R.id.rbSuburbsExists);
		suburbsNoExistsRadio = (RadioButton) this
				.findViewById(R.id.rbSuburbsNoExists);

		priceTypeGroup = (RadioGroup) findViewById(R.id.rgPriceType);

		priceAllRadio = (RadioButton) this.findViewById(R.id.rbPriceAll);

		// zero value
		suburbsAllRadio.setChecked(true);
		officalAllRadio.setChecked(true);
		// Each toggle pair starts with its all button selected, which the getters read as no
		// filter.
		pictureAllButton.setSelected(true);
		pictureAllButton.setOnClickListener(new PictureAllClickListener(this));

		noPictureButton.setOnClickListener(new NoPictureClickListener(this));

		allUrgentButton.setSelected(true);
		allUrgentButton.setOnClickListener(new AllUrgentClickListener(this));
		urgentButton.setOnClickListener(new UrgentClickListener(this));

		savedFilter = SettingsTable.getInstance(activity);

		// showOstan sets cityRadio's visibility, so cityRadio must be found before this call.
		showOstan(savedFilter);
		cityRadio.setOnTouchListener(cityTouchListener);

		BasketTable basketTable = BasketTable.getInstance(activity);

		// Price types come from the first stored row for this endpoint. With no rows, only the all
		// radio stays in the group.
		Vector priceRows = basketTable.findRows("fetchPrice_ads.php", null, null);
		// Checked before the loop so that "all" is the default price type.
		priceAllRadio.setChecked(true);
		if (priceRows != null && priceRows.size() > 0) {
			TableRecord row = (TableRecord) priceRows.elementAt(0);

			int leftMargin = (int) activity.getResources().getDimension(
					R.dimen.default_margin2);
			int topMargin = NumberUtils.dpToPx(2, activity);
			// Each JSON entry becomes one radio, with price_name as its text and price_id as its
			// tag; getPriceTypeValue later returns that tag.
			for (int i = 0; i < row.jsonArray.length(); i++) {
				try {
					// An entry that fails to read is skipped through the empty catch below, and
					// the loop goes on with the next one.
					JSONObject priceType = row.jsonArray.getJSONObject(i);
					RadioButton rb = (RadioButton) activity.getLayoutInflater()
							.inflate(R.layout.radio_right, null);

					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					rb.setLayoutParams(layoutParams);
					// The margins are set on the params object already attached to the radio, so
					// they still take effect. The same margin is used on both sides, with 2dp on
					// top.
					layoutParams.leftMargin = leftMargin;
					layoutParams.rightMargin = leftMargin;
					layoutParams.topMargin = topMargin;

					rb.setText(AppUtils.optStringOrEmpty(priceType, "price_name"));
					rb.setTag(AppUtils.optStringOrEmpty(priceType, "price_id"));
					priceTypeGroup.addView(rb);
				} catch (JSONException ex) {
				}

			}

		}

		roomCountSpinner = (Spinner) findViewById(R.id.spRoomCount);

		// Position 0 of this spinner means no room filter in addFilterParams.
		roomCountSpinner.setAdapter(new StyledSpinnerAdapter(this,
				activity, BasketTable.roomCountLabels));

		brandSpinner = (Spinner) findViewById(R.id.spBrand);

		findViewById(R.id.btnSetFiter).setOnClickListener(new SearchClickListener(this));

		deleteFilterButton = (Button) findViewById(R.id.btnDeleteFiter);
		deleteFilterButton.setOnClickListener(new ResetClickListener(this));

		// This runs after the price-type radios are added, so they also enable the reset button.
		setRadioClickListeners(filterLayout);

		roomCountSpinner.setOnItemSelectedListener(spinnerListener);
		brandSpinner.setOnItemSelectedListener(spinnerListener);

		priceRange = (RangeSeekBar) findViewById(R.id.rsPriceRange);
		rentRange = (RangeSeekBar) findViewById(R.id.rsEjareRanje);
		depositRange = (RangeSeekBar) findViewById(R.id.rsVadieRanje);
		areaRange = (RangeSeekBar) findViewById(R.id.rsMetrajRanje);
		yearRange = (RangeSeekBar) findViewById(R.id.rsYear);
		karkardRange = (RangeSeekBar) findViewById(R.id.rsKarkard);

		// brandSpinner is assigned above, because refreshVisibility may set its adapter.
		refreshVisibility();

	}

	/**
	 * Field initializers like these run before the constructor body, so initViews can use these
	 * listeners even though they are declared after it.
	 */
	private AdapterView.OnItemSelectedListener spinnerListener = new SpinnerSelectListener(
			this);
	private View.OnTouchListener ostanTouchListener = new OstanTouchListener(
			this);
	private View.OnTouchListener cityTouchListener = new CityTouchListener(this);

	/**
	 * Returns "1" or "0" for the chosen suburbs radio, or "" for the all radio, which
	 * addFilterParams skips.
	 */
	private String getSuburbsValue() {
		if (suburbsExistsRadio.isChecked())
			return "1";
		if (suburbsNoExistsRadio.isChecked())
			return "0";
		return "";
	}

	/**
	 * Uses the same scheme for the offical radios: "1", "0", or "" when the all radio is checked.
	 */
	private String getOfficalValue() {
		if (officalRadio.isChecked())
			return "1";
		if (noOfficalRadio.isChecked())
			return "0";
		return "";
	}

	/**
	 * Returns "1" only while noPictureButton is selected; otherwise no images param is sent.
	 */
	private String getPictureValue() {

		if (noPictureButton.isSelected())
			return "1";
		return "";
	}

	/**
	 * Returns "1" only while urgentButton is selected; otherwise no promotions param is sent.
	 */
	private String getUrgentValue() {

		if (urgentButton.isSelected())
			return "1";
		return "";
	}

	/**
	 * Returns the tag of the first checked radio in priceTypeGroup, or "" when the all radio or no
	 * radio is checked. Every child of the group is cast to RadioButton.
	 */
	private String getPriceTypeValue() {

		if (priceAllRadio.isChecked())
			return "";
		for (int i = 0; i < priceTypeGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) priceTypeGroup.getChildAt(i);
			if (rb.isChecked())
				return rb.getTag().toString();

		}

		return "";
	}

	/**
	 * Returns the selected Brand's id as text, or "" for position 0 or a hidden spinner. A spinner
	 * that never got an adapter reports -1, not 0, so in that case the visibility test returns "".
	 * Items must be Brand objects.
	 */
	private String getBrandValue() {
		if (brandSpinner.getSelectedItemPosition() == 0)
			return "";

		if (brandSpinner.getVisibility() != View.VISIBLE)
			return "";

		Brand brand = (Brand) brandSpinner.getSelectedItem();
		return String.valueOf(brand.brandId);

	}

	/**
	 * Shows or hides each label and widget pair from the category's AdDetail. A number field above
	 * 0, or a brandId or typeId that is set, makes its pair visible. The brand adapter is rebuilt
	 * on each call.
	 */
	public void refreshVisibility() {

		CatDetailTable base = CatDetailTable.getInstance(activity);
		AdDetail ad = base.findDetailForCat(categoryId, activity);
		// With no detail for the category, a new AdDetail() is used so the checks below still run.
		if (ad == null)
			ad = new AdDetail();

		if (ad != null) {
			if (ad.adari > 0) {
				this.findViewById(R.id.lblOffical).setVisibility(View.VISIBLE);
				this.findViewById(R.id.rgOffical).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.lblOffical).setVisibility(View.GONE);
				this.findViewById(R.id.rgOffical).setVisibility(View.GONE);
			}

			// The text "null" counts as no brand group, just as null or an empty string does.
			if (ad.brandId != null && ad.brandId.length() > 0
					&& ad.brandId.compareTo("null") != 0) {
				this.findViewById(R.id.lblBrand).setVisibility(View.VISIBLE);
				this.findViewById(R.id.spBrand).setVisibility(View.VISIBLE);

				String brandGroup = ad.brandId;

				BrandTable brandTable = BrandTable.getInstance(activity);
				// quotes are doubled so the value stays inside the SQL literal
				String query = "group_brand='" + brandGroup.replace("'", "''") + "'";

				Vector records = brandTable.queryWhere(query);

				// A group with no brand records hides the spinner even though the category names a
				// group, so getBrandValue then returns "".
				if (records != null && records.size() > 0) {

					TypefaceListAdapter brandAdapter = new TypefaceListAdapter(
							records, activity, textSize);

					brandSpinner.setAdapter(brandAdapter);
					this.findViewById(R.id.lblBrand).setVisibility(
							View.VISIBLE);
					this.findViewById(R.id.spBrand).setVisibility(
							View.VISIBLE);
				} else {
					this.findViewById(R.id.lblBrand).setVisibility(View.GONE);
					this.findViewById(R.id.spBrand).setVisibility(View.GONE);
				}

			} else {
				this.findViewById(R.id.lblBrand).setVisibility(View.GONE);
				this.findViewById(R.id.spBrand).setVisibility(View.GONE);
			}

			if (ad.ejare > 0) {
				this.findViewById(R.id.lblEjareRanje)
						.setVisibility(View.VISIBLE);
				this.findViewById(R.id.rsEjareRanje).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.lblEjareRanje).setVisibility(View.GONE);
				this.findViewById(R.id.rsEjareRanje).setVisibility(View.GONE);
			}

			if (ad.vadige > 0) {
				this.findViewById(R.id.lblVadieRanje)
						.setVisibility(View.VISIBLE);
				this.findViewById(R.id.rsVadieRanje).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.lblVadieRanje).setVisibility(View.GONE);
				this.findViewById(R.id.rsVadieRanje).setVisibility(View.GONE);
			}

			if (ad.homaCity > 0) {
				this.findViewById(R.id.lblSuburbs).setVisibility(View.VISIBLE);
				this.findViewById(R.id.rgSuburbs).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.lblSuburbs).setVisibility(View.GONE);

				this.findViewById(R.id.rgSuburbs).setVisibility(View.GONE);
			}

			if (ad.karkard > 0) {
				this.findViewById(R.id.lblKarKard).setVisibility(View.VISIBLE);

				this.findViewById(R.id.rsKarkard).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.lblKarKard).setVisibility(View.GONE);
				this.findViewById(R.id.rsKarkard).setVisibility(View.GONE);
			}

			if (ad.metraj > 0) {
				this.findViewById(R.id.lblMetrajRanje)
						.setVisibility(View.VISIBLE);

				this.findViewById(R.id.rsMetrajRanje).setVisibility(
						View.VISIBLE);
			} else {
				this.findViewById(R.id.lblMetrajRanje).setVisibility(View.GONE);
				this.findViewById(R.id.rsMetrajRanje).setVisibility(View.GONE);
			}

			if (ad.priceId > 0) {
				this.findViewById(R.id.rsPriceRange).setVisibility(View.VISIBLE);
				this.findViewById(R.id.lblPriceRange).setVisibility(
						View.VISIBLE);
			} else {
				this.findViewById(R.id.rsPriceRange).setVisibility(View.GONE);
				this.findViewById(R.id.lblPriceRange).setVisibility(View.GONE);
			}

			if (ad.room > 0) {
				this.findViewById(R.id.lblRoomCount).setVisibility(View.VISIBLE);
				this.findViewById(R.id.spRoomCount).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.lblRoomCount).setVisibility(View.GONE);
				this.findViewById(R.id.spRoomCount).setVisibility(View.GONE);
			}

			// The price-type radios show only when typeId is set, using the same null, empty and
			// "null" tests as brandId.
			if (ad.typeId == null || ad.typeId.length() == 0
					|| ad.typeId.compareTo("null") == 0) {
				this.findViewById(R.id.lblPriceType).setVisibility(View.GONE);
				this.findViewById(R.id.rgPriceType).setVisibility(View.GONE);
			} else {
				this.findViewById(R.id.lblPriceType)
						.setVisibility(View.VISIBLE);
				this.findViewById(R.id.rgPriceType).setVisibility(
						View.VISIBLE);
			}

			if (ad.vadige > 0) {
				this.findViewById(R.id.lblVadieRanje)
						.setVisibility(View.VISIBLE);
				this.findViewById(R.id.rsVadieRanje).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.lblVadieRanje).setVisibility(View.GONE);
				this.findViewById(R.id.rsVadieRanje).setVisibility(View.GONE);
			}

			if (ad.year > 0) {
				this.findViewById(R.id.lblYear).setVisibility(View.VISIBLE);
				this.findViewById(R.id.rsYear).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.lblYear).setVisibility(View.GONE);
				this.findViewById(R.id.rsYear).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Appends one PostParam for each active filter to postParams, and one label for each filter to
	 * labelBuilder, each label led by an Arabic comma. A visible range bar adds its label even
	 * when it sends no params. Nothing resets labelBuilder here, so repeated calls keep growing
	 * it.
	 */
	public void addFilterParams(Vector postParams) {

		// The location label is always added first, whatever is chosen.
		labelBuilder.append("،" + activity.getString(R.string.mahal));

		// The location params depend only on the tags, not on which of the two radios is checked.
		// Integer and String tags both become text through the concatenation.
		if (ostanRadio.getTag() != null) {
			postParams.add(new PostParam("ostan", ""
					+ ostanRadio.getTag()));
		}

		// A "0" tag, left after picking a province without a city, is still sent.
		if (cityRadio.getTag() != null) {
			postParams.add(new PostParam("search_city_input", ""
					+ cityRadio.getTag()));

		}

		if (getPictureValue().compareTo("") != 0) {

			labelBuilder.append("،"
					+ activity.getString(R.string.field_label_picture));
			postParams.add(new PostParam("images",
					getPictureValue()));
		}

		if (mahaleInput.getText().length() > 0) {

			labelBuilder.append("،"
					+ activity.getString(R.string.field_label_mahale));
			postParams.add(new PostParam("mahale",
					StringUtils.normalize(mahaleInput.getText().toString())));
		}

		if (getBrandValue().compareTo("") != 0) {
			labelBuilder.append("،" + activity.getString(R.string.brand));

			postParams.add(new PostParam("brand_id", getBrandValue()));
		}

		// Position 0 is "choose"; the others send position - 1, as the new-ad form sends "room".
		if (roomCountSpinner.getVisibility() == View.VISIBLE && roomCountSpinner.getSelectedItemPosition() > 0) {
			labelBuilder.append("،" + activity.getString(R.string.room_number_label));
			postParams.add(new PostParam("room", "" + (roomCountSpinner.getSelectedItemPosition() - 1)));
		}

		if (getOfficalValue().compareTo("") != 0) {
			labelBuilder.append("،" + activity.getString(R.string.offical));
			postParams.add(new PostParam("edari",
					getOfficalValue()));
		}

		if (getSuburbsValue().compareTo("") != 0) {
			labelBuilder.append("،" + activity.getString(R.string.suburbs));
			postParams.add(new PostParam("homa", getSuburbsValue()));
		}

		if (getPriceTypeValue().compareTo("") != 0) {
			labelBuilder.append("،"
					+ activity.getString(R.string.price_filter_title));
			postParams.add(new PostParam("price_id",
					getPriceTypeValue()));
		}

		if (getUrgentValue().compareTo("") != 0) {
			labelBuilder.append("،" + activity.getString(R.string.urgent));
			postParams.add(new PostParam("promotions", getUrgentValue()));
		}

		// Example: an area bar spanning 0 to 500 and left at 0 to 500 adds only the label. Moved
		// to 50 to 500, it sends min-metraj=50 and max-metraj=500. Both ends go out together once
		// either end moves.
		if (areaRange.getVisibility() == View.VISIBLE) {

			labelBuilder.append("،" + activity.getString(R.string.metaj));

			// The values are compared as ints parsed from their text, with 0 as the fallback.
			if (NumberUtils.parseIntOr(areaRange.getSelectedMinValue().toString(), 0) != NumberUtils.parseIntOr(areaRange.getAbsoluteMinValue()
					.toString(), 0)
					|| NumberUtils.parseIntOr(areaRange.getSelectedMaxValue().toString(), 0) != NumberUtils
							.parseIntOr(areaRange.getAbsoluteMaxValue().toString(), 0)) {

				postParams.add(new PostParam("min-metraj", ""
						+ areaRange.getSelectedMinValue()));
				postParams.add(new PostParam("max-metraj", ""
						+ areaRange.getSelectedMaxValue()));
			}

		}

		// The price, deposit, year, rent and karkard bars below follow the same rule, each with
		// its own min- and max- param names.
		if (priceRange.getVisibility() == View.VISIBLE) {

			// This uses the same label string as the price-type filter, so both labels can appear
			// in the text.
			labelBuilder.append("،" + activity.getString(R.string.price_filter_title));

			if (NumberUtils.parseIntOr(priceRange.getSelectedMinValue().toString(), 0) != NumberUtils
					.parseIntOr(priceRange.getAbsoluteMinValue().toString(), 0)
					|| NumberUtils.parseIntOr(priceRange.getSelectedMaxValue().toString(), 0) != NumberUtils.parseIntOr(priceRange
							.getAbsoluteMaxValue().toString(), 0)) {

				postParams.add(new PostParam("min-price", ""
						+ priceRange.getSelectedMinValue()));
				postParams.add(new PostParam("max-price", ""
						+ priceRange.getSelectedMaxValue()));
			}
		}

		if (depositRange.getVisibility() == View.VISIBLE) {

			labelBuilder.append("،" + activity.getString(R.string.vadie));

			if (NumberUtils.parseIntOr(depositRange.getSelectedMinValue().toString(), 0) != NumberUtils.parseIntOr(depositRange.getAbsoluteMinValue()
					.toString(), 0)
					|| NumberUtils.parseIntOr(depositRange.getSelectedMaxValue().toString(), 0) != NumberUtils
							.parseIntOr(depositRange.getAbsoluteMaxValue().toString(), 0)) {

				postParams.add(new PostParam("min-vadige",
						"" + depositRange.getSelectedMinValue()));
				postParams.add(new PostParam("max-vadige",
						"" + depositRange.getSelectedMaxValue()));

			}
		}

		if (yearRange.getVisibility() == View.VISIBLE) {

			labelBuilder.append("،" + activity.getString(R.string.year));

			if (NumberUtils.parseIntOr(yearRange.getSelectedMinValue().toString(), 0) != NumberUtils.parseIntOr(yearRange.getAbsoluteMinValue().toString(),
					0)
					|| NumberUtils.parseIntOr(yearRange.getSelectedMaxValue().toString(), 0) != NumberUtils.parseIntOr(yearRange
							.getAbsoluteMaxValue().toString(), 0)) {

				postParams.add(new PostParam("min-year", ""
						+ yearRange.getSelectedMinValue()));
				postParams.add(new PostParam("max-year", ""
						+ yearRange.getSelectedMaxValue()));

			}
		}

		if (rentRange.getVisibility() == View.VISIBLE) {

			labelBuilder.append("،" + activity.getString(R.string.ejare));

			if (NumberUtils.parseIntOr(rentRange.getSelectedMinValue().toString(), 0) != NumberUtils.parseIntOr(rentRange.getAbsoluteMinValue().toString(),
					0)
					|| NumberUtils.parseIntOr(rentRange.getSelectedMaxValue().toString(), 0) != NumberUtils.parseIntOr(rentRange
							.getAbsoluteMaxValue().toString(), 0)) {

				postParams.add(new PostParam("min-ejare", ""
						+ rentRange.getSelectedMinValue()));
				postParams.add(new PostParam("max-ejare", ""
						+ rentRange.getSelectedMaxValue()));

			}
		}

		if (karkardRange.getVisibility() == View.VISIBLE) {

			labelBuilder.append("،" + activity.getString(R.string.karkard_km));

			if (NumberUtils.parseIntOr(karkardRange.getSelectedMinValue().toString(), 0) != NumberUtils.parseIntOr(karkardRange.getAbsoluteMinValue().toString(),
					0)
					|| NumberUtils.parseIntOr(karkardRange.getSelectedMaxValue().toString(), 0) != NumberUtils.parseIntOr(karkardRange
							.getAbsoluteMaxValue().toString(), 0)) {

				postParams.add(new PostParam("min-karkard", ""
						+ karkardRange.getSelectedMinValue()));
				postParams.add(new PostParam("max-karkard", ""
						+ karkardRange.getSelectedMaxValue()));

			}
		}

	}

	/**
	 * Only true changes anything: it selects urgent and deselects all-urgent, without enabling the
	 * reset button. false leaves both buttons as they are.
	 */
	public void selectUrgent(boolean urgent) {
		if (urgent) {
			urgentButton.setSelected(true);
			allUrgentButton.setSelected(false);
		}
	}

	/**
	 * Replaces labelBuilder, then runs addFilterParams into a throwaway Vector just to collect the
	 * labels. Example: with only no-picture chosen and every optional field hidden, the result is
	 * the comma and location label followed by the comma and picture label.
	 */
	public String buildDescription() {
		labelBuilder = new StringBuilder();
		Vector postParams = new Vector();
		addFilterParams(postParams);
		return labelBuilder.toString();
	}

	/**
	 * All setup happens in the constructor, so creation adds nothing beyond the base dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
