/*
 * Confirms deletion of one basket entry. It removes the row from BasketTable by the item's
 * "table_id", rebuilds the owner's items array without that position, drops the matching entry
 * from itemObjects, and then notifies the adapter.
 */
package com.calbevio.components;

import android.view.View;

import com.welrivo.utils.common.NumberUtils;
import com.calbevio.data.BasketTable;
import com.calbevio.json.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DeleteConfirmListener implements View.OnClickListener {

    private final int position;
    final ItemDeleteClickListener owner;

    DeleteConfirmListener(ItemDeleteClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            JSONObject item = owner.owner.items.getJSONObject(position);

            // A missing or non-numeric "table_id" becomes 0.
            BasketTable.getInstance(owner.owner.activity).deleteById(NumberUtils.parseIntOr(AppUtils.optStringOrEmpty(item, "table_id"), 0));

            JSONArray newArray = new JSONArray();
            for (int index = 0; index < owner.owner.items.length(); index++) {

                if (index == position) {
                    // itemObjects is kept in step with items, index for index.
                    owner.owner.itemObjects.remove(index);
                } else {
                    newArray.put(owner.owner.items.getJSONObject(index));
                }
            }
            owner.owner.items = newArray;
            owner.owner.adapter.notifyDataSetChanged();

        } catch (JSONException e) {
        }
    }
}
