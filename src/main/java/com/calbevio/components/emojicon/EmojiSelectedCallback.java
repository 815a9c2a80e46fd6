/*
 * EmojiconPopup passes the Emojicon of the tapped grid cell to this callback.
 */
package com.calbevio.components.emojicon;

import com.calbevio.components.emojicon.model.Emojicon;

/**
 * Told which emoji was tapped in the emoji panel.
 */
public interface EmojiSelectedCallback {
    void onEmojiSelected(Emojicon emojicon);
}
