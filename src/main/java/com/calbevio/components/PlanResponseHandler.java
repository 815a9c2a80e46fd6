/*
 * Receives the plan list response. A non-empty body is handed to PlanItemsBuilder on the UI
 * thread; a null or empty one shows a network error and closes the plan dialog.
 */
package com.calbevio.components;

import com.welrivo.network.Request;
import com.calbevio.R;
import com.calbevio.api.ResponseListener;
import com.calbevio.json.AppUtils;

final class PlanResponseHandler implements ResponseListener {
	final PaymentPlanDialog	dialog;

	PlanResponseHandler(PaymentPlanDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onResponse(Request response, String body) {
		if (body != null && body.length() > 0) {
			// Building the rows touches views, so the work is posted to the UI thread.
			this.dialog.activity.runOnUiThread(new PlanItemsBuilder(this, body));
		}
		else {
			AppUtils.showToast(this.dialog.activity.getString(R.string.network_error_try_again),
					this.dialog.activity);
			this.dialog.dismiss();
		}
	}
}
