/*
 * Dials the number given at construction when a row's call button is clicked, by starting an
 * ACTION_CALL intent from the adapter's activity; a null or empty number is ignored. ACTION_CALL
 * calls directly and needs the CALL_PHONE permission.
 */
package com.calbevio.components.chatmodule.conversation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CallClickListener implements View.OnClickListener {
	final ConversationAdapter adapter;
	private final String number;

	CallClickListener(ConversationAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;

	}

	@Override
	public void onClick(View v) {
		if (number == null || number.length() <= 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:"
						+ number));
		adapter.activity.startActivity(intent);

	}
}
