/*
 * Applies the vibrate box's current checked state through the dialog's setVibrateNotif, without
 * the negation CheckedChangeHandler uses.
 */
package com.calbevio.components;

import android.view.View;

final class EnableClickListener
	implements View.OnClickListener
{
	final ChatTabNotifMenuDialog dialog;
	
	EnableClickListener(ChatTabNotifMenuDialog chatTabNotifMenuDialog)
	{
		dialog = chatTabNotifMenuDialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.setVibrateNotif(dialog.vibrateNotifBox, dialog.vibrateNotifBox.isChecked());
	}
}
