/*
 * Callback through which a started Request hands back its response body and any new session token.
 */
package com.welrivo.network;

public interface RequestListener
{
	/**
	 * Called once per Request.start() on the request's worker thread. response is null when the
	 * request failed; newToken is the session token the server handed out, or null.
	 */
	void onRequestComplete(Request request, String response, String newToken);
}
