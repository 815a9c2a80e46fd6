/*
 * On click, starts ChatValidationPage for result code 5001 with the ENABLE_CHAT and
 * START_CHAT_SERVICE extras set to true.
 */
package com.calbevio.activity;

import android.content.Intent;
import android.view.View;

final class ChatValidationClickListener implements View.OnClickListener {
	final NewAdsActivity activity;

	ChatValidationClickListener(NewAdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// If the chat checkbox is unchecked when clicked, nothing is launched.
		if (activity.cbChat.isChecked()) {
			Intent chatValid = new Intent(activity, ChatValidationPage.class);
			chatValid.putExtra("ENABLE_CHAT", true);
			chatValid.putExtra("START_CHAT_SERVICE", true);
			activity.startActivityForResult(chatValid, 5001);
		}
	}
}
