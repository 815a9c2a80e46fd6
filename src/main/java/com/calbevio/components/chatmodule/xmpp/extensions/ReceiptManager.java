package com.calbevio.components.chatmodule.xmpp.extensions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

/**
 * One manager per connection, forwarding incoming read receipts to every registered listener.
 */
public final class ReceiptManager implements PacketListener {

    /**
     * Weak keys keep this map from holding a connection alive.
     */
    private static Map connectionManagers = Collections.synchronizedMap(new WeakHashMap());

    /**
     * A listener added twice is held only once.
     */
    private Set listeners = Collections.synchronizedSet(new HashSet());

    static {
        // Runs when the class is first loaded; connections created earlier get a manager only
        // through getInstance.
        XMPPConnection.addConnectionCreationListener(new ReceiptConnectionListener());
    }

    private ReceiptManager(XMPPConnection connection) {
        ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
        sdm.addFeature("urn:xmpp:read");

        // Only called from getInstance, whose lock keeps two managers from being made for one
        // connection.
        connectionManagers.put(connection, this);

        // Listen for packets carrying a read receipt.
        connection.addPacketListener(this, new PacketExtensionFilter("urn:xmpp:read"));
    }

    /**
     * Retrieves a {@link ReceiptManager} for the specified {@link XMPPConnection}, creating one if it doesn't already
     * exist.
     * 
     * @param connection
     *            The connection the manager is attached to.
     * @return The new or existing manager.
     */
    public static synchronized ReceiptManager getInstance(XMPPConnection connection) {
        ReceiptManager manager = (ReceiptManager) connectionManagers.get(connection);

        if (manager == null) {
            manager = new ReceiptManager(connection);
        }

        return manager;
    }

    /**
     * Registers a listener to receive read receipt events.
     * 
     * @param listener
     *            The read receipt listener.
     */
    public void addListener(ReceiptReceivedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void processPacket(Packet packet) {
        // Listeners receive sender, recipient and the receipt id; packets without the extension
        // are ignored.
        if (packet.getExtension("read", "urn:xmpp:read") != null) {
            ReadReceipt extension = (ReadReceipt) packet.getExtension("read", "urn:xmpp:read");

            // a synchronized set is iterated under its own lock
            synchronized (listeners) {
                for (Object listener1 : listeners) {
                    ReceiptReceivedListener listener = (ReceiptReceivedListener) listener1;
                    listener.onReceiptReceived(packet.getFrom(),packet.getTo(), extension.getId());
                }
            }
        }
    }
}
