/*
 * Opens an XMPP connection over TCP with TLS required and PLAIN SASL enabled, logs in with the
 * given username and password, and announces available presence. connect returns the logged-in
 * connection. When connecting or logging in fails, it returns null instead, after disconnecting
 * the connection it created. Each call builds a fresh connection and also records it in a static
 * field shared by every instance.
 */
package com.calbevio.components.chatmodule.xmpp;

import com.calbevio.components.chatmodule.conversation.ChatLog;

import java.io.IOException;

import javax.security.sasl.SaslException;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public final class XmppConnector {
    /**
     * Holds the most recently created connection, even one that later failed, and is shared across
     * all instances.
     */
    private static XMPPConnection connection;
    private String host;
    private String port;
    private String service;
    private String username;
    private String password;

    public XmppConnector(String host, String port, String service, String username, String password) {
        this.host = host;
        this.port = port;
        this.service = service;
        this.username = username;
        this.password = password;
    }

    public final XMPPConnection connect() {
        // Connection configuration for the given host, port and service, with TLS required.
        ConnectionConfiguration config = new ConnectionConfiguration(host, Integer.parseInt(port), service);

        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);

        config.setSendPresence(true);

        // Enables PLAIN at preference index 0 through a static call, so the setting applies to
        // SASL negotiation process-wide, not just to this connection.
        SASLAuthentication.supportSASLMechanism("PLAIN", 0);

        XMPPTCPConnection connection = new XMPPTCPConnection(config);
        XmppConnector.connection = connection;
        // Keeps a second reference to the new connection so that it can still be disconnected
        // after the local variable is set to null on failure.
        XMPPTCPConnection created = connection;
        try {
            if (!connection.isConnected()) {
                connection.connect();
            }
            ChatLog.log("[SettingsDialog] Connected to " + connection.getHost());
        } catch (XMPPException ex) {
            ChatLog.log("[SettingsDialog] Failed to connect to " + connection.getHost());
            ChatLog.log(ex.toString());
            // An XMPPException during connect returns null at once, skipping the login attempt and
            // the disconnect step below.
            connection = null;
            return connection;
        } catch (SmackException e) {
            // SmackException and IOException during connect are only logged, so login is still
            // attempted, and its own failure then nulls the result.
            ChatLog.log("> " + e.toString());
        } catch (IOException e) {
            ChatLog.log("> " + e.toString());
        }
        try {
            // Presence is sent only after login succeeds; each failure below sets connection to
            // null so that the method reports failure.
            connection.login(username, password);
            ChatLog.log("Logged in as " + connection.getUser());

            // Set the status to available
            Presence presence = new Presence(Presence.Type.available);
            connection.sendPacket(presence);
        } catch (XMPPException ex) {
            ChatLog.log("[SettingsDialog] Failed to log in as " + username);
            ChatLog.log(ex.toString());
            connection = null;
        } catch (SaslException ex) {
            ChatLog.log("> " + ex.toString());
            connection = null;
        } catch (SmackException e) {
            ChatLog.log(">> " + e.toString());
            connection = null;
        } catch (IOException e) {
            ChatLog.log(">>> " + e.toString());
            connection = null;
        }

        // A connection that did not log in is closed, not left open.
        if (connection == null) {
            try {
                created.disconnect();
            } catch (NotConnectedException ignored) {
            }
        }
        return connection;
    }
}
