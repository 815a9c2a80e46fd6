/*
 * Resets the ads list of the screen behind an AdsResponseHandler after a failed connection: it
 * empties the list, ends the refresh state, restarts the refresh display and shows a
 * connection-failed message.
 */
package com.calbevio.ui;

import com.calbevio.R;

import org.json.JSONArray;

final class AdsConnectionErrorRunnable implements Runnable {
	final AdsResponseHandler owner;

	AdsConnectionErrorRunnable(AdsResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.owner.adsView.setItems(new JSONArray());
		owner.owner.adsView.setRefreshing(false);
		owner.owner.adsView.startRefresh();
		owner.owner.activity.showMessage(owner.owner.activity.getString(R.string.connection_failed));
	}
}
