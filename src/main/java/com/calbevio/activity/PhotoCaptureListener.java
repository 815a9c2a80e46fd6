/*
 * Starts the camera for the NewAdsActivity form. It dismisses the photo choice dialog if one is
 * open, calls clearImages, gets a new output uri, saves its path and launches a capture activity
 * with request code 2.
 */
package com.calbevio.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

final class PhotoCaptureListener implements View.OnClickListener {
    final NewAdsActivity activity;

    PhotoCaptureListener(NewAdsActivity newAdsActivity) {
        activity = newAdsActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.photoDialog != null)
            activity.photoDialog.dismiss();
        activity.clearImages();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = NewAdsActivity.getOutputMediaUri();
        // Remember where the camera writes the photo so the result can be read back
        activity.preferences.setSetting("image_capture_saved", uri.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            intent.putExtra("return-data", true);
            // If no app handles the capture intent, the exception is dropped, and the earlier
            // clearImages call and the saved path stay in effect.
            activity.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) { }
    }
}
