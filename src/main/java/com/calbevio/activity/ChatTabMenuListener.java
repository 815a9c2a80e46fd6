/*
 * Click handler that opens the chat tab's notification menu for ChatTabActivity.
 */
package com.calbevio.activity;

import android.view.View;

import com.calbevio.components.ChatTabNotifMenuDialog;

/**
 * Builds the chat tab notification menu dialog, passing the activity's tab listener.
 */
final class ChatTabMenuListener implements View.OnClickListener {
	final ChatTabActivity activity;
	
	ChatTabMenuListener(ChatTabActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// tabListener is read at click time, so a listener assigned after this handler was built
		// is still used.
		new ChatTabNotifMenuDialog(activity, activity.tabListener);
	}
}
