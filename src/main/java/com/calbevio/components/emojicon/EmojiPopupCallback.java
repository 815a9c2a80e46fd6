/*
 * EmojiconPopup calls this when its layout tracking sees the keyboard change from open to closed.
 */
package com.calbevio.components.emojicon;

/**
 * Told when the soft keyboard under the emoji panel closes.
 */
public interface EmojiPopupCallback {
    void onPopupClosed();
}
