/*
 * Pull-to-refresh container for ad lists. It holds the MainActivity, the array of ad items and a
 * row layout id. A tapped item opens ItemDetailDialog through one shared SimpleAdsClickListener.
 * Subclasses work through the protected fields, and onRefresh does nothing in this class.
 */
package com.calbevio.components;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.calbevio.MainActivity;
import com.calbevio.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleAdsRecycleView extends SwipeRefreshLayout implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Never set in this class; it must be assigned before showItemDialog, which passes it to the
	 * dialog.
	 */
	protected MainActivity activity;
	protected JSONArray items;
	/**
	 * Default row layout, which subclasses may replace.
	 */
	protected int layoutId = R.layout.fragment_home_item;
	/**
	 * One listener instance serves every item and finds the ad through the clicked view's tag.
	 */
	protected View.OnClickListener itemClickListener = new SimpleAdsClickListener(
			this);
	private View firstView;
	private boolean flag = true;

	public SimpleAdsRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The view's tag must hold a JSONObject, otherwise the cast throws ClassCastException.
	 */
	protected final void showItemDialog(View view) {
		JSONObject item = (JSONObject) view.getTag();
		ItemDetailDialog dialog = new ItemDetailDialog(activity, item);
		dialog.show();
	}

	private double ratio = 0.55;
	private RefreshCallback refreshCallback;

	/**
	 * Empty, so a pull gesture does nothing here unless a subclass overrides this.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * This only stores the reference. Nothing here adds the view to the layout.
	 */
	public void setFirstView(View view) {
		firstView = view;
	}

	/**
	 * The array is kept as given, not copied.
	 */
	public void setItems(JSONArray items) {
		this.items = items;
	}
}
