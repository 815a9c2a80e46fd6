/*
 * Reacts to the payment web dialog for a manage dialog. On success it shows a toast, closes the
 * payment view and opens a new manage dialog for the same ad data and id, whose dismissal just
 * closes it. It then notifies the old dialog's back listener. On return to ads it shows a toast,
 * closes the payment view and notifies that listener.
 */
package com.calbevio.components;

import com.calbevio.R;
import com.calbevio.json.AppUtils;

final class PaymentResultListener implements PaymentResultListener2 {
    final ManageAdDialog dialog;

    PaymentResultListener(ManageAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onPaymentSuccess(PaymentWebDialog paymentDialog) {
        AppUtils.showToast(this.dialog.activity.getString(R.string.payment_successful), this.dialog.activity);
        paymentDialog.dismiss();
        // The new dialog uses the JSON constructor with adData, so its details and chart come from
        // that same JSON.
        new ManageAdDialog(this.dialog.activity, this.dialog.adData, new PaymentDismissListener(this), this.dialog.adsId).show();
        this.dialog.backListener.onDismiss(this.dialog);
    }

    @Override
    public final void onReturnedToAds(PaymentWebDialog paymentDialog) {
        AppUtils.showToast(this.dialog.activity.getString(R.string.payment_user_cancel), this.dialog.activity);
        paymentDialog.dismiss();
        this.dialog.backListener.onDismiss(this.dialog);
    }
}
