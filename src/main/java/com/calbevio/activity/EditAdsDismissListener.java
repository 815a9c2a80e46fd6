/*
 * Dismiss callback for the ad edit dialog: it closes the dialog, then reloads the user's ad list.
 */
package com.calbevio.activity;

import com.calbevio.components.DismissListener;
import com.calbevio.components.ItemDetailDialog;
import com.calbevio.ui.MyAdsFragment;

final class EditAdsDismissListener implements DismissListener {
    final EditAdsActivity activity;

    EditAdsDismissListener(EditAdsActivity editAdsActivity) {
        activity = editAdsActivity;
    }

    @Override
    public final void onDismiss(ItemDetailDialog itemDetailDialog) {
        itemDetailDialog.dismiss();
        // getInstance can return null when the ad list fragment is not alive, and then no reload
        // runs.
        if (MyAdsFragment.getInstance() != null)
            MyAdsFragment.getInstance().fetchUserAds();
    }
}
