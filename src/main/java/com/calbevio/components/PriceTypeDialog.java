/*
 * Shows a chooser listing the price types in a TableRecord's jsonArray, one tappable TextView per
 * entry labelled with its "price_name". Tapping a row stores that entry's JSONObject, calls the
 * listener's onPriceTypeSelected with the dialog so it can read getSelectedPrice, and then closes
 * the dialog. All layout is built in the constructor.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrivo.utils.common.NumberUtils;
import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.data.TableRecord;
import com.calbevio.json.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PriceTypeDialog extends Dialog implements View.OnClickListener {

    private LinearLayout container;
    private Activity activity;
    private float textSize;
    private PriceTypeListener listener;
    private TableRecord data;

    private JSONObject selectedPrice;

    public PriceTypeDialog(Activity activity, PriceTypeListener listener, TableRecord data) {
        super(activity);

        this.activity = activity;
        this.listener = listener;
        this.data = data;


        // Text size is the base size scaled by the screen scale.
        this.textSize = UiUtils.getScreenScale(this.activity) * UiUtils.baseTextSize;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_price_type);


        container = (LinearLayout) findViewById(R.id.llPriceType);

        // The panel is 95% of screen width and centered.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams((int) (UiUtils.getScreenWidth(this.activity) * (0.95)), ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);

        int dp = NumberUtils.dpToPx(10, this.activity);

        // Entries are added from last to first, so the list shows in reverse array order.
        for (int index = this.data.jsonArray.length()-1;index >= 0 ;index--)
        {
            TextView item = new TextView(this.activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dp;
            params.leftMargin = dp;
            item.setLayoutParams(params);
            item.setBackgroundResource(R.drawable.rbtn_bg_light);
            item.setPadding(dp, dp, dp, dp);
            try {
                item.setText(AppUtils.optStringOrEmpty(this.data.jsonArray.getJSONObject(index), "price_name"));
                // The tag carries the whole entry, which onClick returns as the selection. On a
                // JSON error the row stays blank and untagged, and tapping it selects null.
                item.setTag(this.data.jsonArray.getJSONObject(index));
            } catch (JSONException e) {
                // Ignore
            }
            item.setGravity(Gravity.RIGHT);
            item.setOnClickListener(this);
            container.addView(item);
        }

        // Runs after all rows are added, so they get the font and size too.
        UiUtils.applyFont(container, UiUtils.getTypeface(activity), textSize);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCanceledOnTouchOutside(true);

        UiUtils.applyDialogStyle(this);
    }

    public JSONObject getSelectedPrice() {
        return this.selectedPrice;
    }

    @Override
    public void onClick(View view) {
        // Return type of price
        this.selectedPrice = (JSONObject) view.getTag();
        // The selection is stored first, so getSelectedPrice is already set when the listener
        // runs.
        this.listener.onPriceTypeSelected(this);
        dismiss();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
