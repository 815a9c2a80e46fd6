/*
 * Dialog for choosing an ostan from a searchable list. onCreate loads the places from OstanTable,
 * puts an all-places entry first and attaches the adapter. Search text filters the places into a
 * new vector and asks the adapter to refresh. A click reads the place at the clicked position,
 * stores the choice and tells the PlaceSelectListener, leaving the dialog open. places is the list
 * that clicks use, and fullPlaceList keeps the unfiltered list once searching starts.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.data.Ostan;
import com.calbevio.data.OstanTable;

import java.util.Enumeration;
import java.util.Vector;

public final class PlaceSelectDialog extends Dialog implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

	/**
	 * When true, back also finishes the host activity before the dialog closes.
	 */
	public boolean					dismissOnBack							= true;

	Activity						activity;
	private ListView				listView;
	Vector							places									= new Vector();
	/**
	 * Null until the first query; after that it holds the full list that every later query
	 * filters.
	 */
	private Vector					fullPlaceList;
	private SearchView				searchView;

	ProvinceListAdapter				listAdapter;
	private PlaceSelectListener		listener;
	private int						selectedId;
	private String					selectedName;
	private Ostan					selectedPlace;
	float							textScale;

	public final String getSelectedName() {
		return selectedName;
	}

	public final int getSelectedId() {
		return selectedId;
	}

	public final Ostan getSelectedPlace() {
		return selectedPlace;
	}

	@Override
	public final void onBackPressed() {
		if (dismissOnBack) {
			activity.finish();
		}
		super.onBackPressed();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listAdapter = new ProvinceListAdapter(this);
		listView.setAdapter(listAdapter);
		// Resetting to null makes the next search snapshot the freshly loaded list.
		fullPlaceList = null;
		places = OstanTable.getInstance(activity).queryList("", "city_name");
		Ostan all = new AllPlacesItem(this);
		// The all-places entry is part of the list, so searches filter it like any place.
		places.insertElementAt(all, 0);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes the current, possibly filtered, places vector.
		Ostan place = (Ostan) places.elementAt(position);
		selectedName = place.cityName;
		selectedId = place.cityId;
		selectedPlace = place;
		listener.onPlaceSelected(this);
	}

	@Override
	public final boolean onQueryTextChange(String query) {
		if (fullPlaceList == null) {
			fullPlaceList = places;
		}
		places = new Vector();
		for (Enumeration e = fullPlaceList.elements(); e.hasMoreElements();) {
			Ostan p = (Ostan) e.nextElement();
			// Case-sensitive substring match. An empty query matches every place, since indexOf of
			// an empty string is 0, which restores the full list.
			if (p.cityName.indexOf(query) >= 0) {
				places.addElement(p);
			}
		}
		// Posted to the UI thread, where AdapterRefresher calls notifyDataSetChanged.
		activity.runOnUiThread(new AdapterRefresher(this));
		// Returning false leaves the SearchView's default handling in place.
		return false;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		return false;
	}

	public PlaceSelectDialog(Activity activity, PlaceSelectListener listener) {
		super(activity);

		View content;
		FrameLayout.LayoutParams cityLayoutParams;
		Typeface tf;
		int width, height;
		float scaleFactor;

		this.activity = activity;
		this.listener = listener;
		scaleFactor = UiUtils.getScreenScale(this.activity);
		// baseTextSize times the screen scale; the same product sizes the dialog's fonts below.
		textScale = UiUtils.baseTextSize * scaleFactor;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_place);

		((TextView) findViewById(R.id.lblHead)).setText(R.string.select_ostan);
		content = findViewById(R.id.llCity);

		// Uses 90% of each screen dimension; a 1080x1920 screen gives 972x1728.
		width = (int) (UiUtils.getScreenWidth(this.activity) * 0.9);
		height = (int) (UiUtils.getScreenHeight(this.activity) * 0.9);

		cityLayoutParams = new FrameLayout.LayoutParams(width, height);

		content.setLayoutParams(cityLayoutParams);

		listView = (ListView) findViewById(R.id.lvPlace);

		listView.setOnItemClickListener(this);

		searchView = (SearchView) findViewById(R.id.svPlace);

		// The SearchView's inner text field is found by its platform resource name, so its color
		// and font can be set.
		int searchTextViewId = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);

		final TextView searchTextView = (TextView) searchView.findViewById(searchTextViewId);
		searchTextView.setTextColor(this.activity.getResources().getColor(R.color.default_text_color));

		tf = UiUtils.getTypeface(this.activity);

		searchTextView.setTypeface(tf);

		searchView.setOnQueryTextListener(this);

		UiUtils.applyFont((ViewGroup) content, tf, UiUtils.baseTextSize * scaleFactor);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setCanceledOnTouchOutside(true);
		UiUtils.applyDialogStyle(this);
	}
}
