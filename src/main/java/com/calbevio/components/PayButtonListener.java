/*
 * Handles the pay button of the plan dialog. It walks the item rows for checked boxes and builds a
 * comma-separated list of the chosen item ids, read from each box's JSON tag. It then posts that
 * list with the plan id as the payment request. A required item left unchecked turns the
 * collection into an error marker and a toast naming that item. The server's answer goes to
 * PaymentStartHandler, which opens the payment page.
 */
package com.calbevio.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.welrivo.network.RequestParam;
import com.calbevio.R;
import com.calbevio.api.ApiRequest;
import com.calbevio.json.AppUtils;

import java.util.Vector;

import org.json.JSONObject;

final class PayButtonListener implements View.OnClickListener {
	final PaymentPlanDialog	dialog;

	PayButtonListener(PaymentPlanDialog dialog) {
		this.dialog = dialog;
	}

	// Appends ",id" for each checked plan item; writes "mandatory" into the buffer
	// when a required item is left unchecked
	private void collectSelections(StringBuffer buffer, ViewGroup layout) {
		View view;
		CheckBox box;
		JSONObject jo;
		for (int i = 0; i < layout.getChildCount(); i++) {
			view = layout.getChildAt(i);
			if (CheckBox.class == view.getClass()) {
				box = (CheckBox) view;
				jo = (JSONObject) view.getTag();
				if (box.isChecked()) {
					buffer.append("," + AppUtils.optStringOrEmpty(jo, "id"));
				}
				else {
					if (AppUtils.optBoolean(jo, "mandatory")) {
						if (buffer.length() > 0) {
							buffer.replace(0, buffer.length() - 1, "mandatory");
						}
						else {
							buffer.append("mandatory");
						}
						AppUtils.showToast(
								AppUtils.optStringOrEmpty(jo, "title") + " "
										+ dialog.activity.getString(R.string.is_mandatory),
								dialog.activity);
					}
				}
				// Returns after the first CheckBox met in a group, so each row gives at most one
				// box; the rows themselves are reached through the recursion below.
				return;
			}
			else
				if (ViewGroup.class.isAssignableFrom(view.getClass())) {
					// Once the buffer is exactly the mandatory marker, no further groups are
					// walked.
					if (!buffer.toString().equals("mandatory")) {
						collectSelections(buffer, (ViewGroup) view);
					}
				}
		}
	}

	@Override
	public final void onClick(View view) {
		Vector requestParams = new Vector();
		StringBuffer buffer = new StringBuffer();
		collectSelections(buffer, this.dialog.itemsLayout);
		// Rejects both an empty selection and any buffer holding the mandatory marker, which is
		// found with indexOf rather than equality.
		if ((!(buffer.length() > 0)) || (!(buffer.toString().indexOf("mandatory") < 0))) {
			AppUtils.showToast(dialog.activity.getString(R.string.field_error_choice),
					dialog.activity);
			return;
		}
		// substring(1) drops the leading comma: boxes with ids 3 and 7 build ",3,7" and send
		// "3,7".
		requestParams.addElement(new RequestParam("costs", buffer.substring(1)));
		requestParams.addElement(new RequestParam("id", dialog.planId + ""));
		ApiRequest request = new ApiRequest("http://www.adsite.example/engine/api/api9/planAds.php", 1,
				dialog.activity, new PaymentStartHandler(this), requestParams);
		// The progress shown here is hidden by PaymentStartHandler when the response arrives,
		// whatever its outcome.
		request.showProgress();
		request.start();
	}
}
