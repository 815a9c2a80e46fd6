/*
 * Callback that receives a finished request together with its response body.
 */
package com.calbevio.api;

import com.welrivo.network.Request;

public interface ResponseListener {

	void onResponse(Request request, String json);

}
