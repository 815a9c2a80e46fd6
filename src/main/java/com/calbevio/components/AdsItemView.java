/*
 * Plain holder for the views of one ad cell, filled once and then reused when the row is bound
 * again.
 */
package com.calbevio.components;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivo.squareup.picasso.OnlineImageView;

/**
 * The views of one ad item in a row; AdsRecycleView.initItemHolder fills them and bindItem sets
 * their content.
 */
public final class AdsItemView {
	public LinearLayout layout;
	public TextView channelLabel;
	public TextView titleLabel;
	public TextView priceLabel;
	public TextView districtLabel;
	public TextView timeLabel;
	public TextView iconLabel;
	public OnlineImageView image;

	/**
	 * The recycle view argument is not stored, so every field stays null until it is assigned.
	 */
	public AdsItemView(AdsRecycleView recycleView) {
	}
}
