/*
 * Passes a non-empty similar-items reply to the UI thread, where SimilarItemsRunnable builds the
 * strip; null or empty replies are ignored.
 */
package com.calbevio.components;

import com.welrivo.network.Request;
import com.calbevio.api.ResponseListener;

final class SimilarResponseListener implements ResponseListener {
    final ItemDetailDialog dialog;

    SimilarResponseListener(ItemDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(Request response, String body) {
        if (body != null && body.length() > 0) {
            this.dialog.activity.runOnUiThread(new SimilarItemsRunnable(this, body));
        }
    }
}
