/*
 * Puts plain text on the system clipboard.
 */
package com.welrivo.utils.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtils
{
	public static void copyText(final String text, final Context ctxt)
	{
		final ClipboardManager clipboard = (ClipboardManager) ctxt.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy replaces whatever the clipboard held; "text" is only the clip's label.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
