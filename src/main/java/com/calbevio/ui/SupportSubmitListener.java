/*
 * Validates the support form on send and posts it if every check passes. Checks run in order:
 * email, title, comment, topic. The first failure shows its error label, toasts that label's text,
 * tints its row light red and stops. Each check that passes hides its label and restores white.
 * The request shows progress before it starts, and SupportResponseHandler hides it.
 */
package com.calbevio.ui;

import android.view.View;
import android.widget.TextView;

import com.welrivo.network.PostParam;
import com.welrivo.utils.string.StringUtils;
import com.calbevio.R;
import com.calbevio.json.AppUtils;
import com.calbevio.api.ApiRequest;

import java.util.Vector;

final class SupportSubmitListener implements View.OnClickListener {
	final SupportFragment owner;

	SupportSubmitListener(SupportFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {

		String email = owner.emailField.getText().toString();
		// An empty email passes; only non-empty text that isValidEmail rejects is an error, the
		// same rule as in EmailFocusListener.
		if (email.length() > 0 && !StringUtils.isValidEmail(email)) {
			TextView lbl = (TextView) owner.rootView
					.findViewById(R.id.lblfield_error_email_of_post);
			lbl.setVisibility(View.VISIBLE);
			AppUtils.showToast(lbl.getText().toString(),
								owner.activity);
			owner.rootView.findViewById(R.id.llEmail).setBackgroundColor(
					owner.getResources().getColor(R.color.light_red));
			return;
		} else {
			owner.rootView.findViewById(R.id.lblfield_error_email_of_post)
					.setVisibility(View.GONE);
			owner.rootView.findViewById(R.id.llEmail).setBackgroundColor(
					owner.getResources().getColor(R.color.white_bg));
		}
		String title = owner.titleField.getText().toString();
		// Title and comment must be non-empty; text of only spaces still passes because it is not
		// trimmed.
		if (title.length() <= 0) {
			TextView lbl = (TextView) owner.rootView
					.findViewById(R.id.lblTitle_post);
			lbl.setVisibility(View.VISIBLE);
			AppUtils.showToast(lbl.getText().toString(),
					owner.activity);
			owner.rootView.findViewById(R.id.llTitle).setBackgroundColor(
					owner.getResources().getColor(R.color.light_red));
			return;
		} else {
			owner.rootView.findViewById(R.id.lblTitle_post).setVisibility(
					View.GONE);
			owner.rootView.findViewById(R.id.llTitle).setBackgroundColor(
					owner.getResources().getColor(R.color.white_bg));
		}

		String comment = owner.commentField.getText().toString();
		if (comment.length() <= 0) {
			TextView lbl = (TextView) owner.rootView
					.findViewById(R.id.lblComment_post);
			lbl.setVisibility(View.VISIBLE);
			AppUtils.showToast(lbl.getText().toString(),
					owner.activity);
			owner.rootView.findViewById(R.id.llComment).setBackgroundColor(
					owner.getResources().getColor(R.color.light_red));
			return;
		} else {
			owner.rootView.findViewById(R.id.lblComment_post).setVisibility(
					View.GONE);
			owner.rootView.findViewById(R.id.llComment).setBackgroundColor(
					owner.getResources().getColor(R.color.white_bg));
		}

		int topic = owner.ticketSpinner.getSelectedItemPosition();
		// Position 0 is rejected, so the first spinner entry never counts as a topic, and -1 for
		// no selection fails too; for example, choosing the third entry sends cat_ticket 2.
		if (topic <= 0)
		{
			TextView lbl = (TextView) owner.rootView
					.findViewById(R.id.lblTiket_post);
			lbl.setVisibility(View.VISIBLE);
			AppUtils.showToast(lbl.getText().toString(),
					owner.activity);
			owner.rootView.findViewById(R.id.llTicket).setBackgroundColor(
					owner.getResources().getColor(R.color.light_red));
			return;
		}
		else {
			owner.rootView.findViewById(R.id.lblTiket_post).setVisibility(
					View.GONE);
			owner.rootView.findViewById(R.id.llTicket).setBackgroundColor(
					owner.getResources().getColor(R.color.white_bg));
		}

		// The topic is sent as its spinner position, not as the entry text.
		Vector<PostParam> postDatas = new Vector<PostParam>();
		postDatas.addElement(new PostParam("email", email));
		postDatas.addElement(new PostParam("cat_ticket", String.valueOf(topic)));
		postDatas.addElement(new PostParam("title", title));
		postDatas.addElement(new PostParam("comment", comment));

		ApiRequest request = new ApiRequest(
				"http://www.ads-portal.example/engine/api/api12/suport.php", 1,
				owner.activity, new SupportResponseHandler(this), postDatas);
		request.showProgress();
		request.start();
	}
}
