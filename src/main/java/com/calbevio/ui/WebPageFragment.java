/*
 * Shows a single web page in a WebView created anew on each onCreateView; the URL is fixed at
 * construction.
 */
package com.calbevio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calbevio.MainActivity;

public final class WebPageFragment extends Fragment {
	protected WebView webView;
	protected MainActivity activity;
	private String url;

	public WebPageFragment(MainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(activity);
		// An empty URL leaves the WebView blank; url must not be null, since length() is called on
		// it.
		if (url.length() > 0)
			webView.loadUrl(url);
		return webView;
	}

}
