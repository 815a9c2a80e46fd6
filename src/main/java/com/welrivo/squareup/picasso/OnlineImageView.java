/*
 * Gives the app one Picasso instance backed by a shared memory cache, and an ImageView that loads
 * urls through it. with() must be used instead of Picasso.with, so that the custom cache is
 * installed before anything creates the default singleton; OnlineImageLoaderView goes through it
 * too.
 */
package com.welrivo.squareup.picasso;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * An ImageView that loads its picture from a url through Picasso, which caches it and drops the
 * stale load when a recycled view gets a new url.
 */
public class OnlineImageView extends ImageView
{
	/** The no-image drawable, shown while loading, on failure, and by callers without a url. */
	public int defaultImageResource = com.calbevio.R.drawable.ic_post_no_image400;

	/** The app's picture cache, a seventh of the heap as Picasso's own default. */
	private static final LruCache cache = new LruCache((int) (Runtime.getRuntime().maxMemory() / 7));
	/**
	 * Set once the singleton is in place. with() is synchronized, so two first calls cannot both
	 * try to install it, which Picasso rejects.
	 */
	private static boolean installed;

	/** The app's Picasso: the first call makes the singleton around the cache that getCache() hands out. */
	public static synchronized Picasso with(final Context context)
	{
		if (!installed)
		{
			Picasso.setSingletonInstance(new Picasso.Builder(context).memoryCache(cache).build());
			installed = true;
		}
		// Later calls skip the builder and return the installed singleton.
		return Picasso.with(context);
	}

	/** The picture cache, for callers that clear it. */
	public static LruCache getCache()
	{
		return cache;
	}

	public OnlineImageView(final Context context)
	{
		super(context);
	}

	public OnlineImageView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setImageUrl(final String url)
	{
		// The placeholder appears at once, so a recycled view does not keep showing the previous
		// url's picture while this one loads.
		with(getContext()).load(url).placeholder(defaultImageResource).error(defaultImageResource).into(this);
	}

	@Override
	public void setImageResource(final int resId)
	{
		// A recycled view may still have a load running for its previous url.
		with(getContext()).cancelRequest(this);
		// Cancelling first keeps a late result of the old load from overwriting the resource set
		// here.
		super.setImageResource(resId);
	}
}
