/*
 * Runs on the UI thread after a message arrives: refreshes the conversation list, filters it to
 * the given token and scrolls to the last row.
 */
package com.calbevio.components.chatmodule;

final class NewMessageRunnable implements Runnable {
    final MasterChatView chatView;
    private final String token;

    NewMessageRunnable(final MasterChatView chatView, final String token){
        this.chatView = chatView;
        this.token = token;
    }

    @Override
    public final void run() {
        chatView.conversationListAdapter.notifyDataSetChanged();
        chatView.conversationListAdapter.filterByToken(token);
        chatView.conversationList.setSelection(chatView.conversationListAdapter.getCount() - 1);
    }
}
