/*
 * Runnable that tells the place dialog's list adapter its data changed, so the list redraws after
 * a search.
 */
package com.calbevio.components;

final class AdapterRefresher implements Runnable {
	final PlaceSelectDialog dialog;

	AdapterRefresher(PlaceSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		dialog.listAdapter.notifyDataSetChanged();
	}
}
