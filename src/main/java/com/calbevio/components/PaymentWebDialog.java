/*
 * Dialog hosting a WebView for the payment flow. The constructor sizes the view, enables
 * JavaScript, attaches PaymentWebViewClient and loads either the gateway page or the payment link.
 * The choice depends on the static useDirectUrl flag, which the client sets after the first page;
 * because the flag is static, it carries over to every later dialog in the process. The client
 * also reads url, titleView, webView and resultListener, and it records paymentSucceeded. Back
 * presses ask for confirmation and close only through PaymentExitListener.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.json.AppUtils;

public final class PaymentWebDialog extends Dialog {
	TextView					titleView;
	public WebView				webView;
	private Activity			activity;
	protected boolean			paymentSucceeded;
	PaymentResultListener2		resultListener;
	String						url;
	private float				widthScale;
	/**
	 * Static, so shared by all instances; only PaymentWebViewClient sets it to true, and nothing
	 * shown resets it.
	 */
	static boolean				useDirectUrl	= false;

	public PaymentWebDialog(Activity activity, String url, PaymentResultListener2 listener) {
		super(activity);
		this.activity = activity;
		this.url = url;
		this.resultListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pay_webview);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside do not close the payment, so closing goes through the confirmed back
		// press or the client's dismiss.
		setCanceledOnTouchOutside(false);
		titleView = (TextView) findViewById(R.id.tvLg);
		webView = new WebView(this.activity);
		((LinearLayout) findViewById(R.id.llPay)).addView(webView);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (AppUtils.isLargeScreen(this.activity)) {
			this.widthScale = 0.9f;
		}
		else {
			this.widthScale = 1;
		}
		lp.width = (int) (UiUtils.getScreenWidth(this.activity) * this.widthScale);
		lp.gravity = Gravity.TOP;
		webView.setLayoutParams(lp);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		// The title bar shows the current address, and the client updates it after each finished
		// page.
		titleView.setText(this.url);
		webView.setWebViewClient(new PaymentWebViewClient(this));
		// The gateway page is opened first; the payment link is loaded once it finishes
		if (!useDirectUrl) {
			webView.loadUrl("https://sep.shaparak.ir/Payment.aspx");
		}
		else {
			webView.loadUrl(this.url);
		}
		getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		UiUtils.applyDialogStyle(this);
	}

	/**
	 * Only shows the prompt; the dialog stays open unless the user confirms.
	 */
	public final void onBackPressed() {
		AppUtils.showDialogWithAction(activity.getString(R.string.confirm_will_close_pay), "",
				new PaymentExitListener(this), activity);
	}

	// Runs the default back handling, skipping the confirmation
	final void closeWithoutConfirm() {
		super.onBackPressed();
	}
}
