/*
 * Dialog for reporting an item: the user either picks a reason from a RadioGroup or, after
 * choosing "other", types a message. The constructor sizes the panel and its inner areas from the
 * screen width and wires the checked listener. onCreate wires Cancel and Send and applies fonts.
 * ReportCheckedListener, its animation listeners and SendClickListener read the package-private
 * fields activity, typeGroup, messageInput, scrollView and item, so these must be set before any
 * of those run.
 */
package com.calbevio.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrivo.utils.ui.UiUtils;
import com.calbevio.R;
import com.calbevio.json.AppUtils;

import org.json.JSONObject;

public final class ReportDialog extends Dialog {

    Activity activity;

    RadioGroup typeGroup;

    EditText messageInput;
    ScrollView scrollView;

    private LinearLayout container;
    private float textSize;

    private View.OnClickListener sendListener = new SendClickListener(this);
    private RadioGroup.OnCheckedChangeListener checkedListener = new ReportCheckedListener(this);

    JSONObject item;

    public ReportDialog(Activity activity, JSONObject item, float textSize) {
        super(activity);

        this.activity = activity;
        this.item = item;
        // The given size is enlarged by 5%.
        this.textSize = textSize * 1.05f;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);


        container = (LinearLayout) findViewById(R.id.llReport);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams((int) (UiUtils.getScreenWidth(activity) * (0.95)), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height equal to width gives a square panel: a 1080 px screen gives 1026 by 1026.
        containerParams.height = containerParams.width;
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);

        scrollView = (ScrollView) findViewById(R.id.svReport);
        LinearLayout innerContainer = (LinearLayout) findViewById(R.id.llReport2);

        // The inner area is 85% of screen width and 90% of that tall, so 918 by 826 on a 1080 px
        // screen.
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams((int) (UiUtils.getScreenWidth(activity) * (0.85)), ViewGroup.LayoutParams.WRAP_CONTENT);
        innerParams.height = (int) (innerParams.width * 0.9);
        innerParams.gravity = Gravity.CENTER;
        innerContainer.setLayoutParams(innerParams);

        messageInput = (EditText) findViewById(R.id.etMessage);

        // The message input gets the same size as the inner area, so the two can swap places in
        // the slide animation.
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams((int) (UiUtils.getScreenWidth(activity) * (0.85)), ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.height = (int) (messageParams.width * 0.9);
        messageParams.gravity = Gravity.CENTER;
        messageInput.setLayoutParams(messageParams);

        typeGroup = (RadioGroup) findViewById(R.id.gvReport);
        // Set here so that any selection can enable Send.
        typeGroup.setOnCheckedChangeListener(checkedListener);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCanceledOnTouchOutside(true);

        UiUtils.applyDialogStyle(this);
    }

    /**
     * Recursively sets the pixel text size on every TextView under group. Views tagged "i" get the
     * icon typeface; all others get the normal typeface.
     */
    private void applyFonts(ViewGroup group, Typeface typeface, float textSize, Typeface typefaceIcons) {

        int count = group.getChildCount();

        for (int i = 0; i < count; i++) {

            View child = group.getChildAt(i);
            Class childClass = child.getClass();

            // Containers are walked into, so nested TextViews and their subclasses are reached at
            // any depth.
            if (ViewGroup.class.isAssignableFrom(childClass)) {
                applyFonts((ViewGroup) child, typeface, textSize, typefaceIcons);
            } else if (TextView.class.isAssignableFrom(childClass)) {
                if (child.getTag() != null && child.getTag().toString().compareTo("i") == 0) {
                    ((TextView) child).setTypeface(typefaceIcons);
                    ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                } else {
                    ((TextView) child).setTypeface(typeface);
                    ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.btnCancel).setOnClickListener(new ReportCancelClickListener(this));
        findViewById(R.id.btnSend).setOnClickListener(sendListener);

        // Fonts are applied once, here, to everything under the outer panel, including the radio
        // buttons and the message input.
        applyFonts(container ,UiUtils.getTypeface(activity), textSize, AppUtils.getIconTypeface(activity));

    }
}
