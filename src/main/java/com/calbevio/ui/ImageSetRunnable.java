/*
 * Puts a bitmap into an image view and gives the view a fixed size.
 */
package com.calbevio.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class ImageSetRunnable implements Runnable {
    final OtherChatListFragment owner;
    private final ImageView imageView;
    private final Bitmap bitmap;

    ImageSetRunnable(OtherChatListFragment owner,
                     ImageView imageView,
                     Bitmap bitmap) {
        this.owner = owner;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.imageView.setImageBitmap(this.bitmap);
        // The size is 200 by 130 pixels, set as RelativeLayout params that replace whatever layout
        // params the view had.
        this.imageView.setLayoutParams(new RelativeLayout.LayoutParams(200, 130));
    }
}
