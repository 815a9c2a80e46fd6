/*
 * Single-callback message dialog that ClickDialogLauncher creates. It keeps the launcher as owner
 * and the activity for sizing. After the base layout is set up, the content frame is widened to
 * 90% of the screen, and its other layout params are kept.
 */
package com.calbevio.json;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.welrivo.UI.widget.dialog.BaseMessageDialog;
import com.welrivo.UI.widget.dialog.DialogCallback;
import com.welrivo.utils.ui.UiUtils;

final class OptionDialog extends BaseMessageDialog {
    final ClickDialogLauncher owner;
    private final Activity activity;

    OptionDialog(
            ClickDialogLauncher owner,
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
    protected final void setupLayout() {
        super.setupLayout();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.contentFrame.getLayoutParams();
        // Example: a 1080 px screen gives 972. The cast assumes contentFrame sits in a
        // FrameLayout.
        params.width = (int)(0.9f * UiUtils.getScreenWidth(activity));


        this.contentFrame.setLayoutParams(params);

    }
}
