/*
 * A shared mutable array: writing into it changes the names for every caller.
 */
package com.welrivo.utils.date;

public final class DateNames
{
	/**
	 * Persian (Solar Hijri) month names, index month - 1.
	 */
	public static String[] months = { "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
			"مهر", "آبان", "آذر", "دی", "بهمن", "اسفند" };
}
