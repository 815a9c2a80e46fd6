/*
 * Confirm listener for the close prompt; it closes the payment web dialog through its default back
 * handling, so no second prompt appears.
 */
package com.calbevio.components;

import android.view.View;

final class PaymentExitListener implements View.OnClickListener {
	final PaymentWebDialog	owner;

	PaymentExitListener(PaymentWebDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		this.owner.closeWithoutConfirm();
	}
}
