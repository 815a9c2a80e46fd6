/*
 * Posted to the UI thread by MasterChatView.dismissDialog: it closes the wait dialog and enables
 * the chat input and emoji button when keyboard is true, or disables both when false.
 */
package com.calbevio.components.chatmodule;

final class DismissDialogRunnable implements Runnable {
    final MasterChatView chatView;
    private final boolean keyboard;

    DismissDialogRunnable(final MasterChatView chatView, final boolean keyboard) {

        this.chatView = chatView;
        this.keyboard = keyboard;
    }

    @Override
    public final void run() {
        chatView.waitDialog.dismiss();
        if(keyboard) {
            chatView.chatConversation.setEnabled(true);
            chatView.emojiButton.setEnabled(true);
        }
        else {
            chatView.chatConversation.setEnabled(false);
            chatView.emojiButton.setEnabled(false);
        }
    }
}
