/*
 * Watches page loads in the payment WebView. The first finished load or SSL error while
 * useDirectUrl is false swaps to the payment link and sets the flag. Later loads are matched
 * against the site's error, success and ad-list addresses to report the outcome to the dialog's
 * listener.
 */
package com.calbevio.components;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PaymentWebViewClient extends WebViewClient {
	final PaymentWebDialog	owner;

	PaymentWebViewClient(PaymentWebDialog owner) {
		this.owner = owner;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every navigation itself.
		return false;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		owner.titleView.setText(url);
		System.out.println("cccccc : " + url);
		if (!owner.useDirectUrl) {
			owner.webView.loadUrl(this.owner.url);
			owner.useDirectUrl = true;
		}
		else {
			if (url.compareTo("http://www.adsite.example/pay/error_pay?i=0") == 0) {
				owner.paymentSucceeded = false;
			}
			else
				if (url.indexOf("success?order=") > 0) {
					owner.paymentSucceeded = true;
					owner.resultListener.onPaymentSuccess(this.owner);
					owner.dismiss();
				}
			// Checked after the success branch; onReturnedToAds fires only if no success was
			// recorded in this dialog.
			if (url.compareTo("http://www.my.adsite.example/manager/my-ads") == 0) {
				if (!owner.paymentSucceeded) {
					owner.resultListener.onReturnedToAds(this.owner);
				}
			}
		}
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// The super call keeps the default handling of the error; only the one-time switch to the
		// payment link is added.
		super.onReceivedSslError(view, handler, error);
		if (!owner.useDirectUrl) {
			owner.webView.loadUrl(this.owner.url);
			owner.useDirectUrl = true;
		}
	}
}
