/*
 * Wraps a network Request so that it form-encodes its parameters into the POST body, carries a
 * session token shared by every instance, and routes completion to a ResponseListener. The base
 * class reports completion to this object. It stores any new token the server hands out and then
 * forwards the body, so each request built afterwards starts with the latest token.
 */
package com.calbevio.api;

import android.app.Activity;

import com.welrivo.network.Parameter;
import com.welrivo.network.Request;
import com.welrivo.network.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

public final class ApiRequest extends Request implements RequestListener {

    private ResponseListener listener;
    /**
     * Shared by all instances; readResponse sets it back to 0 whenever any response is read.
     */
    protected static int activeRequests = 0;
    private static String token;

    public ApiRequest(String url, int method, Activity activity, ResponseListener listener, Vector<? extends Parameter> parameters) {
        super(url, method, activity);
        // Each parameter is prefixed with '&' and the first character is then dropped, so
        // parameters p1 and p2 give "p1&p2", and no parameters give an empty body.
        StringBuilder params = new StringBuilder();
        for (Parameter parameter : parameters) {
            params.append("&" + parameter.toString());
        }
        this.postData = params.length() > 0 ? params.substring(1) : "";
        this.listener = listener;
        // Completion comes back here first so the token can be captured before the caller sees the
        // body.
        this.requestListener = this;
        sessionToken = token;
    }

    public ApiRequest(String url, Activity activity, ResponseListener listener) {
        this(url, 1, activity, listener, new Vector<Parameter>());
    }

    @Override
    protected String readResponse(HttpURLConnection urlConnection, InputStream in) throws IOException {
        final String result = super.readResponse(urlConnection, in);
        activeRequests = 0;
        return result;
    }

    @Override
    public void onRequestComplete(Request request, String json, String newToken) {
        // keep the latest token handed out by the server for later requests
        if (newToken != null) {
            ApiRequest.token = newToken;
        }
        listener.onResponse(request, json);
    }

    public void cancel() {
        this.canceled = true;
    }
}
