/*
 * Discards the saved new-ad draft. It deletes the settings rows whose id contains the package name
 * followed by ":id", then blanks the saved email, phone, mahale, category, images and city keys in
 * the background. Finally it closes the activity.
 */
package com.calbevio.activity;

import android.view.View;

import com.welrivo.utils.db.SettingEntry;
import com.welrivo.utils.db.SettingsTable;

import java.util.Vector;

final class ClearDraftClickListener implements View.OnClickListener {
	final NewAdsActivity activity;
	
	ClearDraftClickListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The LIKE pattern has % on both sides, so it matches ids containing the text anywhere,
		// not only as a prefix.
		new SettingsTable(activity).deleteWhere("id like '%"+activity.getPackageName()+":id%'");
		Vector<SettingEntry> entries = new Vector<SettingEntry>();
		entries.addElement(
				new SettingEntry("savedEmail", ""));
		entries.addElement(
				new SettingEntry("savedPhone", ""));
		entries.addElement(
				new SettingEntry("mahale", ""));
		entries.addElement(
				new SettingEntry("savedCat", ""));
		entries.addElement(
				new SettingEntry("savedImages", ""));
		entries.addElement(
				new SettingEntry("saved_city_id", ""));
		entries.addElement(
				new SettingEntry("saved_city_name", ""));
		
		// These keys are handed to runInBackground with empty values instead of being deleted
		// here.
		activity.runInBackground(entries);
		activity.finish();
	}
}
