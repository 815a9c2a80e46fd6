/*
 * Message dialog with a confirm and a cancel callback, both passed straight to BaseMessageDialog.
 * After the base layout is set up, the content frame is widened to 90% of the screen.
 */
package com.calbevio.json;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.welrivo.UI.widget.dialog.BaseMessageDialog;
import com.welrivo.UI.widget.dialog.DialogCallback;
import com.welrivo.utils.ui.UiUtils;

/**
 * A dialog with a message.
 */
final class DualButtonDialog extends BaseMessageDialog {

	private final Activity activity;


	DualButtonDialog(
			Context context,
			String title,
			String desc,
			DialogCallback userCallBack,
			DialogCallback cancelCallback,
			Activity activity) {
		// Both callbacks go to the base class unchanged; this class adds no dismiss handling.
		super(context,title,desc,userCallBack,cancelCallback);

		this.activity = activity;
	}

	@Override
	protected final void setupLayout() {
		super.setupLayout();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.contentFrame.getLayoutParams();
		// Example: a 720 px screen gives a width of 648; the frame's other params are kept,
		// because the existing object is edited.
		params.width = (int)(0.9f * UiUtils.getScreenWidth(activity));

		this.contentFrame.setLayoutParams(params);

	}
}
