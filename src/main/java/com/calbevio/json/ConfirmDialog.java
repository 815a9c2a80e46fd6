/*
 * Confirmation dialog built on BaseConfirmDialog whose box is resized after the base layout is set
 * up. The box with id llConfirm is given 70% of the screen width and a height that follows its
 * content. ConfirmDialogLauncher creates and shows it.
 */
package com.calbevio.json;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.welrivo.UI.widget.dialog.BaseConfirmDialog;
import com.welrivo.UI.widget.dialog.DialogCallback;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;

final class ConfirmDialog extends BaseConfirmDialog {
    final ConfirmDialogLauncher owner;
    private final Activity activity;

    ConfirmDialog(
            ConfirmDialogLauncher owner,
            Context context,
            String title,
            String desc,
            DialogCallback userCallBack,
            Activity activity) {
        super(context,title,desc,userCallBack);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    protected final void initLayout() {
        // The base layout is set up before llConfirm is looked up.
        super.initLayout();
        // Width is 70% of the screen, e.g. a 720 px screen gives 504. Height is WRAP_CONTENT,
        // so the box fits its text.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0,0);
        params.width = (int)(0.7 * UiUtils.getScreenWidth(activity));
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // New params replace whatever the layout gave llConfirm, including any margins or gravity.
        findViewById(R.id.llConfirm).setLayoutParams(params);

    }
}
