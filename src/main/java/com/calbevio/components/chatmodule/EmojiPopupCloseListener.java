/*
 * When the emoji popup reports it closed, dismisses the popup window too, but only if it is still
 * showing, so an already dismissed popup is left alone.
 */
package com.calbevio.components.chatmodule;

import com.calbevio.components.emojicon.EmojiPopupCallback;
import com.calbevio.components.emojicon.EmojiconPopup;

final class EmojiPopupCloseListener implements EmojiPopupCallback {
    final MasterChatView chatView;
    private final EmojiconPopup popup;

    EmojiPopupCloseListener(MasterChatView chatView, EmojiconPopup popup){
        this.chatView = chatView;
        this.popup = popup;
    }

    @Override
    public final void onPopupClosed() {
        if(popup.isShowing())
            popup.dismiss();
    }
}
