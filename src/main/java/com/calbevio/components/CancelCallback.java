/*
 * Cancel action for the delete-all confirmation: it only dismisses the dialog it is given and
 * leaves the chat tables untouched.
 */
package com.calbevio.components;

import android.app.Dialog;

import com.welrivo.UI.widget.dialog.DialogCallback;

final class CancelCallback
	implements DialogCallback
{
	final DeleteAllClickListener owner;
	
	CancelCallback(DeleteAllClickListener listener)
	{
		owner = listener;
	}

	@Override
	public final void onClick(Dialog dialog)
	{
		dialog.dismiss();
	}
}
