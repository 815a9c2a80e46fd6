/*
 * Passes the show-notification box's checked state to the dialog's setShowNotif, together with the
 * menu view and the beep and vibrate boxes.
 */
package com.calbevio.components;

import android.view.View;

final class SaveClickListener
	implements View.OnClickListener
{
	final ChatTabNotifMenuDialog dialog;
	
	SaveClickListener(ChatTabNotifMenuDialog chatTabNotifMenuDialog)
	{
		dialog = chatTabNotifMenuDialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.setShowNotif(dialog.menuView, dialog.showNotifBox, dialog.beepNotifBox, dialog.vibrateNotifBox, dialog.showNotifBox.isChecked());
	}
}
