/*
 * Receives delivery receipts registered through ReceiptManager in MasterChatView.setConnection and
 * only logs each one's sender, recipient and receipt id; nothing is stored or shown.
 */
package com.calbevio.components.chatmodule;

import com.calbevio.components.chatmodule.conversation.ChatLog;

import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

final class ReadReceiptListener implements ReceiptReceivedListener {
    final MasterChatView chatView;

    ReadReceiptListener(final MasterChatView chatView) {

        this.chatView = chatView;
    }

    @Override
    public final void onReceiptReceived(final String fromJid, final String toJid, final String receiptId) {
        ChatLog.log("Message Read Successfully -- "+fromJid+" -- "+toJid+" -- "+receiptId);
    }
}
