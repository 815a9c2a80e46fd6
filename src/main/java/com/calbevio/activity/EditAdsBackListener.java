/*
 * Click handler that calls the EditAdsActivity's onBackPressed, the same method the system back
 * key reaches.
 */
package com.calbevio.activity;

import android.view.View;

final class EditAdsBackListener implements View.OnClickListener {
    final EditAdsActivity activity;

    EditAdsBackListener(EditAdsActivity editAdsActivity) {
        activity = editAdsActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
