/*
 * Dismisses the ItemDetailDialog handed to its DismissListener callback, closing that detail
 * dialog whenever the listener fires.
 */
package com.calbevio.activity;

import com.calbevio.components.DismissListener;
import com.calbevio.components.ItemDetailDialog;

final class DialogDismissCallback implements DismissListener {
	final NewAdsActivity activity;
	
	DialogDismissCallback(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(ItemDetailDialog itemDetailDialog) {
		itemDetailDialog.dismiss();
	}
}
