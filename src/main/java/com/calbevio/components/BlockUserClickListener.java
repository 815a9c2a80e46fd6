/*
 * Closes the chat page menu, then tells the chat view's menu callback that blocking was chosen.
 */
package com.calbevio.components;

import android.view.View;

final class BlockUserClickListener implements View.OnClickListener {
	final ChatPageMenuDialog owner;

	BlockUserClickListener(ChatPageMenuDialog chatPageMenuDialog) {
		owner = chatPageMenuDialog;
	}

	public final void onClick(View view) {
		owner.dialog.dismiss();
		owner.menuCallback.onSelectBlockMenu();
	}
}
