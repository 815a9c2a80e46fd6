/*
 * Shows the top-level categories in a grid; tapping one opens an ads fragment for it. One shared
 * instance lives in a static field and is rebound to the latest activity on each getInstance call.
 * Item text size comes from updateSizes, which must run before the grid draws cells because the
 * adapter reads itemSize when it creates them.
 */
package com.calbevio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calbevio.MainActivity;
import com.calbevio.R;
import com.welrivo.utils.ui.UiUtils;

public final class CategoriesFragment extends Fragment {
	public static CategoriesFragment instance;

	/**
	 * Shared single instance; it works for the activity of the latest call.
	 */
	public static CategoriesFragment getInstance(MainActivity act) {
		if (instance == null)
			instance = new CategoriesFragment(act);
		instance.activity = act;

		return instance;
	}

	private AdapterView.OnItemClickListener itemClickListener = new CategoryItemClickListener(
			this);

	private GridView gridView;

	MainActivity activity;
	/**
	 * Zero until updateSizes runs; CategoryListAdapter sizes new cells from it.
	 */
	float itemSize;

	private CategoriesFragment(MainActivity activity) {
		this.activity = activity;
	}

	public final void updateSizes() {
		itemSize = UiUtils.getScreenScale(activity) * UiUtils.baseTextSize
				* 1.1f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_categories, null);
		gridView = (GridView) view.findViewById(R.id.gvDefaultCats);
		CategoryListAdapter adapter = new CategoryListAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		return view;
	}
}
