/*
 * Reacts to the show-notifications box by writing SHOW_CHAT_NOTIF and CHAT_NOTIF_ITEMS_ENABLE
 * together and greying out or restoring the beep and vibrate controls. Its body matches
 * ChatTabNotifMenuDialog.setShowNotif with disable set to !isChecked, so a change to one belongs
 * in both.
 */
package com.calbevio.components;

import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.RelativeLayout;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;

final class ShowNotifCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ChatTabNotifMenuDialog owner;

	ShowNotifCheckedListener(ChatTabNotifMenuDialog chatTabNotifMenuDialog) {
		owner = chatTabNotifMenuDialog;
	}

	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		if (!isChecked) {
			UiUtils.setPreference(owner.activity, "SHOW_CHAT_NOTIF",
					"false");
			UiUtils.setPreference(owner.activity, "CHAT_NOTIF_ITEMS_ENABLE",
					"false");

			// setChecked with the state the box already has does not call this listener again.
			owner.showNotifBox.setChecked(false);

			owner.disableNotifItems(owner.menuView, owner.beepNotifBox,
					owner.vibrateNotifBox);
		} else {
			UiUtils.setPreference(owner.activity, "SHOW_CHAT_NOTIF",
					"true");
			UiUtils.setPreference(owner.activity, "CHAT_NOTIF_ITEMS_ENABLE",
					"true");

			owner.showNotifBox.setChecked(true);

			((TextView) owner.menuView.findViewById(R.id.beepNotifText))
					.setTextColor(owner.activity.getResources().getColor(
							R.color.default_text_color));
			((TextView) owner.menuView.findViewById(R.id.vibrateNotifText))
					.setTextColor(owner.activity.getResources().getColor(
							R.color.default_text_color));

			((RelativeLayout) owner.menuView.findViewById(R.id.beepNotif))
					.setEnabled(true);
			((RelativeLayout) owner.menuView.findViewById(R.id.vibrateNotif))
					.setEnabled(true);

			// Enabling only unlocks beep and vibrate. Their checked states were never cleared on
			// disable, so the earlier choices return.
			owner.beepNotifBox.setEnabled(true);
			owner.vibrateNotifBox.setEnabled(true);
		}
	}
}
