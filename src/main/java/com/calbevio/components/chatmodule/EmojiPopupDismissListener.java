/*
 * Resets the emoji button to the smiley icon whenever the emoji popup is dismissed, undoing the
 * keyboard icon set on open.
 */
package com.calbevio.components.chatmodule;

import android.widget.PopupWindow;

import com.calbevio.R;

final class EmojiPopupDismissListener implements PopupWindow.OnDismissListener {
    final MasterChatView chatView;

    EmojiPopupDismissListener(MasterChatView chatView){
        this.chatView = chatView;
    }

    @Override
    public final void onDismiss() {
        chatView.emojiButton.setImageResource(R.drawable.smiley);
    }
}
