/*
 * Last step of the ad lookup chain: AdsIdCallback posts it with the parsed reply, and it passes
 * the fragment on to ImageLoadRunnable for the ad's first picture.
 */
package com.calbevio.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.calbevio.json.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the UI thread. It shows the ad title and starts the image download.
 */
final class TitleUpdateRunnable implements Runnable {
    final AdsIdCallback owner;
    private final JSONObject json;
    private final TextView titleView;
    private final ImageView imageView;

    TitleUpdateRunnable(AdsIdCallback owner,
                        JSONObject json,
                        TextView titleView,
                        ImageView imageView) {
        this.owner = owner;
        this.json = json;
        this.titleView = titleView;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        // The title is set before the picture lookup, so it shows even when the reply has no
        // usable picture.
        String adsTitle = AppUtils.optStringOrEmpty(json, "title");
        this.titleView.setText(adsTitle);
        try {
            // The address is the first pic entry plus .jpg under a fixed image path. A missing or
            // empty pic array throws JSONException, and then no download starts. The download gets
            // its own thread because Android rejects network calls on the UI thread.
            Thread imageFetchThread = new Thread(new ImageLoadRunnable(this.owner.owner,
                    "http://www.classifieds.example/cdn/static/images/" + this.json.getJSONArray("pic").getString(0) + ".jpg",
                    this.imageView));
            imageFetchThread.start();
        } catch (JSONException e) {
        }
    }
}
