/*
 * Puts a chosen emoji into the chat input, replacing any selection or inserting at the cursor.
 */
package com.calbevio.components.chatmodule;

import com.calbevio.components.emojicon.EmojiSelectedCallback;
import com.calbevio.components.emojicon.model.Emojicon;

final class EmojiSelectListener  implements EmojiSelectedCallback {
    final MasterChatView chatView;

    EmojiSelectListener(MasterChatView chatView){
        this.chatView = chatView;
    }

    @Override
    public final void onEmojiSelected(Emojicon emojicon) {

        if (chatView.chatConversation == null || emojicon == null) {
            return;
        }

        int start = chatView.chatConversation.getSelectionStart();
        int end = chatView.chatConversation.getSelectionEnd();
        // A negative start means the input has no cursor, so the emoji goes at the end; min and
        // max handle a backwards selection, e.g. start 5 and end 2 replace characters 2 to 5.
        if (start < 0) {
            chatView.chatConversation.append(emojicon.getEmoji());
        } else {
            chatView.chatConversation.getText().replace(Math.min(start, end),
                    Math.max(start, end), emojicon.getEmoji(), 0,
                    emojicon.getEmoji().length());
        }
    }
}
