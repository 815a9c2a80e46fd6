/*
 * Shares the tapped item's "title" and "token" through the api AppUtils.share; the view's tag
 * holds the item position. Missing fields are passed as empty strings, and the api AppUtils is
 * fully qualified because the json AppUtils is imported.
 */
package com.calbevio.components;

import android.view.View;

import com.calbevio.json.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ItemShareClickListener implements View.OnClickListener {

    final AdsGridMe owner;

    ItemShareClickListener(AdsGridMe owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        final int position = (int) v.getTag();
        try {
            JSONObject item = owner.items.getJSONObject(position);
            com.calbevio.api.AppUtils.share(owner.activity, AppUtils.optStringOrEmpty(item, "title"), AppUtils.optStringOrEmpty(item, "token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
