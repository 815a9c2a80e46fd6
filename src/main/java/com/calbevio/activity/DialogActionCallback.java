package com.calbevio.activity;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;

/**
 * Carries the posted ad's id and token; the dialog action opens the ad's manage dialog.
 */
final class DialogActionCallback implements DialogCallback {
	final NewAdsActivity activity;
	
	private final int adsId;
	private final String token;
	
	DialogActionCallback(NewAdsActivity activity, int adsId, String token) {
		this.activity = activity;
		this.adsId = adsId;
		this.token = token;
	}
	
	@Override
	public final void onClick(Dialog alertDialog) {
		// The dialog argument is not used.
		activity.showEditDialog(adsId, token);
	}
}
