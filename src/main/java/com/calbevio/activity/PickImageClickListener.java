package com.calbevio.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Starts picking a gallery image, after discarding the current images.
 */
final class PickImageClickListener implements View.OnClickListener {
	final NewAdsActivity activity;
	
	PickImageClickListener(NewAdsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The photo dialog may not exist yet, so it is dismissed only if present.
		if (activity.photoDialog != null)
			activity.photoDialog.dismiss();
		
		activity.clearImages();
		// Clears the saved capture so it is not reused instead of the new pick.
		activity.preferences.setSetting("image_capture_saved", "");
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 identifies the picked-image result.
		activity.startActivityForResult(photoPickerIntent, 1);
	}
}
