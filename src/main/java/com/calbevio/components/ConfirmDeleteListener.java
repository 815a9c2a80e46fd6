package com.calbevio.components;

import android.view.View;

import com.welrivo.network.RequestParam;
import com.calbevio.api.ApiRequest;
import com.calbevio.components.chatmodule.database.MyAdsTable;
import com.calbevio.json.AppUtils;

import java.util.Vector;

/**
 * Runs on confirm. It removes the local row first, then asks the server to delete by ads id.
 */
final class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener parent;

    ConfirmDeleteListener(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        // quotes are doubled so the token stays inside the SQL string literal
        String token = String.valueOf(AppUtils.optStringOrEmpty(this.parent.dialog.adData, "token"));
        // Local removal does not wait for the server reply.
        MyAdsTable.getInstance(this.parent.dialog.activity).deleteWhere("adsToken='" + token.replace("'", "''") + "'");
        Vector<RequestParam> values = new Vector<>();
        values.addElement(new RequestParam("ads_id", new StringBuilder(String.valueOf(this.parent.dialog.adsId)).toString()));
        ApiRequest apiRequest = new ApiRequest("http://www.market.example/engine/api/api7/deleteAds.php", 1, this.parent.dialog.activity, new DeleteResponseListener(this), values);
        // Progress is shown here and dismissed by DeleteResponseListener.
        apiRequest.showProgress();
        apiRequest.start();
    }
}
