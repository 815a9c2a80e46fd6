/*
 * Home-screen fragment that shows paged ads from the server. A new view first shows any JSON
 * cached in the static cachedAdsJson, then requests the first page. HomePagingListener moves
 * offset forward one page for more ads and back to zero for a reload, and HomeResponseHandler
 * receives each reply. One instance lives in a static field and is reused, with its activity
 * replaced on every getInstance call.
 */
package com.calbevio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welrivo.network.RequestParam;
import com.welrivo.utils.db.SettingsTable;
import com.calbevio.MainActivity;
import com.calbevio.R;
import com.calbevio.components.AdsRecycleView;
import com.calbevio.json.AppUtils;
import com.calbevio.api.ApiRequest;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public final class HomeFragment extends Fragment
{
	MainActivity activity;
	AdsRecycleView adsView;
	public static HomeFragment instance;
	/**
	 * Index of the first ad in the next request; it moves in steps of getItemSize.
	 */
	int offset = 0;
	private HomeFragment(MainActivity activity)
	{
		this.activity = activity;
		// A new instance starts without a cached list.
		cachedAdsJson = null;
	}

	public static HomeFragment getInstance(MainActivity activity)
	{
		if (instance == null)
		{
			instance = new HomeFragment(activity);
		}
		// Replaced even for an existing instance, so the fragment always works with the latest
		// activity.
		instance.activity = activity;
		return instance;
	}

	protected static String cachedAdsJson;
	public final void loadAds(boolean isPaging) {
		Vector params = new Vector();
		int ostan = SettingsTable.getInstance(activity).getInt("ostan");
		params.add(new RequestParam("ostan", String.valueOf(ostan)));
		// load is sent as "offset,count", e.g. "48,24" for the third page on a phone.
		params.add(new RequestParam("load", offset + "," + AppUtils.getItemSize()));
		
		ApiRequest req = new ApiRequest("http://www.ads-portal.example/engine/api/api11/loadAds.php", 1, activity, new HomeResponseHandler(this), params);
		// The offset is stored on the request as its tag.
		req.tag = offset;
		if (isPaging)
			req.setPaging();
		
		req.start();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View root = inflater.inflate(R.layout.fragment_home, null);
		adsView = (AdsRecycleView) root.findViewById(R.id.gvHome);
		adsView.set_Progress((ProgressBar) root.findViewById(R.id.pgLoading));
		try
		{
			// A malformed cache is ignored, and the view starts empty.
			if (cachedAdsJson != null && cachedAdsJson.length() > 0)
			{
				adsView.setItems(new JSONArray(cachedAdsJson));
				adsView.startRefresh();
			}
		}
		catch (JSONException e) {}

		adsView.setLoadind(true);
		// Every newly created view starts again from the first page.
		offset = 0;
		adsView.setup(activity, new HomePagingListener(this));
		loadAds(false);
		return root;
	}
}
