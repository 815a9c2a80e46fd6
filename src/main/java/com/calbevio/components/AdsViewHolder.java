/*
 * RecyclerView row holder whose root view must be a LinearLayout, kept as layout, with one left
 * item view built for the owning recycle view.
 */
package com.calbevio.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

public class AdsViewHolder extends RecyclerView.ViewHolder {
	final AdsRecycleView recycleView;
	public LinearLayout layout;
	public AdsItemView leftItem;

	public AdsViewHolder(AdsRecycleView recycleView, View v) {
		super(v);
		this.recycleView = recycleView;
		layout = (LinearLayout) v;
		leftItem = new AdsItemView(recycleView);
	}
}
