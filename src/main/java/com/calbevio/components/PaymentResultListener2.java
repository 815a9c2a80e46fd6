/*
 * Callbacks that the payment web view client fires on a successful payment or on a return to the
 * ad list.
 */
package com.calbevio.components;

public interface PaymentResultListener2 {

	public void onPaymentSuccess(PaymentWebDialog dialog);

	public void onReturnedToAds(PaymentWebDialog dialog);
}
