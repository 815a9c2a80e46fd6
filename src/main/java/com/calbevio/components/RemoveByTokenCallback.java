package com.calbevio.components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calbevio.json.AppUtils;

/**
 * Removes every item whose "token" equals the given token, then refreshes the grid.
 */
final class RemoveByTokenCallback implements Callback {

    final AdsGridMe owner;
    private final String token;

    RemoveByTokenCallback(AdsGridMe owner, String token) {
        this.owner = owner;
        this.token = token;
    }

    @Override
    public void call() {
        // Remove from list
        JSONArray newArray = new JSONArray();
        // itemObjects has already lost this many entries, so an item's index there is that much lower.
        int removed = 0;
        for (int index = 0; index < owner.items.length(); index++) {

            boolean remove = false;
            try {
                JSONObject obj = owner.items.getJSONObject(index);

                // Check token
                String objToken = AppUtils.optStringOrEmpty(obj, "token");
                // Items without a token compare as the empty string.
                if (token.compareTo(objToken) == 0) {
                    // itemObjects loses the same entry only when it is long enough to have one.
                    if (owner.itemObjects.size() > index - removed) {
                        owner.itemObjects.remove(index - removed++);
                    }
                    remove = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // An entry that is not an object is dropped too, because this copy fails as well.
            if (!remove) {
                try {
                    newArray.put(owner.items.getJSONObject(index));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The array is replaced before notifying, so counts match the new contents.
        owner.items = newArray;
        owner.adapter.notifyDataSetChanged();
    }
}
