/*
 * Holds the chat token and the row's title and image views for one ad lookup. When the request is
 * built, it hands those views, together with the owning fragment, to AdImageCallback.
 */
package com.calbevio.ui;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

import com.welrivo.network.RequestParam;
import com.calbevio.api.ApiRequest;

/**
 * Only builds and starts an ApiRequest off the UI thread. Its result is handled by
 * AdImageCallback.
 */
public final class AdLookupTask extends AsyncTask<Void, Void, Void>
{
  final ChatListFragment owner;
  private ImageView imageView;
  private String token;
  private TextView titleView;
  
  public AdLookupTask(ChatListFragment chatListFragment, ImageView imageView, TextView titleView, String token)
  {
    this.owner = chatListFragment;
    this.imageView = imageView;
    this.titleView = titleView;
    this.token = token;
  }
  
  @Override
  protected final Void doInBackground(Void... voids)
  {
    Vector args = new Vector();
    // The chat's token is sent as the ad lookup key.
    args.addElement(new RequestParam("token", this.token));
    new ApiRequest("http://www.classifieds.example/engine/api/api16/fetchAdsId.php", 1, this.owner.activity, new AdImageCallback(this.owner, this.titleView, this.imageView), args).start();
    // Nothing waits for the request here: doInBackground returns right after start(), so
    // onPostExecute has no result to act on.
    return null;
  }
}
