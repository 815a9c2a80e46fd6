/*
 * Fills one chat row from a parsed ad: the title text first, then an image download into the row's
 * ImageView from a URL built from the ad's first picture name.
 */
package com.calbevio.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.welrivo.utils.image.ImageDownloader;
import com.calbevio.json.AppUtils;

/**
 * Runs on the UI thread. It sets the row title, then starts loading the ad's first picture.
 */
public final class AdTitleRunnable implements Runnable
{
  private final JSONObject adJson;
  final AdImageCallback callback;
  private final ImageView imageView;
  private final TextView titleView;
  
  AdTitleRunnable(AdImageCallback callback, JSONObject adJson, TextView titleView, ImageView imageView)
  {
    this.callback = callback;
    this.adJson = adJson;
    this.titleView = titleView;
    this.imageView = imageView;
  }
  
  @Override
  public final void run()
  {
    // The title is set before the picture step, so an ad with no usable picture still shows its
    // title.
    String title = AppUtils.optStringOrEmpty(this.adJson, "title");
    this.titleView.setText(title);
    try
    {
      // The URL is a fixed base, then the first entry of "pic", then ".jpg". A missing or empty
      // "pic" array throws here, which skips both the download and the 200 by 130 pixel sizing.
      String imageUrl = "http://www.classifieds.example/cdn/static/images/" + this.adJson.getJSONArray("pic").getString(0) + ".jpg";
      new ImageDownloader(this.callback.owner.activity, imageView, imageUrl).execute("");
      this.imageView.setLayoutParams(new RelativeLayout.LayoutParams(200, 130));
      return;
    }
    catch (JSONException e) {}
  }
}
