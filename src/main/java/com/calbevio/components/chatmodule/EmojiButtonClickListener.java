/*
 * Toggles between the soft keyboard and the emoji popup from the emoji button. While the popup is
 * showing, a click dismisses it, and the dismiss listener set in MasterChatView puts back the
 * smiley icon; otherwise the button switches to the keyboard icon.
 */
package com.calbevio.components.chatmodule;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calbevio.R;

final class EmojiButtonClickListener implements View.OnClickListener {
    final MasterChatView chatView;

    EmojiButtonClickListener(MasterChatView chatView){
        this.chatView = chatView;
    }

    @Override
    public final void onClick(View v) {

        if(!chatView.popup.isShowing()){

            if(chatView.popup.isKeyboardOpen()){
                chatView.popup.closeKeyboard();
                chatView.emojiButton.setImageResource(R.drawable.ic_action_keyboard);
            }
            else{
                // Focusable in touch mode lets requestFocus succeed on a touch device, so the soft
                // input has a target.
                chatView.chatConversation.setFocusableInTouchMode(true);
                chatView.chatConversation.requestFocus();
                chatView.popup.openKeyboard();
                InputMethodManager imm = (InputMethodManager)chatView.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(chatView.chatConversation, InputMethodManager.SHOW_IMPLICIT);
                chatView.emojiButton.setImageResource(R.drawable.ic_action_keyboard);
            }
        }

        else{
            chatView.popup.dismiss();
        }
    }
}
