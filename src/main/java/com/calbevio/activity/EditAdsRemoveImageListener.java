/*
 * Remove handler for one image row in EditAdsActivity. It drops the row from llImages, marks the
 * row that is now last as the main image, and records the row's tag as a deleted image id.
 */
package com.calbevio.activity;

import android.view.View;

import com.calbevio.R;

final class EditAdsRemoveImageListener implements View.OnClickListener {
    final EditAdsActivity activity;

    EditAdsRemoveImageListener(EditAdsActivity editAdsActivity) {
        activity = editAdsActivity;
    }

    @Override
    public final void onClick(View view) {
        // The button sits inside the image row, so its parent is the row to remove.
        View view1 = (View)view.getParent();
        activity.llImages.removeView(view1);
        // The last remaining image is marked as the main one
        if (activity.llImages.getChildCount() > 0) {
            View view2 = activity.llImages.getChildAt(-1 + activity.llImages.getChildCount());
            view2.setBackgroundResource(R.drawable.layout_message_bg_default);
            view2.findViewById(R.id.lblIsMain).setVisibility(View.VISIBLE);
        }
        // The tag holds the image id, and it is recorded even when the list is left empty.
        activity.deletedImageIds.addElement(view1.getTag().toString());
    }
}
