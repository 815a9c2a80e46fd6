/*
 * Upgrade button handler of ManageAdDialog that opens PaymentPlanDialog with the ad's id and link,
 * both read from adData.
 */
package com.calbevio.components;

import android.view.View;

import com.calbevio.json.AppUtils;

final class UpgradeClickListener implements View.OnClickListener {
    final ManageAdDialog dialog;

    UpgradeClickListener(ManageAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Opens the payment plan for ad id "i". The result comes back through the dialog's
        // paymentListener.
        new PaymentPlanDialog(this.dialog.activity, AppUtils.optInt(this.dialog.adData, "i"), this.dialog.textScale, this.dialog.paymentListener, AppUtils.optStringOrEmpty(this.dialog.adData, "link")).show();
    }
}
