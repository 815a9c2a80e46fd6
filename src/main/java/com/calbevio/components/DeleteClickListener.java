/*
 * Handles the manage dialog's delete button by showing a confirmation dialog whose confirm action
 * is a ConfirmDeleteListener that sends the server delete request.
 */
package com.calbevio.components;

import android.view.View;

import com.calbevio.R;
import com.calbevio.json.AppUtils;

final class DeleteClickListener implements View.OnClickListener {
    final ManageAdDialog dialog;

    DeleteClickListener(ManageAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Nothing is deleted here; the request is sent only if the user confirms.
        AppUtils.showDialogWithAction(dialog.activity.getString(R.string.confirm_will_delete_ads), dialog.activity.getString(R.string.activity_remove_post_msg), new ConfirmDeleteListener(this), dialog.activity);
    }
}
