/*
 * Dialog that lists the payment plan items for one ad and lets the user pay for a selection. The
 * constructor builds and sizes the frame. onCreate, which runs on first show, requests the items.
 * PlanResponseHandler then hands the body to PlanItemsBuilder, which fills itemsLayout and adds a
 * pay button wired to clickListener. The activity, scale, planId and resultListener fields are
 * read by those helpers, not only here.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welrivo.network.RequestParam;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.api.ApiRequest;
import com.calbevio.json.AppUtils;

import java.util.Vector;

public final class PaymentPlanDialog extends Dialog {
	LinearLayout			itemsLayout;
	Activity				activity;
	float					scale;

	PaymentResultListener2	resultListener;
	/**
	 * One listener instance is shared by the pay button that PlanItemsBuilder adds.
	 */
	View.OnClickListener	clickListener	= new PayButtonListener(this);
	int						planId;
	private LinearLayout	contentLayout;
	private String			title;
	private float			widthScale;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vector reqParams = new Vector();
		// The plan id is sent as ads_id here, while the pay request sends the same value as id.
		reqParams.addElement(new RequestParam("ads_id", planId + ""));
		new ApiRequest("http://www.adsite.example/engine/api/api15/plan.php", 1, activity,
				new PlanResponseHandler(this), reqParams).start();
		// Fonts reach only the views present now; the item rows added later get theirs in
		// PlanItemsBuilder.
		UiUtils.applyFont(contentLayout, UiUtils.getTypeface(activity), scale);
	}

	public PaymentPlanDialog(Activity activity, int planId, float scale, PaymentResultListener2 listener, String title) {
		super(activity);
		this.activity = activity;
		this.planId = planId;
		this.scale = scale;
		this.resultListener = listener;
		this.title = title;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_pay_select);
		this.contentLayout = (LinearLayout) findViewById(R.id.ll);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		// Large screens take 90% of the screen width and others the full width; a 1080-pixel-wide
		// large screen gives 972.
		if (AppUtils.isLargeScreen(activity)) {
			this.widthScale = 0.9f;
		}
		else {
			this.widthScale = 1;
		}
		lp.width = (int) (UiUtils.getScreenWidth(activity) * this.widthScale);
		this.contentLayout.setLayoutParams(lp);
		// itemsLayout must be set here, before onCreate's request can return and rows are added to
		// it.
		itemsLayout = (LinearLayout) findViewById(R.id.llItems);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(true);
		UiUtils.applyDialogStyle(this);
	}
}
