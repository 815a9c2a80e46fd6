/*
 * Applies the beep box's current checked state through the owning dialog's setBeepNotif.
 */
package com.calbevio.components;

import android.view.View;

final class ToggleClickListener
	implements View.OnClickListener
{
	final ChatTabNotifMenuDialog dialog;
	
	ToggleClickListener(ChatTabNotifMenuDialog chatTabNotifMenuDialog)
	{
		dialog = chatTabNotifMenuDialog;
	}
	
	@Override
	public final void onClick(View view)
	{
	    dialog.setBeepNotif(dialog.beepNotifBox, dialog.beepNotifBox.isChecked());
	}
}
