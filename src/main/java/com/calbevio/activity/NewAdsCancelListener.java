/*
 * Abandons the new ad form: the camera output path saved under "image_capture_saved" is set to an
 * empty string before the activity finishes.
 */
package com.calbevio.activity;

import android.view.View;

final class NewAdsCancelListener implements View.OnClickListener {
    final NewAdsActivity activity;

    NewAdsCancelListener(NewAdsActivity newAdsActivity) {
        activity = newAdsActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.preferences.setSetting("image_capture_saved", "");
        activity.finish();
    }
}
