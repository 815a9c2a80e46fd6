/*
 * Shares the ad through the api AppUtils helper, passing the dialog's current title text and
 * token, which bindDetails sets to the ad's own token.
 */
package com.calbevio.components;

import android.view.View;

import com.calbevio.api.AppUtils;

final class ShareClickListener implements View.OnClickListener {
    final ItemDetailDialog dialog;

    ShareClickListener(ItemDetailDialog itemDetailDialog) {
        dialog = itemDetailDialog;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.share(dialog.activity, dialog.titleView.getText().toString(), dialog.token);
    }
}
