/*
 * Static, stateless text helpers for Persian display and input: digit and letter conversion,
 * splitting, validation, URL encoding and time padding.
 */
package com.welrivo.utils.string;

import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public final class StringUtils
{
	/**
	 * Latin digits to Persian ones (U+06F0..U+06F9) and "," to the Persian comma (U+060C), for
	 * display only. Other characters are kept.
	 */
	public static String toPersianDigits(final String text)
	{
		final StringBuilder bld = new StringBuilder(text.length());

		for (int i = 0; i < text.length(); i++)
		{
			final char ch = text.charAt(i);

			if (ch >= '0' && ch <= '9')
			{
				// Both digit ranges are contiguous, so the offset carries over: '7' is 7 past '0'
				// and becomes U+06F0 + 7 = U+06F7.
				bld.append((char) ('\u06f0' + (ch - '0')));
			}
			else if (ch == ',')
			{
				// Every comma changes, thousands separators included, so 250,000 shows as ۲۵۰،۰۰۰.
				bld.append('\u060c');
			}
			else
			{
				bld.append(ch);
			}
		}

		return bld.toString();
	}

	/**
	 * Arabic yeh and kaf (U+064A, U+0643) to the Persian letters (U+06CC, U+06A9), so text from the
	 * database, literals and text sent to the server compare alike. No URL encoding.
	 */
	public static String normalize(final String text)
	{
		return text.replace('\u064a', '\u06cc').replace('\u0643', '\u06a9');
	}

	/**
	 * Splits on the literal separator and drops empty tokens: ",a,,b" gives {"a", "b"}.
	 */
	public static String[] split(final String text, final String separator)
	{
		final Vector tokens = new Vector();
		int start = 0;
		int end;

		// Requires a non-empty separator: with "", indexOf keeps returning start and start never
		// moves. Trace for ",a,,b": matches at 0, 2 and 3, and only the stretch 1..2 has end >
		// start, giving "a".
		while ((end = text.indexOf(separator, start)) >= 0)
		{
			if (end > start)
			{
				tokens.addElement(text.substring(start, end));
			}
			start = end + separator.length();
		}

		// Keeps a non-empty tail after the last separator, so ",a,,b" adds "b", while "a,b," adds
		// nothing here.
		if (start < text.length())
		{
			tokens.addElement(text.substring(start));
		}

		final String[] result = new String[tokens.size()];
		tokens.copyInto(result);
		return result;
	}

	/**
	 * An empty text is not valid.
	 */
	public static boolean isValidEmail(final String email)
	{
		// The platform pattern must match the whole text, so surrounding spaces fail.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Latin digits only, 10 or 11 of them (for example 9121234567 or 09121234567).
	 */
	public static boolean isValidPhone(final String phone)
	{
		// matches requires the whole string, so a leading "+", spaces or Persian digits fail.
		return phone.matches("[0-9]{10,11}");
	}

	public static String encodeUrl(final String text)
	{
		try
		{
			// Form encoding: a space becomes "+", and Persian letters become %-escaped UTF-8
			// bytes.
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (final UnsupportedEncodingException e)
		{
			// UTF-8 is always supported.
			return text;
		}
	}

	/**
	 * Zero-pads "H:m" to "HH:mm", so "9:5" gives "09:05". Latin digits are kept.
	 */
	public static String formatTime(final String hm)
	{
		// Requires one ":" with text on both sides; "9:5" splits into "9" and "5", each padded to
		// two digits. Without a ":", parts has one element and parts[1] throws.
		final String[] parts = hm.split(":");
		return (parts[0].length() < 2 ? "0" : "") + parts[0] + ":" + (parts[1].length() < 2 ? "0" : "") + parts[1];
	}
}
