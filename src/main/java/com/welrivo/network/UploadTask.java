/*
 * Encodes text fields and bitmaps into one in-memory multipart body, posts it on a new thread and
 * passes the reply to a ResponseHandler. start() spawns the worker that runs upload().
 * showProgress and hideProgress are separate calls the caller pairs around it. Because
 * hideProgress posts to the main looper, it can be called from the handler on the worker thread.
 * The dialog field is static, so at most one progress dialog exists across all tasks.
 */
package com.welrivo.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

/**
 * Posts a multipart/form-data request: every key of fields as a text field and every Bitmap in
 * images as a JPEG file part. The result goes to handler.onResponse on the worker thread, the body
 * or null on failure.
 */
public class UploadTask
{
	/** Touched only on the UI thread; static so that hideProgress() needs no instance. */
	private static ProgressDialog progressDialog;

	private final String url;
	private final Activity activity;
	private final ResponseHandler handler;
	private final JSONObject fields;
	/**
	 * Must hold only Bitmap instances, because every element is cast to Bitmap while the body is
	 * built.
	 */
	private final Vector images;
	private final String imageFieldName;

	public UploadTask(final String url, final Activity activity, final ResponseHandler handler, final JSONObject fields, final Vector images, final String imageFieldName)
	{
		this.url = url;
		this.activity = activity;
		this.handler = handler;
		this.fields = fields;
		this.images = images;
		this.imageFieldName = imageFieldName;
	}

	/**
	 * Each call spawns its own thread and builds and sends the whole body again.
	 */
	public void start()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The handler runs on this worker thread, not the UI thread, so any view changes
				// must be posted by the handler itself.
				handler.onResponse(upload());
			}
		}).start();
	}

	private String upload()
	{
		// The timestamp makes the boundary unlikely to occur in field values or JPEG bytes. The
		// same string delimits every part and appears in the Content-Type header below.
		final String boundary = "----UploadBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try
		{
			// The body is built first so that it can go out with a Content-Length.
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each value goes out through optString, so numbers, booleans and nested objects are
			// sent in their string form.
			final Iterator keys = fields.keys();
			while (keys.hasNext())
			{
				final String key = (String) keys.next();
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + fields.optString(key) + "\r\n").getBytes("UTF-8"));
			}
			// The images all go under one array name, "<imageFieldName>[]", so that the server gets
			// them as a list in the order of the Vector.
			for (int i = 0; i < images.size(); i++)
			{
				// The Bitmaps carry no file names, so each part gets a made-up one: image0.jpg,
				// image1.jpg and so on.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + imageFieldName + "[]\"; filename=\"image" + i + ".jpg\"\r\n"
						+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				((Bitmap) images.elementAt(i)).compress(Bitmap.CompressFormat.JPEG, 90, out);
				// This CRLF ends the part's binary content before the next delimiter.
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The final delimiter carries a trailing "--", which marks the end of the multipart
			// body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			// data.length is the exact byte count that the fixed-length mode below announces.
			final byte[] data = out.toByteArray();

			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 20 s. The 60 s read timeout applies to each wait for reply
			// bytes, not to the whole exchange.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Fixed-length streaming sends Content-Length as data.length and streams the body
			// without HttpURLConnection buffering it a second time.
			conn.setFixedLengthStreamingMode(data.length);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			final OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();

			// getInputStream throws IOException for a status of 400 or above, so an error reply
			// reaches the handler as null, not as its body.
			final InputStream in = conn.getInputStream();
			final ByteArrayOutputStream body = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		}
		catch (final IOException e)
		{
			// Connection, timeout and HTTP status failures all end here, and any partial reply is
			// dropped.
			return null;
		}
		finally
		{
			// Runs on both success and failure, after the streams were used.
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	/**
	 * Shows a modal, indeterminate progress dialog over the activity.
	 */
	public void showProgress()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The null check stops a second call from stacking another dialog, and the
				// finishing check avoids attaching a window to an activity that is going away.
				if (progressDialog == null && !activity.isFinishing())
				{
					// Indeterminate and not cancelable, so back does not close it; it stays until
					// hideProgress runs.
					progressDialog = ProgressDialog.show(activity, null, null, true, false);
				}
			}
		});
	}

	/**
	 * Dismisses the progress dialog on the UI thread; callable from any thread, and a no-op when
	 * none is shown.
	 */
	public static void hideProgress()
	{
		// Called from the UI thread, showProgress runs at once; from a worker it is queued before
		// this post. Either way a show followed by a hide ends hidden.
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
					// Cleared even when the dialog was already gone, so the next showProgress can
					// create a fresh one.
					progressDialog = null;
				}
			}
		});
	}
}
