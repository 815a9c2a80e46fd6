/*
 * A plain TextView exposing only the constructor layout inflation calls, so it can be declared in
 * XML layouts.
 */
package com.calbevio.components.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a chat message. Emoji are plain Unicode characters, which the system font draws.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
