/*
 * Forwards backspace presses from the emoji keyboard to the chat input as a synthetic delete-key
 * event.
 */
package com.calbevio.components.chatmodule;

import android.view.KeyEvent;

import com.calbevio.components.emojicon.BackspaceCallback;

final class BackspaceKeyListener implements BackspaceCallback {
    final MasterChatView chatView;

    BackspaceKeyListener(final MasterChatView chatView){
        this.chatView = chatView;
    }

    @Override
    public final void onBackspace() {
        // The input handles it like the soft keyboard's delete key.
        KeyEvent event = new KeyEvent(
                0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

        // Only the key-down event is dispatched, with zero down and event times.
        chatView.chatConversation.dispatchKeyEvent(event);
    }
}
