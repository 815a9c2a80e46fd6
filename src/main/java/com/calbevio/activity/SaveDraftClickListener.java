/*
 * Button handler that passes true to NewAdsActivity.saveDraft; all of the saving happens there.
 */
package com.calbevio.activity;

import android.view.View;

/**
 * Saves the new-ad form as a draft on click.
 */
final class SaveDraftClickListener implements View.OnClickListener {
	final NewAdsActivity activity;
	
	SaveDraftClickListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.saveDraft(true);
	}
}
