/*
 * Decline handler for the licence dialog: it closes the dialog, then reports the decline through
 * declineListener.
 */
package com.calbevio.components;

import android.view.View;

final class DismissClickListener
	implements View.OnClickListener
{
	final AcceptLicenceDialog dialog;
	
	DismissClickListener(AcceptLicenceDialog acceptLicenceDialog)
	{
		dialog = acceptLicenceDialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
		dialog.declineListener.onUpdate();
	}
}
