/*
 * Forwards a checked-state change of the vibrate box to the owning dialog's setVibrateNotif.
 */
package com.calbevio.components;

import android.widget.CompoundButton;

final class CheckedChangeHandler
	implements CompoundButton.OnCheckedChangeListener
{
	final ChatTabNotifMenuDialog dialog;
	
	CheckedChangeHandler(ChatTabNotifMenuDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(CompoundButton sender, boolean newChecked)
	{
		// The new state is negated, so checking the box passes false and unchecking it passes
		// true.
		dialog.setVibrateNotif(dialog.vibrateNotifBox, !newChecked);
	}
}
