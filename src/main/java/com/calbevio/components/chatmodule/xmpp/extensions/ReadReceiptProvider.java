/*
 * Parses a read receipt element into a ReadReceipt holding its id attribute, taken from the
 * attribute map that the embedded provider base supplies; a missing id yields a receipt with a
 * null id.
 */
package com.calbevio.components.chatmodule.xmpp.extensions;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;

public final class ReadReceiptProvider extends EmbeddedExtensionProvider {

    @Override
    protected PacketExtension createReturnExtension(
            String pelementName,
            String pnamespace,
            @SuppressWarnings("rawtypes") Map pattributeMap,
            @SuppressWarnings("rawtypes") List pcontent) {
        return new ReadReceipt((String) pattributeMap.get("id"));
    }
}
