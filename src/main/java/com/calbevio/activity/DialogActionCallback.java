package com.calbevio.activity;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;

/**
 * Carries the posted ad's id and token; the dialog action opens the ad's manage dialog.
 */
final class DialogActionCallback implements DialogCallback {
	final NewAdsActivity activity;
	
	private final int messageId;
	private final String messageText;
	
	DialogActionCallback(NewAdsActivity activity, int messageId, String messageText) {
		this.activity = activity;
		this.messageId = messageId;
		this.messageText = messageText;
	}
	
	@Override
	public final void onClick(Dialog alertDialog) {
		// The dialog argument is not used.
		activity.showEditDialog(messageId, messageText);
	}
}
