/*
 * Builds the untitled dialog in which the NewAdsActivity user chooses between the camera and the
 * gallery. It only lays out take_a_photo_form, styles it and wires its two buttons to the
 * activity's cameraListener and galleryListener, so what each choice does lives in those
 * listeners. Tapping outside the dialog cancels it.
 */
package com.calbevio.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;

final class PhotoChoiceDialog extends Dialog {
    private Button cameraButton;
    private Button galleryButton;
    final NewAdsActivity ownerActivity;

    public PhotoChoiceDialog(NewAdsActivity newAdsActivity, Context context) {
        super(context);
        ownerActivity = newAdsActivity;
        // Must come before setContentView, because Android rejects a window feature requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.take_a_photo_form);
        LinearLayout layout = (LinearLayout)findViewById(R.id.llPhotoTake);
        // The cast assumes llPhotoTake sits in a FrameLayout. The width is then sized from the
        // screen: a 1080-pixel screen gives 864.
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams)layout.getLayoutParams();
        // The dialog takes 80% of the screen width
        layoutParams.width = (int)(0.8F * UiUtils.getScreenWidth(newAdsActivity));
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(layoutParams);
        // A transparent window background leaves only the layout visible instead of the default
        // dialog background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraButton = (Button)findViewById(R.id.btnCamera);
        galleryButton = (Button)findViewById(R.id.btnGallery);
        // Passes the container, the activity's typeface and its textSize to UiUtils.applyFont.
        UiUtils.applyFont((ViewGroup)findViewById(R.id.llPhotoTake), UiUtils.getTypeface(ownerActivity), ownerActivity.textSize);
        galleryButton.setOnClickListener(ownerActivity.galleryListener);
        cameraButton.setOnClickListener(ownerActivity.cameraListener);
        setCanceledOnTouchOutside(true);
    }
}
