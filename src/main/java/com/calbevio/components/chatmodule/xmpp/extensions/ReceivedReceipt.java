package com.calbevio.components.chatmodule.xmpp.extensions;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * XEP-0184 "received" delivery receipt carrying the id of the acknowledged message.
 */
public final class ReceivedReceipt implements PacketExtension {

    private String id;

    public ReceivedReceipt(String id) {
        this.id = id;
    }

    /**
     * Returns the root element name.
     * 
     * @return the element name.
     */
    @Override
    public String getElementName() {
        return "received";
    }

    /**
     * Returns the namespace of the extension.
     * 
     * @return the namespace
     */
    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    /**
     * Returns the XML representation of the PacketExtension.
     * 
     * @return the packet extension as XML.
     */
    @Override
    public CharSequence toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName()).append(" xmlns='").append(getNamespace()).append("'");
        // Produces e.g. <received xmlns='urn:xmpp:receipts' id='m1'/>; a null id prints as
        // id='null'.
        buf.append(" id='").append(id).append("'/>");
        return buf.toString();
    }
}
