/*
 * Shows the ladder description string resource as a toast whenever the attached view in a detail
 * dialog is clicked.
 */
package com.calbevio.components;

import android.view.View;

import com.calbevio.R;
import com.calbevio.json.AppUtils;

final class LadderInfoClickListener implements View.OnClickListener {
    final ItemDetailDialog dialog;

    LadderInfoClickListener(ItemDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.showToast(this.dialog.activity.getString(R.string.ladder_description), this.dialog.activity);
    }
}
