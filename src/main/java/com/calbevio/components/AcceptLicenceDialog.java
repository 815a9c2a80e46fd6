/*
 * Shows a full-screen dialog with a transparent background, holding a centered panel with a web
 * view of licence terms and accept and cancel buttons. The constructor sizes and styles the panel,
 * and onCreate then loads the page and wires the buttons, giving each click handler this dialog.
 * The accept and decline callbacks are stored as package-private fields on the dialog.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;

public final class AcceptLicenceDialog extends Dialog {
	FilterUpdateListener acceptListener;
	FilterUpdateListener declineListener;
	private RelativeLayout licenceLayout;
	private Activity activity;
	private float scale;

	public AcceptLicenceDialog(Activity activity, FilterUpdateListener accept,
			FilterUpdateListener decline) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.activity = activity;
		acceptListener = accept;
		declineListener = decline;
		// Font scale factor is the screen scale times the base text size; it is passed to
		// applyFont with the panel below.
		scale = UiUtils.getScreenScale(this.activity) * UiUtils.baseTextSize;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_accept_licence);

		licenceLayout = (RelativeLayout) this.findViewById(R.id.llLicence);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int) (UiUtils.getScreenWidth(activity) * 0.9), 0);
		lp.height = (int) (UiUtils.getScreenHeight(activity) * 0.9);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		licenceLayout.setLayoutParams(lp);
		UiUtils.applyFont(licenceLayout, UiUtils.getTypeface(activity),
				scale);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside the panel do not dismiss it, so the user has to answer through the
		// buttons.
		setCanceledOnTouchOutside(false);
		UiUtils.applyDialogStyle(this);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = (WebView) findViewById(R.id.vwLicence);
		web.loadUrl("http://www.appsite.example/terms_a");

		findViewById(R.id.btnCancel).setOnClickListener(
				new DismissClickListener(this));

		findViewById(R.id.btnAccept).setOnClickListener(
				new LicenceAcceptClickListener(this));
	}
}
