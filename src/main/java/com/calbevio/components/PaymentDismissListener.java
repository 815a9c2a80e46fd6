/*
 * Dismiss callback for a manage dialog reopened after payment; it just closes the dialog it
 * receives.
 */
package com.calbevio.components;

final class PaymentDismissListener implements DismissListener {
    final PaymentResultListener parent;

    PaymentDismissListener(PaymentResultListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss(ItemDetailDialog parentDialog) {
        parentDialog.dismiss();
    }
}
