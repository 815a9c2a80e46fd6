/*
 * Starts the ad lookup for one token. The background step sends the token as a request parameter
 * and registers an AdsIdCallback, which later writes the reply into the supplied title and image
 * views.
 */
package com.calbevio.ui;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivo.network.RequestParam;
import com.calbevio.api.ApiRequest;

import java.util.Vector;

final class AdsIdFetchTask extends AsyncTask {
    private ImageView imageView;
    private TextView titleView;
    private String token;
    final OtherChatListFragment owner;

    public AdsIdFetchTask(OtherChatListFragment owner,
                          ImageView imageView,
                          TextView titleView,
                          String token) {
        super();
        this.owner = owner;
        this.imageView = imageView;
        this.titleView = titleView;
        this.token = token;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        Vector<RequestParam> params = new Vector<>();
        params.addElement(new RequestParam("token", this.token));
        new ApiRequest("http://www.classifieds.example/engine/api/api16/fetchAdsId.php", 1, owner.activity, new AdsIdCallback(owner,
                titleView,
                imageView), params).start();
        // Always null, because the reply reaches the views through the callback chain rather than
        // through the task result.
        return null;
    }
}
