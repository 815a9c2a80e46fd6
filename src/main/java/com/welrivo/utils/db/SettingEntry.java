/*
 * Plain mutable pair with public fields and no checks on either value.
 */
package com.welrivo.utils.db;

/**
 * One key-value row of SettingsTable.
 */
public class SettingEntry
{
	public String key;
	public String value;

	public SettingEntry(final String key, final String value)
	{
		this.key = key;
		this.value = value;
	}
}
