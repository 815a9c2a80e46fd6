/*
 * Parses a delivery receipt element into a ReceivedReceipt carrying its id attribute and logs each
 * id as it is parsed. ConnectTask registers this provider for the urn:xmpp:receipts namespace.
 */
package com.calbevio.components.chatmodule.xmpp.extensions;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;

import com.calbevio.components.chatmodule.conversation.ChatLog;

public final class ReceivedReceiptProvider extends EmbeddedExtensionProvider {

    public ReceivedReceiptProvider() {

    }

    @Override
    protected PacketExtension createReturnExtension(
            String pelementName,
            final String pnamespace,
            @SuppressWarnings("rawtypes") Map pattributeMap,
            @SuppressWarnings("rawtypes") List pcontent) {

        // Logs the raw id before the cast; when the id attribute is absent, both the log line and
        // the receipt show null.
        ChatLog.log(">>>>>>>>>>>>> " + pattributeMap.get("id"));
        return new ReceivedReceipt((String) pattributeMap.get("id"));
    }
}
