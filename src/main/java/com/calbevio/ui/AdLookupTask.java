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
  final ChatListFragment ChatListFragment;
  private ImageView imageView;
  private String imageName;
  private TextView titleView;
  
  public AdLookupTask(ChatListFragment chatlistfragment, ImageView imageView, TextView tv, String img_name)
  {
    this.ChatListFragment = chatlistfragment;
    this.imageView = imageView;
    this.titleView = tv;
    this.imageName = img_name;
  }
  
  @Override
  protected final Void doInBackground(Void... voids)
  {
    Vector args = new Vector();
    // The chat's token is sent as the ad lookup key.
    args.addElement(new RequestParam("token", this.imageName));
    new ApiRequest("http://www.classifieds.example/engine/api/api16/fetchAdsId.php", 1, this.ChatListFragment.activity, new AdImageCallback(this.ChatListFragment, this.titleView, this.imageView), args).start();
    return null;
  }
}
