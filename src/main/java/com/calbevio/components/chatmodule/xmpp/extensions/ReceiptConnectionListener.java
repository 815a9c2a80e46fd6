/*
 * Attaches a ReceiptManager to each XMPP connection created after this listener is registered, so
 * incoming read receipts are listened for on it.
 */
package com.calbevio.components.chatmodule.xmpp.extensions;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;

final class ReceiptConnectionListener implements ConnectionCreationListener {

    @Override
    public void connectionCreated(XMPPConnection connection) {
        ReceiptManager.getInstance(connection);
    }
}
