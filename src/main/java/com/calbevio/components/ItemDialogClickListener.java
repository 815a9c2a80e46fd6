/*
 * Opens a CallOptionsDialog for the tapped item. The view's tag must hold the item's position in
 * the owner's items; a position with no JSON object there is ignored.
 */
package com.calbevio.components;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class ItemDialogClickListener implements View.OnClickListener {

    final AdsGridMe owner;

    ItemDialogClickListener(AdsGridMe owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final int position = (int) v.getTag();
        try {
            JSONObject item = owner.items.getJSONObject(position);
            new CallOptionsDialog(owner.activity, item, owner.textSize).show();
        } catch (JSONException e) {
            // Ignore
        }
    }
}
