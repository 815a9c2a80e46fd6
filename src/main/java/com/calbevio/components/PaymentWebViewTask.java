/*
 * Runnable that builds and shows the PaymentWebDialog for the extracted link, passing on the plan
 * dialog's activity and result listener. It runs on the UI thread because PaymentStartHandler
 * posts it there.
 */
package com.calbevio.components;

final class PaymentWebViewTask implements Runnable {
	final PaymentStartHandler	owner;
	private final String		url;

	PaymentWebViewTask(PaymentStartHandler owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void run() {
		PaymentWebDialog dialog = new PaymentWebDialog(
				this.owner.owner.dialog.activity, this.url,
				this.owner.owner.dialog.resultListener);
		dialog.show();
	}
}
