/*
 * Static helpers that read a page's first picture and share an item through the system chooser,
 * plus an update check that starts the cache refreshes handled by UpdateCheckListener.
 */
package com.calbevio.api;

import android.app.Activity;
import android.content.Intent;

import com.calbevio.MainActivity;
import com.calbevio.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

	/**
	 * Returns the first entry of the "pic" array, or an empty string when the key is missing, is
	 * not an array, or the array is empty.
	 */
	public static String getFirstPicture(JSONObject page) {
		try {
			JSONArray pictures = page.getJSONArray("pic");
			if (pictures != null && pictures.length() > 0) {
				return pictures.getString(0);
			}
		} catch (JSONException e) {
			// nothing to do
		}
		return "";
	}

	public static void share(Activity activity, String title, String id) {
		String sShare = activity.getString(R.string.share);
		String shareText = title + "\nhttp://www.app-server.example/s/" + id;
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		activity.startActivity(Intent.createChooser(sendIntent, sShare));
	}

	/*
	 * Asks the server for the last update times and refreshes any cached data
	 * that is older.
	 */
	public final void checkUpdate(MainActivity act) {
		// This AppUtils instance goes to UpdateCheckListener, which passes it on to every
		// ResponseSaver it creates.
		ApiRequest request = new ApiRequest("http://www.app-server.example/engine/api/api1/api_last_update.php", act, new UpdateCheckListener(this, act));
		request.start();
	}

}
