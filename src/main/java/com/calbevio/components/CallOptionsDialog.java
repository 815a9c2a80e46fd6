/*
 * Presents the ways to reach a contact (call, SMS, email and chat) using a JSON object with short
 * keys. The constructor inflates and sizes the panel. onCreate wires one listener per button,
 * hides the email and chat buttons when their data is missing, fills the labels and sets fonts
 * across the panel. The listener classes hold this dialog, read its activity and contactInfo
 * fields, and use getPhoneNumber and openChat for shared logic.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.activity.ChatValidationPage;
import com.calbevio.components.chatmodule.MasterChatView;
import com.calbevio.json.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallOptionsDialog extends Dialog {
	Activity activity;
	JSONObject contactInfo;
	private float textSize;
	/**
	 * Listeners are built during field initialisation, before the constructor body runs, and each
	 * one keeps a reference to this dialog.
	 */
	private View.OnClickListener smsListener = new SmsClickListener(this);
	private View.OnClickListener callListener = new CallClickListener(this);
	public View.OnClickListener emailListener = new EmailClickListener(this);
	public View.OnClickListener chatListener = new ChatClickListener(this);
	
	public CallOptionsDialog(Activity activity, JSONObject contactInfo,
			float textSize) {
		super(activity);
		this.activity = activity;
		this.contactInfo = contactInfo;
		this.textSize = textSize;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_call2);
		
	
		LinearLayout panel = (LinearLayout)this.findViewById(R.id.llCall);
		// Panel width is 95% of the screen, so 1080 px gives 1026 px; the height wraps its
		// content.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(UiUtils.getScreenWidth(activity) * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		panel.setLayoutParams(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		UiUtils.applyDialogStyle(this);
	}

	/**
	 * Reads "tell" first and falls back to "t" when that is null or empty, so either key supplies
	 * the number.
	 */
	final String getPhoneNumber() {
		String phone = AppUtils.optStringOrEmpty(contactInfo, "tell");
		if (phone == null || phone.length() <= 0)
			phone = AppUtils.optStringOrEmpty(contactInfo, "t");
		return phone;
	}

	/**
	 * Walks the panel tree depth first. TextViews tagged "i", including buttons, get the icon
	 * typeface and all others get the text typeface, all at the same pixel size.
	 */
	private void applyTypeface(ViewGroup panel, Typeface tf,
			float textSizePixels, Typeface icon) {
		int count = panel.getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = panel.getChildAt(i);
			if (ViewGroup.class.isAssignableFrom(v.getClass()))
				this.applyTypeface((ViewGroup) v, tf, textSizePixels, icon);
			else if (TextView.class.isAssignableFrom(v.getClass())) {
				if (v.getTag() != null
						&& v.getTag().toString().compareTo("i") == 0) {
					((TextView) v).setTypeface(icon);
					((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
							textSizePixels);
				} else {
					((TextView) v).setTypeface(tf);
					((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
							textSizePixels);
				}
			}
		}
	}
	/**
	 * With no stored chat user name, the user goes to the validation page, flagged as coming from
	 * this dialog and without the email. Otherwise the chat view opens directly, with the email.
	 * The dialog is dismissed in both cases.
	 */
	protected final void openChat(String chatAdUsername, String chatMail, String token, String adsTitle) {
		String chatUsername = UiUtils.getPreference(activity, "ejabbed_username");
		if (chatUsername.length() == 0) {
			Intent chatValidation = new Intent(activity, ChatValidationPage.class);
			chatValidation.putExtra("CHAT_ADs_USERNAME", chatAdUsername);
			chatValidation.putExtra("from_call_dialog", true);
			chatValidation.putExtra("token", token);
			chatValidation.putExtra("ADs_NAME", adsTitle);
			activity.startActivity(chatValidation);
		} else {
			Intent chatActivity = new Intent(activity, MasterChatView.class);
			chatActivity.putExtra("CHAT_ADs_USERNAME", chatAdUsername);
			chatActivity.putExtra("email", chatMail);
			chatActivity.putExtra("token", token);
			chatActivity.putExtra("ADs_NAME", adsTitle);
			activity.startActivity(chatActivity);
		}
		dismiss();
	}
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = (LinearLayout)this.findViewById(R.id.llCall);
		// These params replace the constructor's, so the panel spans the full screen width instead
		// of 95% and loses its centering gravity.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.width = UiUtils.getScreenWidth(activity);
		layout.setLayoutParams(lp);
		// set button actions
		findViewById(R.id.btnCall).setOnClickListener(this.callListener);

		findViewById(R.id.btnSms).setOnClickListener(this.smsListener);

		findViewById(R.id.btnEmail).setOnClickListener(
				this.emailListener);
		findViewById(R.id.btnCancel).setOnClickListener(
				new CancelClickListener(this));
		try {
			// getString throws when "ch" is absent, and the catch then hides the chat button too.
			String chatName = contactInfo.getString("ch");
			if (chatName == null || chatName.length() == 0) {
				findViewById(R.id.btnChat).setVisibility(View.GONE);
			} else {
				findViewById(R.id.btnChat).setOnClickListener(
						this.chatListener);
			}
		} catch (JSONException ex) {
			findViewById(R.id.btnChat).setVisibility(View.GONE);
		}
		TextView lblEmail = ((TextView) findViewById(R.id.lblEmail));
		String email = AppUtils.optStringOrEmpty(
				contactInfo, "e");
		String emailActivation = AppUtils.optStringOrEmpty(contactInfo, "e_a");
		// Email is offered only when an address exists and "e_a" is exactly "1". Otherwise the
		// button is hidden and its label is left unset.
		if (email != null && email.length() > 0 && emailActivation != null && emailActivation.compareTo("1") == 0) {
			lblEmail.setText(String.format(activity.getString(R.string.field_display_email), email));
		} else {
			findViewById(R.id.btnEmail).setVisibility(View.GONE);
		}
		// The phone labels are filled even when no number exists; in that case the call and SMS
		// listeners do nothing when tapped.
		String phone = this.getPhoneNumber();
		((TextView) findViewById(R.id.lblCall))
				.setText(String.format(activity
						.getString(R.string.field_display_phone),
						phone));
		((TextView) findViewById(R.id.lblSms))
				.setText(String.format(activity
						.getString(R.string.field_display_sms),
						phone));
		((TextView) findViewById(R.id.lblChat))
				.setText(activity
						.getString(R.string.field_display_chat));
		this.applyTypeface(layout,
				UiUtils.getTypeface(activity), textSize,
				AppUtils.getIconTypeface(activity));
		this.applyTypeface(layout,
				UiUtils.getTypeface(activity), textSize,
				AppUtils.getIconTypeface(activity));
	}
}
