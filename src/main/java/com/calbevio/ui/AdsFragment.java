/*
 * Shows the ads of one category as a paged list, with a header of its child categories and a
 * filter button. onCreateView wires the list, header and filter label, then calls reload, which
 * resets offset to zero and sends the first loadAds request; AdsPagingHandler raises offset by one
 * page size for each further page. Each request carries offset as its tag, so the response handler
 * can tell whether to replace or append items. Once filter is set, its parameters replace the
 * stored province setting in every request.
 */
package com.calbevio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.components.AdsRecycleView;
import com.calbevio.components.FilterDialog;
import com.calbevio.data.Cat;
import com.calbevio.data.CatTable;
import com.calbevio.json.AppUtils;
import com.calbevio.api.ApiRequest;
import com.welrivo.network.PostParam;
import com.welrivo.utils.db.SettingsTable;
import com.welrivo.utils.ui.UiUtils;
import com.welrivo.utils.common.NumberUtils;

import java.util.Vector;

public final class AdsFragment extends Fragment {
	/**
	 * Built once per fragment and attached to the filter button in onCreateView.
	 */
	private View.OnClickListener filterClickListener = new AdsFilterClickListener(this);

	/**
	 * While null, loadAds sends the stored province setting instead of filter parameters, and the
	 * label shows only the base text.
	 */
	protected FilterDialog filter;
	LinearLayout filterButton;
	private TextView filterLabel;

	TextView messageLabel;
	AdsRecycleView adsView;
	MainActivity activity;
	Cat category;
	/**
	 * Index of the first ad to request; zero means the first page, and it grows by
	 * AppUtils.getItemSize() for each further page.
	 */
	int offset = 0;
	/**
	 * Pixel text size set in onCreateView from the screen scale; buildHeader reads it, so the
	 * header must be built after it is set.
	 */
	float textSize;
	int padding;

	public AdsFragment(MainActivity activity, Cat category) {
		this.activity = activity;
		this.category = category;
		// Two dp in pixels, used as the margin unit for the header rows and labels.
		padding = NumberUtils.dpToPx(2, activity);
	}

	/**
	 * Starts again from the first page and shows the loading state before the request goes out.
	 */
	final void reload() {
		offset = 0;
		adsView.setLoadind(true);
		loadAds();
	}

	final void updateFilterLabel() {
		// the leading separator is cut off below
		String fType = "،نوع";
		if (filter != null)
			fType += filter.buildDescription();
		// The first character of the combined text is dropped and a space put before the rest,
		// then the result fills the filtered_on_ format.
		filterLabel.setText(String.format(activity.getString(R.string.filtered_on_), " " + fType.substring(1)));
	}

	/**
	 * Builds the list header: a caption and one tappable row per child category when there are
	 * any, then in every case a caption for the category's own posts, all right-aligned and set in
	 * the app font at 1.05 times textSize.
	 */
	private View buildHeader() {
		Vector cats = CatTable.getInstance(activity)
				                 .getChildCats(category.catId);

		LinearLayout header = new LinearLayout(activity);
		header.setClickable(false);
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.setGravity(Gravity.RIGHT);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setBackgroundColor(activity.getResources()
				                                .getColor(R.color.default_bg_color));

		// A null or empty child list skips the subcategory block, leaving only the posts caption.
		if (cats != null && cats.size() > 0) {
			TextView label = new TextView(activity);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
			params.bottomMargin = padding;
			params.topMargin = padding;
			params.rightMargin = 2 * padding;
			params.leftMargin = padding;
			label.setLayoutParams(params);
			label.setGravity(Gravity.RIGHT);
			label.setText(String.format(
					activity.getString(R.string.subcats_), category.catName));
			header.addView(label);

			for (Object catObj : cats) {
				Cat cat = (Cat) catObj;
				View catView = activity.getLayoutInflater()
						.inflate(R.layout.fragment_categories_item, null);
				((TextView) catView.findViewById(R.id.lbl)).setText(cat.catName);
				LayoutParams catParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				catParams.bottomMargin = padding;
				catParams.topMargin = padding;
				catParams.rightMargin = 2 * padding;
				catParams.leftMargin = 2 * padding;
				catView.setLayoutParams(catParams);
				// The tag carries the Cat so SubCategoryClickListener can open it.
				catView.setTag(cat);
				catView.setOnClickListener(new SubCategoryClickListener(this));
				header.addView(catView);
			}
		}

		TextView label = new TextView(activity);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.RIGHT;
		params.bottomMargin = padding;
		params.topMargin = padding;
		params.rightMargin = 2 * padding;
		params.leftMargin = padding;
		label.setLayoutParams(params);
		label.setGravity(Gravity.RIGHT);
		label.setText(String.format(
				activity.getString(R.string.posts_of_cat_), category.catName));
		header.addView(label);

		UiUtils.applyFont(header, UiUtils.getTypeface(activity),
						       1.05f * textSize);

		return header;
	}

	/**
	 * The load parameter is "offset,pageSize"; for example, with a page size of 10 the third page
	 * sends "20,10".
	 */
	public final void loadAds() {
		Vector<PostParam> params = new Vector<PostParam>();
		params.add(new PostParam("load", offset + "," + AppUtils.getItemSize()));
		params.add(new PostParam("search_cat_input", String.valueOf(category.catId)));
		if (filter != null)
			filter.addFilterParams(params);
		else
			params.add(new PostParam("ostan", "" + SettingsTable.getInstance(activity)
			                                                             .getString("ostan")));

		ApiRequest request = new ApiRequest(
				"http://www.ads-portal.example/engine/api/api11/loadAds.php", 1, activity,
				new AdsResponseHandler(this), params);
		// the handler tells the first page from later ones by this offset
		request.tag = offset;
		request.start();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
	                               ViewGroup container, Bundle savedInstanceState) {
		textSize = UiUtils.getScreenScale(activity)
				           * UiUtils.baseTextSize;

		View view = inflater.inflate(R.layout.fragment_cat_mnu_home, null);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		messageLabel = (TextView) view.findViewById(R.id.lblMessage);
		adsView = (AdsRecycleView) view.findViewById(R.id.gvCatAds);
		adsView.set_Progress((ProgressBar) view.findViewById(R.id.pgLoading));
		offset = 0;
		adsView.setLoadind(true);
		// The paging handler lets the list ask for a full reload or for the next page.
		adsView.setup(activity, new AdsPagingHandler(this));
		adsView.setFirstView(buildHeader());
		filterButton = (LinearLayout) view.findViewById(R.id.btnFilter);
		filterButton.setOnClickListener(filterClickListener);

		filterLabel = (TextView) view.findViewById(R.id.lblFilter);
		// filterLabel must be assigned before this call, since updateFilterLabel writes to it.
		updateFilterLabel();

		UiUtils.applyFont((ViewGroup) view,
				                   UiUtils.getTypeface(activity), textSize);
		((TextView) view.findViewById(R.id.btnFilterIcon))
				.setTypeface(AppUtils.getIconTypeface(activity));

		// Sends the first page request only once the views exist, because the response handlers
		// write to adsView.
		reload();
		return view;
	}

}
