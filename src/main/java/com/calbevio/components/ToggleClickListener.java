package com.calbevio.components;

import android.view.View;

final class ToggleClickListener
	implements android.view.View.OnClickListener
{
	final ChatTabNotifMenuDialog dialog;
	
	ToggleClickListener(ChatTabNotifMenuDialog dialog1)
	{
		dialog = dialog1;
	}
	
	@Override
	public final void onClick(View view)
	{
	    // Reads the beep box's state at click time and passes it along.
	    dialog.setBeepNotif(dialog.beepNotifBox, dialog.beepNotifBox.isChecked());
	}
}
