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

/**
 * Pages over the dialog's picture names. Each page is a RelativeLayout holding the image and its
 * loading spinner.
 */
final class ImagePagerAdapter extends PagerAdapter {
    final ItemDetailDialog dialog;

    public ImagePagerAdapter(ItemDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void destroyItem(View arg0, int arg1, Object arg2) {
        this.dialog.imagePager.removeView((RelativeLayout) arg2);
    }

    @Override
    public final int getCount() {
        // Returns zero pages while no pictures are loaded.
        return this.dialog.pictures == null ? 0 : this.dialog.pictures.length();
    }

    @Override
    public final Object instantiateItem(View arg0, int arg1) {
        RelativeLayout rl = new RelativeLayout(this.dialog.activity);
        OnlineImageLoaderView iv = new OnlineImageLoaderView(this.dialog.activity);
        rl.addView(iv);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(-2, -2);
        // The image is 60% of the screen height, e.g. 1920 px gives 1152 px. The width follows the
        // dialog's scale factor.
        layoutParam.height = (int) (((double) UiUtils.getScreenHeight(this.dialog.activity)) * 0.6d);
        layoutParam.width = (int) (((float) UiUtils.getScreenWidth(this.dialog.activity)) * this.dialog.scaleFactor);
        layoutParam.addRule(10);
        iv.setLayoutParams(layoutParam);
        String imgPath = null;
        try {
            // On a bad entry imgPath stays null and is still passed to setImageUrl.
            imgPath = this.dialog.pictures.getString(arg1);
            imgPath = "http://www.market.example/cdn/static/images/" + imgPath + ".jpg";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressBar pb = new ProgressBar(this.dialog.activity);
        iv.progressBar = pb;
        rl.addView(pb);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(-2, -2);
        rlp.addRule(14);
        rlp.addRule(15);
        pb.setLayoutParams(rlp);
        ((ViewPager) arg0).addView(rl, 0);
        // The default image is set before the URL, so it is in place before loading starts.
        iv.defaultImageResource = R.drawable.ic_post_no_image400;
        iv.setImageUrl(imgPath);
        return rl;
    }

    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == ((RelativeLayout) arg1);
    }
}
