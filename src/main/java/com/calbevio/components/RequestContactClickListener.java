/*
 * Closes the chat page menu, then reports the request-contact choice through
 * ChatPageMenuDialog.requestContact.
 */
package com.calbevio.components;

import android.view.View;

final class RequestContactClickListener implements View.OnClickListener {
	final ChatPageMenuDialog owner;

	RequestContactClickListener(ChatPageMenuDialog chatPageMenuDialog) {
		owner = chatPageMenuDialog;
	}

	public final void onClick(View view) {
		owner.dialog.dismiss();
		owner.requestContact();
	}
}
