/*
 * Row holder that adds a right-hand item view beside the inherited left one.
 */
package com.calbevio.components;

import android.view.View;

public final class AdsDoubleViewHolder extends AdsViewHolder {
	public AdsItemView rightItem;

	public AdsDoubleViewHolder(AdsRecycleView recycleView, View v) {
		super(recycleView,v);
		rightItem = new AdsItemView(recycleView);
	}
}
