/*
 * Receives the ad lookup for one chat row and parses the body as a JSON object. It then posts an
 * AdTitleRunnable, carrying the row's title and image views, to the owning fragment's activity.
 */
package com.calbevio.ui;

import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.welrivo.network.Request;
import com.calbevio.api.ResponseListener;

public final class AdImageCallback implements ResponseListener
{
  final ChatListFragment owner;
  private final ImageView imageView;
  private final TextView titleView;
  
  AdImageCallback(ChatListFragment chatListFragment, TextView textView, ImageView imageView)
  {
    this.owner = chatListFragment;
    this.titleView = textView;
    this.imageView = imageView;
  }
  
  @Override
  public final void onResponse(Request request, String response)
  {
    // An empty or malformed response leaves the row's placeholder title.
    if ((response != null) && (response.length() > 0)) {
      try
      {
        JSONObject adJson = new JSONObject(response);
        // Posting through runOnUiThread makes the view update run on the UI thread, whichever
        // thread delivers the response.
        this.owner.activity.runOnUiThread(new AdTitleRunnable(this, adJson, this.titleView, this.imageView));
        return;
      }
      catch (JSONException e) {}
    }
  }
}
