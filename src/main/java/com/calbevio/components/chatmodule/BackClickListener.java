/*
 * Click handler for the header's back control; it closes the chat activity with finish().
 */
package com.calbevio.components.chatmodule;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final MasterChatView chatView;

    BackClickListener(final MasterChatView chatView) {
        this.chatView = chatView;
    }

    @Override
    public final void onClick(View v) {
        chatView.finish();
    }
}
