/*
 * Runs on the UI thread to redraw the tagged-items grid after statuses are merged in.
 */
package com.calbevio.ui;

final class StatusRefreshTask implements Runnable
{
	final StatusResponseHandler handler;

	StatusRefreshTask(StatusResponseHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.fragment.gridView.refreshAdapter();
	}
}
