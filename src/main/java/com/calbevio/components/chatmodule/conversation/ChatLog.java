/*
 * Logs the given text at info level under the tag ChatModule, with null logged as empty text.
 */
package com.calbevio.components.chatmodule.conversation;

import android.util.Log;

public final class ChatLog {
	public static void log(String tag) {
		if (tag == null) {
			tag = "";
		}
		Log.i("ChatModule", tag);
	}
}
