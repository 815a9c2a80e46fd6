/*
 * Resets the search results after a failed request, on the UI thread: it empties the list, ends
 * and restarts its refresh state, and shows a connection-failed message.
 */
package com.calbevio.ui;

import com.calbevio.R;

import org.json.JSONArray;

final class ConnectionErrorRunnable implements Runnable {
	final ListResponseHandler owner;

	ConnectionErrorRunnable(ListResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.adsList.setItems(new JSONArray());
		owner.owner.adsList.setRefreshing(false);
		owner.owner.adsList.startRefresh();
		owner.owner.mainActivity.showMessage(owner.owner.mainActivity
				.getString(R.string.connection_failed));
	}
}
