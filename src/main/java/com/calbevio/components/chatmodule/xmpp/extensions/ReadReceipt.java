package com.calbevio.components.chatmodule.xmpp.extensions;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Read receipt extension; id identifies the message it refers to and matches ReceiptManager's
 * filter namespace.
 */
public final class ReadReceipt implements PacketExtension {

    private String id;

    public ReadReceipt(String id) {
        this.id = id;
    }

    /**
     * Returns the id of the read receipt extension.
     * 
     * @return the id of the read receipt extension.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the root element name.
     * 
     * @return the element name.
     */
    @Override
    public String getElementName() {
        return "read";
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:read";
    }

    @Override
    public CharSequence toXML() {
        StringBuilder xml = new StringBuilder();
        xml.append("<").append(getElementName()).append(" xmlns='").append(getNamespace()).append("'");
        // Produces e.g. <read xmlns='urn:xmpp:read' id='m1'/>.
        xml.append(" id='").append(id).append("'/>");
        return xml.toString();
    }
}
