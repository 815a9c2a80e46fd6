/*
 * Closes the ChatTabActivity it holds when the view it listens on is clicked.
 */
package com.calbevio.activity;

import android.view.View;

final class ChatTabFinishListener implements View.OnClickListener {
	final ChatTabActivity activity;
	
	ChatTabFinishListener(ChatTabActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
