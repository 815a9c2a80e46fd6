/*
 * Supplies ViewPager pages for the detail dialog's picture array. Each page is a RelativeLayout
 * holding an online image view sized to 60% of screen height by screen width times the dialog's
 * scaleFactor. It also holds a centred progress bar that the image view keeps a reference to.
 * Image names from the JSON array become full CDN .jpg URLs. Pages are inserted at index 0 of the
 * pager and removed from the dialog's imagePager when destroyed.
 */
package com.calbevio.components;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welrivo.squareup.picasso.OnlineImageLoaderView;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;

import org.json.JSONException;

final class ImagePagerAdapter extends PagerAdapter {
    final ItemDetailDialog dialog;

    public ImagePagerAdapter(ItemDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        // object is the RelativeLayout page that instantiateItem returned for this position.
        this.dialog.imagePager.removeView((RelativeLayout) object);
    }

    @Override
    public final int getCount() {
        // A null picture array yields zero pages instead of throwing.
        return this.dialog.pictures == null ? 0 : this.dialog.pictures.length();
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        RelativeLayout page = new RelativeLayout(this.dialog.activity);
        OnlineImageLoaderView imageView = new OnlineImageLoaderView(this.dialog.activity);
        page.addView(imageView);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Example: on a 1920-pixel-high screen the image box is 1152 pixels tall; with a
        // 1080-pixel width and a scaleFactor of 0.9 it is 972 wide.
        layoutParam.height = (int) (UiUtils.getScreenHeight(this.dialog.activity) * 0.6d);
        layoutParam.width = (int) (UiUtils.getScreenWidth(this.dialog.activity) * this.dialog.scaleFactor);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageView.setLayoutParams(layoutParam);
        String imgPath = null;
        try {
            // If the entry cannot be read as a string, imgPath stays null and that null is what
            // setImageUrl receives below.
            imgPath = this.dialog.pictures.getString(position);
            imgPath = "http://www.market.example/cdn/static/images/" + imgPath + ".jpg";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressBar progressBar = new ProgressBar(this.dialog.activity);
        imageView.progressBar = progressBar;
        page.addView(progressBar);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar.setLayoutParams(rlp);
        ((ViewPager) container).addView(page, 0);
        imageView.defaultImageResource = R.drawable.ic_post_no_image400;
        // The URL is set last, after the progress bar and the fallback drawable are attached to
        // the image view.
        imageView.setImageUrl(imgPath);
        return page;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with the layout returned from instantiateItem.
        return view == ((RelativeLayout) object);
    }
}
