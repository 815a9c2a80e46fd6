/*
 * Small numeric helpers: density-based dp to pixel conversion, integer parsing with a fallback,
 * and comma grouping of digit strings.
 */
package com.welrivo.utils.common;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.NumberFormat;
import java.text.ParsePosition;

public final class NumberUtils
{
    public static int dpToPx(final int dp, final Context ctxt)
    {
        final DisplayMetrics displaymetrics = ctxt.getResources().getDisplayMetrics();
        // densityDpi over 160 is the scale, so at 480 dpi 10 dp gives 30 px. The cast drops any
        // fraction.
        final int px = (int)(dp * (displaymetrics.densityDpi / 160f));
        return px;
    }

	public static int parseIntOr(final String text, final int orInt)
	{
		boolean isNumber = false;
		if (text != null)
		{
			final NumberFormat fmt = NumberFormat.getInstance();
			final ParsePosition pp = new ParsePosition(0);
			fmt.parse(text, pp);
			// Counts as a number only if the default locale's parser consumed all of the text, so
			// "12ab" stops at index 2 and gives orInt.
			isNumber = text.length() == pp.getIndex();
		}
		if (isNumber)
		{
			try
			{
				return Integer.valueOf(text);
			}
			catch (final Exception e)
			{ // error in parsing.
				return orInt;
			}
		}
		else
		{
			return orInt;
		}
	}
	
	
	  /**
	   * Add , to large numbers like 1,234,567
	   */
	   public static String addThousandsSeparators(final String digits) 
	   {
			// l is the size of the leading group. "1234567" gives l=1 and builds "1,234,567".
			// "123456" gives l=0, so the builder starts with a comma that the check below removes.
			final int l = digits.length() % 3;

			final StringBuilder bld = new StringBuilder();
			bld.append(digits.substring(0, l));

			for (int i = l; i < digits.length(); i += 3)
			{
				bld.append(",");
				bld.append(digits.substring(i, i + 3));
			}

			if (bld.length() > 0 && bld.charAt(0) == ',')
			{
				bld.deleteCharAt(0);
			}

			return bld.toString();
	   }
}
