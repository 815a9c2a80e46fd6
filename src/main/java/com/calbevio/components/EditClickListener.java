/*
 * Opens the ad editor from the manage dialog. It stores the ad token under RELOAD_DETAIL_TOKEN and
 * empties SAVED_EDIT_OBJ in the settings table. It then copies the e and s fields of the details
 * JSON into adData when they are non-empty. Finally it passes adData as the object extra to
 * EditAdsActivity and dismisses the dialog.
 */
package com.calbevio.components;

import android.content.Intent;
import android.view.View;

import com.welrivo.utils.db.SettingsTable;
import com.calbevio.MainActivity;
import com.calbevio.activity.EditAdsActivity;
import com.calbevio.json.AppUtils;

import org.json.JSONException;

final class EditClickListener implements View.OnClickListener {
    final ManageAdDialog dialog;

    EditClickListener(ManageAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        SettingsTable settings = SettingsTable.getInstance(this.dialog.activity);
        settings.setSetting("RELOAD_DETAIL_TOKEN", this.dialog.token);
        settings.setSetting("SAVED_EDIT_OBJ", "");
        Intent i = new Intent(this.dialog.activity, EditAdsActivity.class);
        try {
            // In the shown constructors only the JSON form sets details; with the token-only form
            // this block is skipped and adData is sent as it is.
            if (this.dialog.details != null) {
                String extras = AppUtils.optStringOrEmpty(this.dialog.details, "e");
                if (extras != null && extras.length() > 0) {
                    // put changes the dialog's own adData in place, so the copied fields stay on
                    // it after this click.
                    this.dialog.adData.put("e", extras);
                }
                String state = AppUtils.optStringOrEmpty(this.dialog.details, "s");
                if (state != null && state.length() > 0) {
                    this.dialog.adData.put("s", state);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The editor receives the ad as serialized JSON text under the object extra.
        i.putExtra("object", this.dialog.adData.toString());
        if (MainActivity.class == this.dialog.activity.getClass()) {
            ((MainActivity) this.dialog.activity).startActivity(i);
        } else {
            this.dialog.activity.startActivity(i);
        }
        this.dialog.dismiss();
    }
}
