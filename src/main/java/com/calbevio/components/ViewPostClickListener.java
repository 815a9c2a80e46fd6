/*
 * Closes the chat page menu, then opens an ItemDetailDialog built from the activity and this
 * chat's token.
 */
package com.calbevio.components;

import android.view.View;

final class ViewPostClickListener implements View.OnClickListener {
	final ChatPageMenuDialog owner;

	ViewPostClickListener(ChatPageMenuDialog chatPageMenuDialog) {
		owner = chatPageMenuDialog;
	}

	public final void onClick(View view) {
		owner.dialog.dismiss();

		ItemDetailDialog dialog = new ItemDetailDialog(owner.activity, owner.token);
		dialog.show();
	}
}
