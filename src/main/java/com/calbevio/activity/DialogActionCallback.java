package com.calbevio.activity;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;

/**
 * Carries a message id and text, queued as a chat message when the dialog action fires.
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
	public final void onDialogAction(Dialog alertDialog) {
		// The dialog argument is not used.
		activity.queueChatMessage(messageId, messageText);
	}
}
