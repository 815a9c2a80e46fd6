/*
 * Handles the pay response. It pulls the payment link out of the body, opens it in a
 * PaymentWebDialog on the UI thread, then closes the plan dialog.
 */
package com.calbevio.components;

import com.welrivo.network.Request;
import com.calbevio.R;
import com.calbevio.api.ResponseListener;
import com.calbevio.json.AppUtils;

final class PaymentStartHandler implements ResponseListener {
	final PayButtonListener	owner;

	PaymentStartHandler(PayButtonListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Request response, String body) {
		// Progress is hidden before any check, so every outcome clears it.
		response.hideProgress();
		if (body == null || body.length() <= 0) {
			AppUtils.showToast(owner.dialog.activity.getString(R.string.connection_failed),
					owner.dialog.activity);
			return;
		}
		int i = body.indexOf("http://www.adsite.example/");
		if (i < 0) {
			AppUtils.showToast(owner.dialog.activity.getString(R.string.an_error),
					owner.dialog.activity);
			return;
		}
		// The payment link ends at the closing quote and parenthesis
		int j = body.indexOf("\")", i + 26);
		// The search starts after the matched prefix, so a found end is always positive; only -1
		// means no end.
		if (j <= 0) {
			AppUtils.showToast(owner.dialog.activity.getString(R.string.an_error),
					owner.dialog.activity);
			return;
		}
		// The link keeps the site prefix and stops just before the closing quote.
		String url = body.substring(i, j);
		owner.dialog.activity.runOnUiThread(new PaymentWebViewTask(this, url));
		owner.dialog.dismiss();
	}
}
