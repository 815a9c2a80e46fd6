/*
 * Tells the application server about this device's GCM registration through form-encoded POSTs.
 * register sends the registration id, device name and device id, retrying up to five times with a
 * doubling, jittered delay. On success it marks the device as registered on the server through the
 * GCM library. unregister makes a single attempt and clears that mark. Progress and failures are
 * reported as message broadcasts, not return values.
 */
package com.calbevio.gcm;

import android.content.Context;
import android.util.Log;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class GcmRegistrar {

	/**
	 * Issue a POST request to the server.
	 * @param endpoint POST address.
	 * @param params request parameters.
	 * @throws IOException propagated from POST.
	 */
	private static void post(String endpoint, Map<String, String> params)	throws IOException {
		URL url;
		HttpURLConnection conn = null;
		try {
			// A bad endpoint becomes an IllegalArgumentException, which the IOException handlers
			// in register and unregister do not catch.
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			// Values are URL-encoded as UTF-8, but keys are written as they are, and a null value
			// becomes the text "null". HashMap order is arbitrary, so a body might read
			// "name=x+y&regId=a1".
			bodyBuilder.append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();
		String message = "Posting '" + body + "' to " + url;
		byte[] bytes = body.getBytes();
		try {
			Log.e("URL", "> " + url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Fixed-length streaming sends exactly the body's byte count without buffering the
			// whole request first.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// post the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// handle the response
			int status = conn.getResponseCode();
			// Any status other than 200 counts as a failure, so register will retry.
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			if (conn != null) {
				// The connection is closed on success and failure alike.
				conn.disconnect();
			}
		}
	}

	/**
	 * random for all app instances (specially on first initialization).
	 */
	private static final Random random = new Random();

	/**
	 * Initial timeout for exponential back off on register.
	 */
	private static final int DEFAULT_BACKOFF_MILLI_SECONDS = 2000;


	/**
	 * Sends a registration request to the application server.
	 *
	 * @param context application's context.
	 * @param regId registration id
	 */
	public static void register(final Context context, final String regId) {
		String serverUrl = "https://www.app-server.example/gcm/register.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		String name = UiUtils.getDeviceName();
		params.put("name", name);

		String deviceId = UiUtils.getDeviceId(context);
		params.put("deviceId", deviceId);

		// For example, a random draw of 500 gives 2500 ms, so failed attempts wait 2500, 5000,
		// 10000 and 20000 ms. No wait follows the fifth failure.
		long backoff = DEFAULT_BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// Once GCM returns a registration id, we need to register on our server
		// As the server might be down, we will retry it a couple
		// times.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {
				String message = context.getString(R.string.server_registering, i, MAX_ATTEMPTS);
				com.calbevio.json.AppUtils.sendMessageBroadcast(context, message);
				post(serverUrl, params);
				com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(context, true);
				String message2 = context.getString(R.string.server_registered);
				com.calbevio.json.AppUtils.sendMessageBroadcast(context, message2);
				return;
			} catch (IOException e) {
				Log.e("AndroidHive GCM", "Failed to register on attempt " + i + ":" + e);
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// On interrupt, the flag is restored and the method returns without
					// broadcasting the final error.
					Thread.currentThread().interrupt();
					return;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
		// Reached only after all attempts have failed.
		String message = context.getString(R.string.server_register_error, MAX_ATTEMPTS);
		com.calbevio.json.AppUtils.sendMessageBroadcast(context, message);
	}

	/**
	 * Maximum number of attempts to register on the server.
	 */
	private static final int MAX_ATTEMPTS = 5;

	/**
	 * Unregister this account/device pair within the server.
	 */
	static void unregister(final Context context, final String regId) {
		String serverUrl = "https://www.app-server.example/gcm/register.php/unregister";
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		// There is no retry here; any IOException is reported along with its message.
		try {
			post(serverUrl, params);
			com.google.android.gcm.GCMRegistrar.setRegisteredOnServer(context, false);
			String message = context.getString(R.string.server_unregistered);
			com.calbevio.json.AppUtils.sendMessageBroadcast(context, message);
		} catch (IOException e) {
			String message = context.getString(R.string.server_unregister_error,
					e.getMessage());
			com.calbevio.json.AppUtils.sendMessageBroadcast(context, message);
		}
	}

}
