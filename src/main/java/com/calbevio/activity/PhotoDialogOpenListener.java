/*
 * Creates a fresh PhotoChoiceDialog on every click, keeps it in the activity's photoDialog so
 * PhotoCaptureListener can dismiss it later, and shows it.
 */
package com.calbevio.activity;

import android.view.View;

final class PhotoDialogOpenListener implements View.OnClickListener {
    final NewAdsActivity activity;

    PhotoDialogOpenListener(NewAdsActivity newAdsActivity) {
        activity = newAdsActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.photoDialog = new PhotoChoiceDialog(activity, activity);
        activity.photoDialog.show();
    }
}
