/*
 * Delete handler for an item of AdsGridMe. It asks for confirmation, and DeleteConfirmListener
 * then acts on the tapped position.
 */
package com.calbevio.components;

import android.view.View;

import com.calbevio.R;
import com.calbevio.json.AppUtils;

final class ItemDeleteClickListener implements View.OnClickListener {

    final AdsGridMe owner;

    ItemDeleteClickListener(AdsGridMe owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be an Integer index into owner.items.
        final int position = (int)v.getTag();

        // owner.deleteTitleRes is used as the string resource id for the title.
        String title = owner.activity.getString(owner.deleteTitleRes);
        // The message text is fixed; only the title changes with deleteTitleRes.
        String message = owner.activity.getString(R.string.dialog_delete_post);

        // Deletion happens only after the user confirms.
        AppUtils.showDialogWithAction(title, message, new DeleteConfirmListener(this, position), owner.activity);
    }
}
