/*
 * Toggles the shown ad in the favorites table, then mirrors the result on the dialog's favorite
 * button and shows a matching toast.
 */
package com.calbevio.components;

import android.view.View;

import com.calbevio.R;
import com.calbevio.data.BasketTable;
import com.calbevio.json.AppUtils;

final class BookmarkClickListener implements View.OnClickListener {
    final ItemDetailDialog dialog;

    BookmarkClickListener(ItemDetailDialog itemDetailDialog) {
        dialog = itemDetailDialog;
    }

    @Override
    public final void onClick(View view) {
        // toggleFavorite returns true when the ad was added, so true selects the button; false
        // means the ad was removed and the button is cleared.
        if (BasketTable.getInstance(dialog.activity).toggleFavorite(dialog.adData)) {
            dialog.favoriteButton.setSelected(true);
            AppUtils.showToast(dialog.activity.getString(R.string.bookmark_added), dialog.activity);
            return;
        }
        AppUtils.showToast(dialog.activity.getString(R.string.bookmark_removed), dialog.activity);
        dialog.favoriteButton.setSelected(false);
    }
}
