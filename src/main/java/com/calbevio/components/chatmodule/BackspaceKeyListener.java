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
        // Action 0 is ACTION_DOWN. The input handles it like a hardware delete key.
        KeyEvent event = new KeyEvent(
                0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);

        chatView.chatConversation.dispatchKeyEvent(event);
    }
}
