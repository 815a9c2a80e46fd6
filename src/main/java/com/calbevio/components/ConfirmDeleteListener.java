package com.calbevio.components;

import android.view.View;

import com.welrivo.network.RequestParam;
import com.calbevio.api.ApiRequest;

import java.util.Vector;

/**
 * Runs on confirm. It asks the server to delete by ads id; DeleteResponseListener removes the local
 * row once the server has deleted the ad.
 */
final class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener parent;

    ConfirmDeleteListener(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        Vector<RequestParam> values = new Vector<>();
        values.addElement(new RequestParam("ads_id", String.valueOf(this.parent.dialog.adsId)));
        ApiRequest apiRequest = new ApiRequest("http://www.market.example/engine/api/api7/deleteAds.php", 1, this.parent.dialog.activity, new DeleteResponseListener(this), values);
        // Progress is shown here and dismissed by DeleteResponseListener.
        apiRequest.showProgress();
        apiRequest.start();
    }
}
