/*
 * Runnable that upserts each SettingEntry in the vector: a key whose stored value reads as null is
 * inserted, and any other key is updated.
 */
package com.calbevio.activity;

import com.welrivo.utils.db.SettingEntry;
import com.welrivo.utils.db.SettingsTable;

import java.util.Vector;

final class PreferenceSaveTask implements Runnable {
	final NewAdsActivity activity;
	private final Vector entries;
	
	PreferenceSaveTask(NewAdsActivity activity, Vector entries) {
		this.activity = activity;
		this.entries = entries;
	}
	
	@Override
	public final void run() {
		for (int i = 0; i < entries.size(); i++) {
			// Every element must be a SettingEntry, or this cast on the raw Vector throws; a fresh
			// SettingsTable is created for each call.
			SettingEntry entry = (SettingEntry) entries.elementAt(i);
			if (new SettingsTable(this.activity).getString(entry.key) == null)
				new SettingsTable(this.activity).insertEntry(entry);
			else
				new SettingsTable(this.activity).updateEntry(entry);
		}
	}
}
