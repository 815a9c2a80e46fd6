/*
 * Reads the current date from ICU's PersianCalendar into a CalendarDate.
 */
package com.welrivo.utils.calendar;

import android.icu.util.Calendar;
import android.icu.util.PersianCalendar;

public final class CalendarUtils
{
	/**
	 * Today's Persian (Solar Hijri) date in the default time zone.
	 */
	public static CalendarDate today()
	{
		// A new calendar starts at the current time in the default zone and locale.
		final PersianCalendar cal = new PersianCalendar();
		// ICU months start at 0.
		return new CalendarDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}
}
