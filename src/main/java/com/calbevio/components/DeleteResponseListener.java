/*
 * Handles the server's reply to an ad delete request. An empty or unparseable reply shows a
 * network error toast. When the JSON field delete is true, it removes the matching row from the
 * local ads table, dismisses the manage dialog and notifies that dialog's dismiss listener. The
 * dialog is reached through the chain ConfirmDeleteListener, DeleteClickListener, ManageAdDialog.
 */
package com.calbevio.components;

import com.welrivo.network.Request;
import com.calbevio.R;
import com.calbevio.api.ResponseListener;
import com.calbevio.components.chatmodule.database.MyAdsTable;
import com.calbevio.json.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteResponseListener implements ResponseListener {
    final ConfirmDeleteListener parent;

    DeleteResponseListener(ConfirmDeleteListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResponse(Request response, String body) {
        // Progress is hidden before any check, so it clears on every outcome, errors included.
        response.hideProgress();
        if (body == null || body.length() <= 0) {
            AppUtils.showToast(this.parent.parent.dialog.activity.getString(R.string.network_error_try_again), this.parent.parent.dialog.activity);
            return;
        }
        System.out.println("oooooo : " + body + " token : " + this.parent.parent.dialog.token);
        try {
            // A missing or non-boolean delete field throws JSONException and ends in the toast
            // below; a false value changes nothing.
            if (new JSONObject(body).getBoolean("delete")) {
                // quotes are doubled so the token stays inside the SQL string literal
                String token = String.valueOf(this.parent.parent.dialog.token);
                // The local row goes only now that the server has deleted the ad; it is matched by
                // the dialog's token field.
                MyAdsTable.getInstance(this.parent.parent.dialog.activity).deleteWhere("adsToken='" + token.replace("'", "''") + "'");
                this.parent.parent.dialog.dismiss();
                // backListener may be null; when set, it is told which dialog closed.
                if (this.parent.parent.dialog.backListener != null) {
                    this.parent.parent.dialog.backListener.onDismiss(this.parent.parent.dialog);
                }
            }
        } catch (JSONException e) {
            AppUtils.showToast(this.parent.parent.dialog.activity.getString(R.string.network_error_try_again), this.parent.parent.dialog.activity);
        }
    }
}
