/*
 * Opens the place picker from the menu; the chosen place goes to ProvinceSelectionListener.
 */
package com.calbevio.ui;

import android.view.View;

import com.calbevio.components.PlaceSelectDialog;

final class ProvinceSelectClickListener implements View.OnClickListener {
    final MyMenuFragment owner;

    ProvinceSelectClickListener(MyMenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        PlaceSelectDialog placeDialog = new PlaceSelectDialog(owner.activity,
                new ProvinceSelectionListener(this));
        // The back key and outside touches cannot close it; the selection callback dismisses it.
        placeDialog.setCancelable(false);
        placeDialog.show();
    }
}
