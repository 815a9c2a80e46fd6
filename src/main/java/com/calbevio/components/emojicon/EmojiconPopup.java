/*
 * Tracks the soft keyboard by measuring the root view's visible frame on each global layout, and
 * keeps the panel's height equal to the measured keyboard. openKeyboard can defer showing the
 * panel until onGlobalLayout sees the keyboard come up. The popup callback fires when a layout
 * shows the keyboard closed again. Emoji taps and the delete key go to the listeners set through
 * the three setListener overloads. Nothing is tracked until init() is called, and until then the
 * height stays at the 250dp default.
 */
package com.calbevio.components.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calbevio.components.emojicon.model.Emojicon;

/**
 * Emoji panel shown at the bottom of the screen in place of the soft keyboard: a delete key over
 * a grid of emoji. It is not focusable, so it lies over the keyboard while the input keeps the
 * focus, and it takes the keyboard's height, which init() tracks from the root view's layout.
 */
public class EmojiconPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private final View rootView;
    private final Context context;
    /**
     * The adapter and the click handler share this array, so a grid position indexes it directly.
     */
    private final Emojicon[] emojicons = Emojicon.getAll();

    /**
     * Starts at 250dp and is replaced by the measured height once a keyboard is seen.
     */
    private int keyboardHeight;
    /**
     * Changes only on transitions in onGlobalLayout, so the open and close effects run once per
     * change.
     */
    private boolean keyboardOpen;
    /** Height the window loses while the keyboard is closed (e.g. the navigation bar). */
    private int closedGap;
    /** Set by openKeyboard(): show the panel as soon as the keyboard is up. */
    private boolean showWhenOpen;

    private EmojiPopupCallback popupCallback;
    private EmojiSelectedCallback selectedCallback;
    private BackspaceCallback backspaceCallback;

    public EmojiconPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        this.context = context;
        setContentView(createView());
        // Default height until a keyboard has been measured.
        keyboardHeight = dp(250);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(keyboardHeight);
    }

    private View createView() {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(238, 238, 238));

        ImageButton backspace = new ImageButton(context);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setBackgroundColor(Color.TRANSPARENT);
        backspace.setOnClickListener(this);
        LinearLayout.LayoutParams backspaceParams = new LinearLayout.LayoutParams(dp(56), dp(40));
        // END places the delete key at the trailing edge, which is the left side in right-to-left
        // layouts.
        backspaceParams.gravity = Gravity.END;
        panel.addView(backspace, backspaceParams);

        GridView grid = new GridView(context);
        grid.setColumnWidth(dp(48));
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new EmojiconAdapter(context, emojicons));
        grid.setOnItemClickListener(this);
        // A height of zero with weight 1 lets the grid take all the height left below the delete
        // key.
        panel.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return panel;
    }

    private int dp(int value) {
        // For example, dp(250) is 750px at density 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Starts following the soft keyboard through the root view's layout changes.
     */
    public void init() {
        // Until this is called, keyboardOpen stays false and the height stays at its default.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // The height hidden below the visible frame: the keyboard plus any bar.
        int hidden = rootView.getRootView().getHeight() - visible.bottom;
        // Bars take a little height; more than 100dp beyond that is the keyboard.
        if (hidden - closedGap > dp(100)) {
            // Worked example at density 3, where dp(100) is 300: with a 1920px root and the
            // keyboard closed, a visible bottom of 1776 sets closedGap to 144. With the keyboard
            // up and a bottom of 1000, hidden is 920, and 920 - 144 = 776 > 300, so keyboardHeight
            // becomes 776.
            keyboardHeight = hidden - closedGap;
            setHeight(keyboardHeight);
            if (isShowing()) {
                // Passing -1 keeps the current width and resizes only the height of the window
                // already on screen.
                update(-1, keyboardHeight);
            }
            // Runs only on the change from closed to open, so a pending openKeyboard request shows
            // the panel once.
            if (!keyboardOpen) {
                keyboardOpen = true;
                if (showWhenOpen) {
                    showWhenOpen = false;
                    showAtBottom();
                }
            }
        } else {
            // Kept as the bars' share of the height, to subtract next time; it is clamped at 0
            // when the frame reaches past the root's bottom.
            closedGap = Math.max(hidden, 0);
            // Fires only on the change from open to closed, not on every layout.
            if (keyboardOpen) {
                keyboardOpen = false;
                if (popupCallback != null) {
                    popupCallback.onPopupClosed();
                }
            }
        }
    }

    private void showAtBottom() {
        // The guard stops showAtLocation from being called again on a window that is already
        // shown.
        if (!isShowing()) {
            showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Each overload replaces the listener of its own kind, and passing null turns that event off.
     */
    public void setListener(EmojiPopupCallback callback) {
        popupCallback = callback;
    }

    public void setListener(EmojiSelectedCallback callback) {
        selectedCallback = callback;
    }

    public void setListener(BackspaceCallback callback) {
        backspaceCallback = callback;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    /**
     * Puts the panel in the open keyboard's place. The keyboard stays up under it, so the screen
     * keeps its layout; dismissing the panel shows the keys again.
     */
    public void closeKeyboard() {
        // Shows the panel even when no keyboard is open, using the last measured or the default
        // height.
        showAtBottom();
    }

    /**
     * For a keyboard the caller is about to request: the panel shows over it once it is up.
     */
    public void openKeyboard() {
        // If the keyboard is already up, the panel shows now; otherwise the flag waits for
        // onGlobalLayout to see the keyboard rise.
        if (keyboardOpen) {
            showAtBottom();
        } else {
            showWhenOpen = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectedCallback != null) {
            // The position indexes emojicons directly because the adapter was built from the same
            // array.
            selectedCallback.onEmojiSelected(emojicons[position]);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap is ignored.
        if (backspaceCallback != null) {
            backspaceCallback.onBackspace();
        }
    }
}
