/*
 * Builds the similar-items strip on the UI thread from a JSON array reply. It inflates a container
 * and adds one tappable card per item with a thumbnail, price and title. It then attaches the
 * container to the dialog's similarLayout and records the horizontal scroll view on the dialog.
 * Finally it schedules a scroll to the right end and applies the app font and scaled text size. An
 * empty array adds nothing, and any parse failure drops the whole strip without a message.
 */
package com.calbevio.components;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrivo.squareup.picasso.OnlineImageView;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.json.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SimilarItemsRunnable implements Runnable {
    final SimilarResponseListener listener;
    /**
     * Raw reply body; it is parsed only when run executes.
     */
    private final String json;

    SimilarItemsRunnable(SimilarResponseListener listener, String json) {
        this.listener = listener;
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            JSONArray items = new JSONArray(this.json);
            if (items.length() > 0) {
                int width;
                LinearLayout parent = (LinearLayout) this.listener.dialog.activity.getLayoutInflater().inflate(R.layout.similar_view, null);
                LinearLayout itemsLayout = (LinearLayout) parent.findViewById(R.id.llSimilar);
                // about four items per screen width on large screens, three otherwise
                if (AppUtils.isLargeScreen(this.listener.dialog.activity)) {
                    // For a 1080-pixel-wide screen, cards are 1080/4.05 = 266 pixels wide on large
                    // screens and 1080/3.05 = 354 otherwise.
                    width = (int) (UiUtils.getScreenWidth(this.listener.dialog.activity) / 4.05d);
                } else {
                    width = (int) (UiUtils.getScreenWidth(this.listener.dialog.activity) / 3.05f);
                }
                // Cards are 1.2 times as tall as wide, so a 354-wide card is 424 tall, and its
                // image takes 80% of that, 339 pixels.
                int height = (int) (width * 1.2f);
                for (int index = 0; index < items.length(); index++) {
                    // A non-object entry throws here, which ends the loop before the container is
                    // attached, so nothing is shown.
                    JSONObject item = items.getJSONObject(index);
                    LinearLayout itemView = (LinearLayout) this.listener.dialog.activity.getLayoutInflater().inflate(R.layout.similar_view_item, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                    // The item JSON rides on the card's tag so SimilarItemClickListener can read
                    // its token.
                    itemView.setTag(item);
                    itemView.setOnClickListener(new SimilarItemClickListener(this));
                    itemView.setLayoutParams(layoutParams);
                    OnlineImageView similarImage = (OnlineImageView) itemView.findViewById(R.id.iv);
                    // The image height starts at 0 and is then set to 80% of the card height;
                    // below, the image's parent gets the same height.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, 0);
                    params.height = (int) (height * 0.8f);
                    similarImage.setLayoutParams(params);
                    // The pic value is placed between the CDN thumbnail path and the .jpg suffix.
                    String path = AppUtils.optStringOrEmpty(item, "pic");
                    similarImage.setImageUrl("http://www.market.example/cdn/static/thumbnails/" + path + ".jpg");
                    TextView lblPrice = (TextView) itemView.findViewById(R.id.lblPrice);
                    String priceText = AppUtils.getPriceLabel(item, this.listener.dialog.priceRecord, this.listener.dialog.activity);
                    // When getPriceLabel returns the text null, the price label keeps its laid-out
                    // text.
                    if (priceText.compareTo("null") != 0) {
                        lblPrice.setText(priceText);
                    }
                    RelativeLayout ivParent = (RelativeLayout) itemView.findViewById(R.id.ivParent);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivParent.getLayoutParams();
                    lp.height = params.height;
                    ivParent.setLayoutParams(lp);
                    ((TextView) itemView.findViewById(R.id.lbl)).setText(AppUtils.optStringOrEmpty(item, "t"));
                    itemsLayout.addView(itemView);
                }
                // The container is attached only after every card is built, so a failure partway
                // leaves the dialog unchanged.
                this.listener.dialog.similarLayout.addView(parent);
                // horizontalScroll is looked up after attaching, then scrolled to the right end
                // 100 ms later by ScrollToEndRunnable.
                this.listener.dialog.horizontalScroll = (HorizontalScrollView) this.listener.dialog.findViewById(R.id.svSimilar);
                this.listener.dialog.horizontalScroll.postDelayed(new ScrollToEndRunnable(this), 100);
                // Font and text size apply to the whole similarLayout; the size is the screen
                // scale times the base text size.
                UiUtils.applyFont(this.listener.dialog.similarLayout, UiUtils.getTypeface(this.listener.dialog.activity),
                        UiUtils.getScreenScale(this.listener.dialog.activity) * UiUtils.baseTextSize);
            }
        } catch (JSONException e) {
        }
    }
}
