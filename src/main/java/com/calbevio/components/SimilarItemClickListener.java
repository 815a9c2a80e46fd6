/*
 * Opens a new item detail dialog for a tapped similar item, using the token field of the JSON
 * object that SimilarItemsRunnable stored as the view's tag.
 */
package com.calbevio.components;

import android.view.View;

import com.calbevio.json.AppUtils;

import org.json.JSONObject;

final class SimilarItemClickListener implements View.OnClickListener {
    final SimilarItemsRunnable parent;

    SimilarItemClickListener(SimilarItemsRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View view) {
        ItemDetailDialog dialog = new ItemDetailDialog(this.parent.listener.dialog.activity, AppUtils.optStringOrEmpty((JSONObject) view.getTag(), "token"));
        dialog.show();
    }
}
