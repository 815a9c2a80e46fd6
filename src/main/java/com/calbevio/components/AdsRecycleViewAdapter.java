/*
 * Lays out a list of JSON items two per row in a RecyclerView, reading items and itemCount from
 * the owning recycle view. onCreateViewHolder builds a horizontal row with a left and a right item
 * view, and onBindViewHolder maps each row to a pair of items. When the recycle view has a
 * firstView, row 0 is given to it and every later row shifts back by one pair.
 */
package com.calbevio.components;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbevio.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdsRecycleViewAdapter  extends AdsRecycleAdapter {

	public AdsRecycleViewAdapter(AdsRecycleView recycleView) {
		super(recycleView);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_recycle, parent, false);
		// Horizontal so the two item views added below sit side by side; the holder's layout is
		// this same view.
		v.setOrientation(LinearLayout.HORIZONTAL);
		AdsDoubleViewHolder vh = new AdsDoubleViewHolder(recycleView,v);
		vh.layout.addView(recycleView.initItemHolder(vh.leftItem));
		vh.layout.addView(recycleView.initItemHolder(vh.rightItem));
		return vh;
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final AdsDoubleViewHolder doubleHolder = (AdsDoubleViewHolder)holder;
		if (recycleView.firstView != null) {
			if (position == 0) {
				AdsRecycleView.showFirstView(recycleView, doubleHolder);
			} else {
				// A reused holder with more than its two item views still holds the first view
				// from row 0, so that view is removed and both items are shown again.
				if (doubleHolder.layout.getChildCount() > 2) {
					doubleHolder.layout.removeView(recycleView.firstView);
					doubleHolder.leftItem.layout.setVisibility(View.VISIBLE);
					doubleHolder.rightItem.layout.setVisibility(View.VISIBLE);
				}
				// Row 0 is taken, so row p shows items 2(p-1) and 2(p-1)+1: row 3 binds items 4
				// and 5.
				int positionSize = position - 1;
				try {
					JSONObject leftItemObj = recycleView.items.getJSONObject(positionSize * 2);
					AdsRecycleView.bindItem(recycleView, doubleHolder.leftItem, leftItemObj);
				} catch (JSONException e) {
				}

				int offset = positionSize * 2 + 1;
				// With itemCount 5, row 3 binds item 4 on the left and hides the right item, as
				// index 5 is past the end.
				if (offset < recycleView.itemCount) {
					doubleHolder.rightItem.layout.setVisibility(View.VISIBLE);
					try {
						JSONObject rightItemObj = recycleView.items.getJSONObject(offset);
						AdsRecycleView.bindItem(recycleView, doubleHolder.rightItem, rightItemObj);
					} catch (JSONException e) {
					}

				} else {
					doubleHolder.rightItem.layout.setVisibility(View.GONE);
				}
			}
		} else {
			// Without a first view, row p binds items 2p and 2p+1.
			int offset = position * 2;
			try {
				JSONObject leftItemObj = recycleView.items.getJSONObject(offset);
				AdsRecycleView.bindItem(recycleView, doubleHolder.leftItem, leftItemObj);
			} catch (JSONException e) {
			}

			if (offset + 1 < recycleView.itemCount) {
				doubleHolder.rightItem.layout.setVisibility(View.VISIBLE);
				try {
					JSONObject rightItemObj = recycleView.items.getJSONObject(offset + 1);
					AdsRecycleView.bindItem(recycleView, doubleHolder.rightItem, rightItemObj);
				} catch (JSONException e) {
				}
			} else {
				doubleHolder.rightItem.layout.setVisibility(View.GONE);
			}
		}
	}
}
