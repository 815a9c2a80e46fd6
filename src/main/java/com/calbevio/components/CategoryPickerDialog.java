/*
 * Lets the user drill down a category tree and pick one, either by tapping rows or through a
 * search box. A stack of id strings, starting at "0", records the path. openCategory pushes an id
 * when the tapped category has children and onBackPressed pops one; each then calls animateList,
 * whose CategoryAnimationListener reloads the list for the new top when the animation ends. A
 * category without children, or with an id of 0 or below, ends the walk: it is stored as the
 * selection and the CategorySelectListener is called. The choice made at the first level is kept
 * as the root, and both choices feed the fixed area and price labels.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.string.StringUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.data.Cat;
import com.calbevio.data.CatRelationshipTable;
import com.calbevio.data.CatTable;

import java.util.Vector;

public class CategoryPickerDialog extends Dialog implements AdapterView.OnItemClickListener {
	public Activity activity;
	private CategorySelectListener callback;
	private AutoCompleteFilter searchBox;
	private ListView listView;
	private CatTable categoryStore;
	/**
	 * Replaced by CategoryAnimationListener each time a level is loaded.
	 */
	protected CatTable categoryData;
	/**
	 * The rows currently shown; null until the first animation ends.
	 */
	protected Vector categories;
	public CategoryListAdapter adapter;
	/**
	 * When true, the All and Urgent Ads rows are not added, and the adapter shows the secondary
	 * text by cost instead.
	 */
	boolean hideSpecialItems;
	/**
	 * The top element is the id of the level shown; back handling never pops below the root "0".
	 */
	Vector categoryStack = new Vector();
	private Cat firstCategory;

	private Cat rootCategory, selectedCategory;

	/**
	 * Format applied to each search result name; for example, "%s" shows the plain name.
	 */
	String labelFormat;

	/**
	 * Padding of the search result rows: 10 dp converted to pixels.
	 */
	int padding;
	/**
	 * Screen scale times the base text size; used to size the dialog's and the rows' fonts.
	 */
	float scale;

	public CategoryPickerDialog(Activity activity, CategorySelectListener cb,
			String labelFormat) {
		this(activity, cb, false, labelFormat);
	}

	/**
	 * Creates a new instance of the category picker.
	 *
	 * @param activity
	 *            The parent activity of this dialog
	 * @param cb
	 *            The function to be called when user selects a category
	 * @param hideSpecialItems
	 *            If set to true, special items like "All" and "Urgent Ads" won't be shown
	 */
	public CategoryPickerDialog(Activity activity, CategorySelectListener cb,
			boolean hideSpecialItems, String labelFormat) {
		super(activity);
		this.activity = activity;
		callback = cb;
		this.hideSpecialItems = hideSpecialItems;
		this.labelFormat = labelFormat;
		categoryStore = CatTable.getInstance(this.activity);

		padding = NumberUtils.dpToPx(10, activity);
		scale = UiUtils.getScreenScale(this.activity) * UiUtils.baseTextSize;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_cat_search);

		searchBox = (AutoCompleteFilter) findViewById(R.id.etSearch);
		// searchListener is declared further down, but its initializer runs right after
		// super(activity) returns and before this body, so it is already set here.
		searchBox.setCallbacks(searchListener);

		listView = (ListView) findViewById(R.id.lvCats);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(NumberUtils.dpToPx(3, this.activity));

		// Make list square
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
				.getLayoutParams();
		// With a 1080-pixel-wide screen, both width and height become 810 pixels.
		params.width = (int) (0.75 * UiUtils.getScreenWidth(this.activity));
		params.height = params.width;
		listView.setLayoutParams(params);

		UiUtils.applyFont((ViewGroup) findViewById(R.id.llCat),
				UiUtils.getTypeface(this.activity), scale);

		// Start at the root category
		categoryStack.add("0");

		// A transparent window background means only the layout's own
		// background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);

		UiUtils.applyDialogStyle(this);
	}

	void openCategory(Cat category) {
		// Only a pick made while the root level is shown becomes rootCategory, which the label
		// getters read.
		if (((String) categoryStack.elementAt(categoryStack.size() - 1)).compareTo("0") == 0)
			rootCategory = category;

		Vector cats = CatRelationshipTable.getInstance(activity).queryWhere(
				"cat_parent=" + category.catId);

		// All (0), Urgent Ads (-1), search hits whose id failed to parse (0) and leaves all end
		// the walk without changing the stack.
		if ((cats == null) || (cats.size() <= 0) || (category.catId <= 0)) {
			selectedCategory = category;
			callback.onCategoryChosen(CategoryPickerDialog.this);
			return;
		}

		// The id is pushed before animating, so the listener loads this category's children when
		// the slide ends.
		categoryStack.addElement(String.valueOf(category.catId));
		animateList(R.anim.slide_out_to_right);
	}

	public final Cat getSelectedCategory() {
		return selectedCategory;
	}

	public void animateList(int direction) {
		Animation anim = AnimationUtils.loadAnimation(activity, direction);
		// taps wait until CategoryAnimationListener has loaded the new level
		animating = true;
		anim.setAnimationListener(new CategoryAnimationListener(this));
		listView.startAnimation(anim);
	}

	private AutoCompleteCallbacks searchListener = new CategorySearchCallback(this);

	/**
	 * Set by animateList and cleared by CategoryAnimationListener; onItemClick ignores taps while
	 * it is true.
	 */
	boolean animating = false;

	public final String getAreaLabel() {
		if (rootCategory == null)
			return "";
		// Normalizes the stored root name in place, so later reads also see the normalized text.
		rootCategory.catName = StringUtils.normalize(rootCategory.catName);
		// The root's name is checked first, and the selected category's name only if the root
		// matches nothing. Returns an empty string when nothing matches or no choice has been made
		// yet.
		if (rootCategory.catName.indexOf(StringUtils.normalize("\u0627\u0645\u0644\u0627\u06a9")) >= 0)
			return "\u0645\u0644\u0627\u0635\u062f\u0631\u0627 \u06f1\u06f3\u06f0 \u0645\u062a\u0631";

		if (selectedCategory == null)
			return "";

		String catName = StringUtils
				.normalize(selectedCategory.catName);

		if (catName.indexOf(StringUtils.normalize("\u0633\u0648\u0627\u0631\u06cc")) >= 0)
			return "\u0645\u0632\u062f\u0627\u06f3 \u0628\u062f\u0648\u0646 \u0631\u0646\u06af";
		if (catName.indexOf(StringUtils.normalize("\u0633\u0646\u06af\u06cc\u0646")) >= 0)
			return "\u06a9\u0627\u0645\u06cc\u0648\u0646 \u0628\u0646\u0632 \u06f1\u06f9\u06f2\u06f1 -\u062a\u06a9 \u06a9\u0645\u067e\u0631\u0633\u06cc";

		return "";
	}

	public final String getPriceLabel() {
		// Uses the same order as getAreaLabel: three fixed text tests on the root name, then three
		// on the selected name, each returning a fixed string.
		if (rootCategory == null)
			return "";
		rootCategory.catName = StringUtils.normalize(rootCategory.catName);
		if (rootCategory.catName.indexOf(StringUtils.normalize("\u0627\u0645\u0644\u0627\u06a9")) >= 0)
			return "\u06f3\u06f0\u06f0\u060c\u06f0\u06f0\u06f0\u060c\u06f0\u06f0\u06f0 (\u0633\u06cc\u0635\u062f \u0645\u06cc\u0644\u06cc\u0648\u0646 \u062a\u0648\u0645\u0627\u0646)";
		if (rootCategory.catName
				.indexOf(StringUtils.normalize("\u0648\u0633\u0627\u06cc\u0644 \u0634\u062e\u0635\u06cc")) >= 0)
			return "\u06f4\u06f0\u06f0\u060c\u06f0\u06f0\u06f0 (\u0686\u0647\u0627\u0631\u0635\u062f\u0631 \u0647\u0632\u0627\u0631 \u062a\u0648\u0645\u0627\u0646)";
		if (rootCategory.catName
				.indexOf(StringUtils
						.normalize("\u0644\u0648\u0627\u0632\u0645 \u0627\u0644\u06a9\u062a\u0631\u0648\u0646\u06cc\u06a9")) >= 0)
			return "\u06f5\u06f0\u06f0\u060c\u06f0\u06f0\u06f0 (\u067e\u0627\u0646\u0635\u062f \u0647\u0632\u0627\u0631 \u062a\u0648\u0645\u0627\u0646)";

		if (selectedCategory == null)
			return "";

		String catName = StringUtils
				.normalize(selectedCategory.catName);

		if (catName.indexOf(StringUtils.normalize("\u0633\u0648\u0627\u0631\u06cc")) >= 0)
			return "\u06f1\u06f0\u060c\u06f0\u06f0\u06f0\u060c\u06f0\u06f0\u06f0 (\u062f\u0647 \u0645\u06cc\u0644\u06cc\u0648\u0646 \u062a\u0648\u0645\u0627\u0646)";
		if (catName.indexOf(StringUtils.normalize("\u0633\u0646\u06af\u06cc\u0646")) >= 0)
			return "\u06f1\u06f0\u06f0\u060c\u06f0\u06f0\u06f0\u060c\u06f0\u06f0\u06f0 (\u0635\u062f \u0645\u06cc\u0644\u06cc\u0648\u0646 \u062a\u0648\u0645\u0627\u0646)";
		if (catName.indexOf(StringUtils.normalize("\u0642\u0627\u06cc\u0642 \u0648")) >= 0)
			return "\u06f1\u06f0\u060c\u06f0\u06f0\u06f0\u060c\u06f0\u06f0\u06f0 (\u062f\u0647 \u0645\u06cc\u0644\u06cc\u0648\u0646 \u062a\u0648\u0645\u0627\u0646)";
		return "";
	}

	public void onBackPressed() {
		// Pops one level and slides back. At the root, the default back handling closes the
		// dialog.
		if (categoryStack.size() > 1) {
			categoryStack.remove(categoryStack.size() - 1);
			animateList(R.anim.slide_out_to_left);
		} else
			super.onBackPressed();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter is created here, not in the constructor. The fade-in's end then loads the
		// root level, because the stack holds only "0" at that point.
		adapter = new CategoryListAdapter(this);
		listView.setAdapter(adapter);
		animateList(R.anim.fade_in);
	}

	/**
	 * position indexes categories, which includes "All" and "Urgent" when they are shown.
	 * firstCategory keeps only the first tap. A tap while the list slides or fades is ignored.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (animating)
			return;
		Cat category = (Cat) categories.elementAt(position);

		if (firstCategory == null)
			firstCategory = category;

		openCategory(category);

	}

}
