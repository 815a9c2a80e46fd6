/*
 * Removes the clicked view's parent row from llImages. If rows remain, it gives the last remaining
 * row the default background and shows its lblIsMain label.
 */
package com.calbevio.activity;

import android.view.View;

import com.calbevio.R;

final class RemoveImageClickListener implements View.OnClickListener {
	final NewAdsActivity activity;
	
	RemoveImageClickListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.llImages.removeView((View) v.getParent());
		if (activity.llImages.getChildCount() > 0) {
			View firstImage = activity.llImages.getChildAt(activity.llImages.getChildCount() - 1);
			firstImage.setBackgroundResource(R.drawable.layout_message_bg_default);
			firstImage.findViewById(R.id.lblIsMain).setVisibility(View.VISIBLE);
		}
	}
}
