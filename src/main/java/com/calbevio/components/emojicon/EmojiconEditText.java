/*
 * EditText subclass with only the inflation constructor, so it can be declared in XML but cannot
 * be built from a context alone.
 */
package com.calbevio.components.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Chat input. Emoji are plain Unicode characters, which the system font draws.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
