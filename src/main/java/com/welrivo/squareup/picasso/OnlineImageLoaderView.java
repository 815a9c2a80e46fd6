/*
 * Shows a remote picture in an ImageView with an optional outside spinner. setImageUrl toggles
 * progressBar around a load through OnlineImageView's shared Picasso, and shows
 * defaultImageResource for a null url or a failed load. The caller sets both public fields after
 * construction, before the first setImageUrl.
 */
package com.welrivo.squareup.picasso;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * An ImageView that loads its picture from a url through Picasso, showing progressBar while
 * loading and defaultImageResource when the url is null or the load fails.
 */
public class OnlineImageLoaderView extends ImageView
{
	/**
	 * Optional. While it stays null, showProgress does nothing.
	 */
	public ProgressBar progressBar;
	public int defaultImageResource;

	public OnlineImageLoaderView(final Context context)
	{
		super(context);
	}

	public void setImageUrl(final String url)
	{
		if (url == null)
		{
			showProgress(false);
			setImageResource(defaultImageResource);
			return;
		}
		showProgress(true);
		// Picasso delivers these callbacks on the main thread, so they can touch the spinner and
		// the image directly.
		OnlineImageView.with(getContext()).load(url).into(this, new Callback()
		{
			@Override
			public void onSuccess()
			{
				showProgress(false);
			}

			@Override
			public void onError()
			{
				showProgress(false);
				setImageResource(defaultImageResource);
			}
		});
	}

	private void showProgress(final boolean visible)
	{
		if (progressBar != null)
		{
			progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
