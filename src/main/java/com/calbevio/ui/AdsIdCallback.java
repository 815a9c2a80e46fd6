/*
 * Receives the reply of the ad lookup started by AdsIdFetchTask, parses it as JSON and posts a
 * TitleUpdateRunnable to the UI thread, which fills the given title and image views.
 */
package com.calbevio.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.welrivo.network.Request;
import com.calbevio.api.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class AdsIdCallback implements ResponseListener {
    final OtherChatListFragment owner;
    private final TextView titleView;
    private final ImageView imageView;

    AdsIdCallback(OtherChatListFragment owner,
                  TextView titleView,
                  ImageView imageView) {
        this.owner = owner;
        this.titleView = titleView;
        this.imageView = imageView;
    }

    @Override
    public final void onResponse(Request request, String jsonStr) {
        // A null or empty body is ignored, and a body that is not a JSON object is dropped in the
        // catch, so the views keep what they showed.
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                owner.activity.runOnUiThread(new TitleUpdateRunnable(this,new JSONObject(jsonStr),
                        this.titleView,
                        this.imageView));
            } catch (JSONException e) {
            }
        }
    }
}
