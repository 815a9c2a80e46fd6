/*
 * Mutable holder for a year, month and day, printed in slash form.
 */
package com.welrivo.utils.calendar;

/**
 * A date in the Persian (Solar Hijri) calendar. month and day start at 1.
 */
public class CalendarDate
{
	public int year;
	public int month;
	public int day;

	public CalendarDate(final int year, final int month, final int day)
	{
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * "y/m/d" without padding, for example "1403/7/5". It holds no "-", because chat rows join
	 * date and time with "-".
	 */
	@Override
	public String toString()
	{
		// Unpadded: month 7 and day 5 print as 7 and 5, not 07 and 05.
		return year + "/" + month + "/" + day;
	}
}
