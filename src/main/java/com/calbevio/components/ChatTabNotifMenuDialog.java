/*
 * Shows a chat-tab notification settings menu with three switches (show, beep, vibrate) and a
 * delete row, all backed by string preferences holding "true" or "false". The constructor reads
 * the stored values and sets the boxes, and only then attaches the listeners. The helper methods
 * here each write a preference together with the matching box state. Whether the beep and vibrate
 * controls are greyed out follows whether showing notifications is on, which is stored in
 * CHAT_NOTIF_ITEMS_ENABLE.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.json.Callback;

public final class ChatTabNotifMenuDialog {
	Activity activity;
	Callback tabListener;
	CheckBox showNotifBox, beepNotifBox, vibrateNotifBox;
	View menuView;

	public ChatTabNotifMenuDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.tabListener = callback;

		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		AlertDialog dialog = builder.create();
		LayoutInflater inflater = this.activity.getLayoutInflater();
		menuView = inflater.inflate(
				R.layout.lay_chat_tab_page_dialog_chat_menu, null);

		String showNotifInSP = UiUtils.getPreference(this.activity,
				"SHOW_CHAT_NOTIF");
		String beepNotifInSP = UiUtils.getPreference(this.activity,
				"BEEP_CHAT_NOTIF");
		String vibrateNotifInSP = UiUtils.getPreference(this.activity,
				"VIBRATE_CHAT_NOTIF");
		String checkBoxesEnableInSP = UiUtils.getPreference(this.activity,
				"CHAT_NOTIF_ITEMS_ENABLE");

		// Any stored value other than exactly "false" counts as on.
		boolean showNotifChecked = !showNotifInSP.equals("false");
		boolean beepNotifChecked = !beepNotifInSP.equals("false");
		boolean vibrateNotifChecked = !vibrateNotifInSP.equals("false");
		boolean checkBoxesEnable = !checkBoxesEnableInSP.equals("false");

		showNotifBox = ((CheckBox) menuView.findViewById(R.id.showNotifCheckBox));
		beepNotifBox = ((CheckBox) menuView.findViewById(R.id.beepNotifCheckBox));
		vibrateNotifBox = ((CheckBox) menuView.findViewById(R.id.vibrateNotifCheckBox));

		// When notifications are off, beep and vibrate are greyed out and locked but keep their
		// stored checked state.
		if (!checkBoxesEnable)
			disableNotifItems(menuView, beepNotifBox, vibrateNotifBox);

		// The boxes are set before listeners are attached, so loading the menu writes no
		// preference back.
		showNotifBox.setChecked(showNotifChecked);
		beepNotifBox.setChecked(beepNotifChecked);
		vibrateNotifBox.setChecked(vibrateNotifChecked);

		showNotifBox.setOnCheckedChangeListener(new ShowNotifCheckedListener(
				this));

		beepNotifBox.setOnCheckedChangeListener(new BeepNotifCheckedListener(
				this));

		vibrateNotifBox
				.setOnCheckedChangeListener(new CheckedChangeHandler(this));

		RelativeLayout showNotifRL = ((RelativeLayout) menuView
				.findViewById(R.id.showNotif));
		showNotifRL.setOnClickListener(new SaveClickListener(this));

		RelativeLayout beepNotifRL = ((RelativeLayout) menuView
				.findViewById(R.id.beepNotif));
		beepNotifRL.setOnClickListener(new ToggleClickListener(this));

		RelativeLayout vibrateNotifRL = ((RelativeLayout) menuView
				.findViewById(R.id.vibrateNotif));
		vibrateNotifRL.setOnClickListener(new EnableClickListener(this));

		RelativeLayout deleteNotifRL = ((RelativeLayout) menuView
				.findViewById(R.id.deleteNotif));
		// This row's listener also receives the dialog itself, not only this menu object.
		deleteNotifRL.setOnClickListener(new DeleteAllClickListener(this,
				dialog));

		dialog.setView(menuView);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		float scale = UiUtils.baseTextSize * UiUtils.getScreenScale(this.activity);
		UiUtils.applyFont((ViewGroup) menuView,
				UiUtils.getTypeface(this.activity), scale);

		// The position is set on the live attributes object before show, so it takes effect when
		// the dialog opens.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.x = 10;
		lp.y = 100;

		dialog.show();
	}

	/**
	 * Greys the beep and vibrate labels and disables their rows and boxes. Their checked state is
	 * left untouched, so the stored choices come back when the items are re-enabled.
	 */
	final void disableNotifItems(View view, CheckBox beepNotifBox,
			CheckBox vibrateNotifBox) {
		((TextView) view.findViewById(R.id.beepNotifText))
				.setTextColor(activity.getResources()
						.getColor(R.color.light_gray));
		((TextView) view.findViewById(R.id.vibrateNotifText))
				.setTextColor(activity.getResources()
						.getColor(R.color.light_gray));

		((RelativeLayout) view.findViewById(R.id.beepNotif)).setEnabled(false);
		((RelativeLayout) view.findViewById(R.id.vibrateNotif))
				.setEnabled(false);

		beepNotifBox.setEnabled(false);
		vibrateNotifBox.setEnabled(false);
	}

	/**
	 * When disable is true, stores "false" and unchecks the box; otherwise stores "true" and
	 * checks it.
	 */
	final void setVibrateNotif(CheckBox vibrateNotifBox, boolean disable) {
		if (disable) {
			UiUtils.setPreference(activity, "VIBRATE_CHAT_NOTIF",
					"false");
			vibrateNotifBox.setChecked(false);
		} else {
			UiUtils.setPreference(activity, "VIBRATE_CHAT_NOTIF",
					"true");
			vibrateNotifBox.setChecked(true);
		}
	}

	/**
	 * Works the same way as setVibrateNotif, but for the BEEP_CHAT_NOTIF key.
	 */
	final void setBeepNotif(CheckBox beepNotifBox, boolean disable) {
		if (disable) {
			UiUtils.setPreference(activity, "BEEP_CHAT_NOTIF",
					"false");
			beepNotifBox.setChecked(false);
		} else {
			UiUtils.setPreference(activity, "BEEP_CHAT_NOTIF",
					"true");
			beepNotifBox.setChecked(true);
		}
	}

	/**
	 * disable == true stores "false" for SHOW_CHAT_NOTIF and CHAT_NOTIF_ITEMS_ENABLE, unchecks and
	 * greys out beep and vibrate; otherwise stores "true" for both, checks and restores them.
	 */
	final void setShowNotif(View view, CheckBox showNotifBox,
			CheckBox beepNotifBox, CheckBox vibrateNotifBox, boolean disable) {
		// Both keys move together, so the next time the menu opens, the items are greyed out
		// exactly when notifications are off.
		if (disable) {
			UiUtils.setPreference(activity, "SHOW_CHAT_NOTIF",
					"false");
			UiUtils.setPreference(activity, "CHAT_NOTIF_ITEMS_ENABLE",
					"false");
			showNotifBox.setChecked(false);
			disableNotifItems(view, beepNotifBox, vibrateNotifBox);
		} else {
			UiUtils.setPreference(activity, "SHOW_CHAT_NOTIF",
					"true");
			UiUtils.setPreference(activity, "CHAT_NOTIF_ITEMS_ENABLE",
					"true");
			// This branch undoes every step of disableNotifItems: text colour, row enabling and
			// box enabling.
			showNotifBox.setChecked(true);

			((TextView) view.findViewById(R.id.beepNotifText))
					.setTextColor(activity.getResources()
							.getColor(R.color.default_text_color));
			((TextView) view.findViewById(R.id.vibrateNotifText))
					.setTextColor(activity.getResources()
							.getColor(R.color.default_text_color));

			((RelativeLayout) view.findViewById(R.id.beepNotif)).setEnabled(true);
			((RelativeLayout) view.findViewById(R.id.vibrateNotif))
					.setEnabled(true);

			beepNotifBox.setEnabled(true);
			vibrateNotifBox.setEnabled(true);
		}
	}
}
