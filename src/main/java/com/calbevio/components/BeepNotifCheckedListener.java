/*
 * Writes the beep checkbox state to the BEEP_CHAT_NOTIF preference, as "true" or "false", whenever
 * ChatTabNotifMenuDialog's beep box changes.
 */
package com.calbevio.components;

import android.widget.CompoundButton;

import com.welrivo.utils.ui.UiUtils;

final class BeepNotifCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ChatTabNotifMenuDialog owner;

	BeepNotifCheckedListener(ChatTabNotifMenuDialog chatTabNotifMenuDialog) {
		owner = chatTabNotifMenuDialog;
	}

	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		if (!isChecked) {
			UiUtils.setPreference(owner.activity, "BEEP_CHAT_NOTIF",
					"false");
			// Setting the box to the state it already has does not fire this listener again, so
			// there is no loop.
			owner.beepNotifBox.setChecked(false);
		} else {
			UiUtils.setPreference(owner.activity, "BEEP_CHAT_NOTIF",
					"true");
			owner.beepNotifBox.setChecked(true);
		}
	}
}
