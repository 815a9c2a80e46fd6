/*
 * Downloads a bitmap from the given address and passes it, with the target view, to the fragment's
 * setAdImage. TitleUpdateRunnable runs it on a new thread, which keeps the download off the UI
 * thread.
 */
package com.calbevio.ui;

import android.widget.ImageView;

import com.welrivo.utils.common.BitmapUtils;

final class ImageLoadRunnable implements Runnable {
    final OtherChatListFragment owner;
    private final String url;
    private final ImageView imageView;

    ImageLoadRunnable(OtherChatListFragment owner,
                      String url,
                      ImageView imageView) {
        this.owner = owner;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        owner.setAdImage(this.imageView, BitmapUtils.downloadBitmap(this.url));
    }
}
