/*
 * EmojiconPopup calls this once for each tap on its delete button.
 */
package com.calbevio.components.emojicon;

/**
 * Told when the delete key of the emoji panel is tapped.
 */
public interface BackspaceCallback {
    void onBackspace();
}
