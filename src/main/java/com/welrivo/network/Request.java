/*
 * Runs one HTTP call with HttpURLConnection. start runs it on a new thread and reports to
 * requestListener; execute runs it on the caller's thread and returns the body and any new session
 * cookies. Any IOException, including timeouts and error statuses, comes back as null. A progress
 * dialog can be shown and hidden around the call, and both go through the main thread.
 */
package com.welrivo.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request. method 0 is GET (postData appended as the query string), 1 is POST (postData
 * sent as an application/x-www-form-urlencoded UTF-8 body). postData, requestListener and
 * sessionToken are read when the request runs, so subclasses may set them after the constructor.
 * The session token travels as the Cookie header; the server's new one is read from Set-Cookie.
 */
public class Request
{
	public String postData;
	protected RequestListener requestListener;
	protected String sessionToken;
	/**
	 * volatile because it is read on the worker thread in start and may be set from another
	 * thread.
	 */
	protected volatile boolean canceled;
	/**
	 * Free slots for callers. The response handlers in this program read tag as an Integer, with 0
	 * meaning the first page.
	 */
	public Object tag;
	public Object callback;

	private final String url;
	private final int method;
	private final Activity activity;
	/** Touched only on the UI thread. */
	private ProgressDialog progressDialog;

	public Request(final String url, final int method, final Activity activity)
	{
		this.url = url;
		this.method = method;
		this.activity = activity;
	}

	public Activity getActivity()
	{
		return activity;
	}

	/** Called for a further page of a list; such a request runs like any other, so nothing is kept. */
	public void setPaging()
	{
	}

	/**
	 * Runs the request on its own thread (so it can also be called from a worker thread) and hands
	 * the body, or null on failure, to requestListener on that thread unless the request was
	 * canceled.
	 */
	public void start()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final String[] result = execute();
				if (!canceled && requestListener != null)
				{
					// On failure, both the body and the token arrive as null. A canceled request
					// never reaches the listener, even after a finished download.
					requestListener.onRequestComplete(Request.this, result == null ? null : result[0], result == null ? null : result[1]);
				}
			}
		}).start();
	}

	/**
	 * Runs the request on the caller's thread without calling the listener. Returns the body in [0]
	 * and the server's new session token (or null) in [1], or null on failure.
	 */
	public String[] execute()
	{
		HttpURLConnection conn = null;
		try
		{
			final String data = postData == null ? "" : postData;
			String address = url;
			if (method == 0 && data.length() > 0)
			{
				// For example, url "a.php?x=1" with postData "y=2" becomes "a.php?x=1&y=2", and
				// "a.php" becomes "a.php?y=2".
				address += (address.indexOf('?') < 0 ? "?" : "&") + data;
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			// Connecting waits at most 20 seconds and each read 30. A timeout throws an
			// IOException, so execute returns null.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			if (sessionToken != null)
			{
				conn.setRequestProperty("Cookie", sessionToken);
			}
			if (method == 1)
			{
				// The body is encoded first so its exact byte length can be fixed before
				// streaming.
				final byte[] body = data.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				final OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// For an error status, HttpURLConnection throws here, so the caller sees null rather
			// than the error body.
			final InputStream in = conn.getInputStream();
			final String response;
			try
			{
				response = readResponse(conn, in);
			}
			finally
			{
				in.close();
			}
			// sessionToken is not updated here; storing the returned token is left to whoever
			// reads result[1].
			return new String[] { response, readSessionToken(conn) };
		}
		catch (final IOException e)
		{
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads the whole body as UTF-8 text.
	 */
	protected String readResponse(final HttpURLConnection urlConnection, final InputStream in) throws IOException
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
		{
			bytes.write(buffer, 0, n);
		}
		// Bytes are decoded once at the end, so a multi-byte character split across two buffer
		// reads stays intact.
		return bytes.toString("UTF-8");
	}

	/**
	 * The name=value pairs of every Set-Cookie header, joined as a Cookie header value, or null when
	 * the server set none.
	 */
	private static String readSessionToken(final HttpURLConnection conn)
	{
		final StringBuilder cookies = new StringBuilder();
		for (final Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet())
		{
			// The status line is returned under a null key, hence the null check before comparing
			// names.
			if (header.getKey() != null && header.getKey().equalsIgnoreCase("Set-Cookie"))
			{
				for (final String cookie : header.getValue())
				{
					final int end = cookie.indexOf(';');
					// Attributes after the first ';' are dropped, so "a=1; Path=/" and "b=2" give
					// "a=1; b=2" once the leading "; " is cut off.
					cookies.append("; ").append(end < 0 ? cookie : cookie.substring(0, end));
				}
			}
		}
		return cookies.length() > 0 ? cookies.substring(2) : null;
	}

	/**
	 * Shows a modal, indeterminate progress dialog over getActivity().
	 */
	public void showProgress()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Skips a second dialog while one is open, and skips a finishing activity.
				if (progressDialog == null && !activity.isFinishing())
				{
					progressDialog = ProgressDialog.show(activity, null, null, true, false);
				}
			}
		});
	}

	/**
	 * Dismisses the progress dialog on the UI thread; callable from any thread, and a no-op when
	 * none is shown.
	 */
	public void hideProgress()
	{
		// Uses the main looper instead of the activity, so it works from any thread. When posted
		// after a show from a worker thread, it runs after that show.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (progressDialog != null)
				{
					if (progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					progressDialog = null;
				}
			}
		});
	}
}
