/*
 * An AsyncTask that fetches one bitmap off the main thread and sets it on the view in
 * onPostExecute, which runs on the main thread. The activity is used only to skip the update once
 * it is finishing.
 */
package com.welrivo.utils.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.welrivo.utils.common.BitmapUtils;

/**
 * Downloads url in the background and shows it in imageView. The execute arguments are ignored.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap>
{
	private final Activity activity;
	private final ImageView imageView;
	private final String url;

	public ImageDownloader(final Activity activity, final ImageView imageView, final String url)
	{
		this.activity = activity;
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(final String... params)
	{
		// A network call, so it belongs here on the background thread and never in onPostExecute.
		return BitmapUtils.downloadBitmap(url);
	}

	@Override
	protected void onPostExecute(final Bitmap bitmap)
	{
		// Null when the download or decoding failed; the view then keeps what it shows.
		if (bitmap != null && !activity.isFinishing())
		{
			// Reached only on the main thread, so touching the view here is allowed.
			imageView.setImageBitmap(bitmap);
		}
	}
}
