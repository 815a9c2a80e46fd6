/*
 * Keeps the send button in step with the chat input: enabled with the active icon while there is
 * text, disabled with the disabled icon when it is empty.
 */
package com.calbevio.components.chatmodule;

import android.text.Editable;
import android.text.TextWatcher;

import com.calbevio.R;

final class SendButtonStateWatcher implements TextWatcher {
    final MasterChatView chatView;

    SendButtonStateWatcher(final MasterChatView chatView){
        this.chatView = chatView;
    }

    @Override
    public final void afterTextChanged(Editable s){
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // s.length() alone decides it: deleting the last character, or the setText("") after a
        // send, leaves length 0 and disables the button.
        if (count > 0 || s.length() > 0) {
            chatView.send.setEnabled(true);
            chatView.send.setBackgroundResource(R.drawable.ic_action_content_send);

        } else {
            chatView.send.setEnabled(false);
            chatView.send.setBackgroundResource(R.drawable.ic_action_content_send_disabled);
        }

    }
}
