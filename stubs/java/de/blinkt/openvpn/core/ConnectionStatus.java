// Stand-in for ics-openvpn's ConnectionStatus: the levels the app and the engine stand-in use.
package de.blinkt.openvpn.core;

/**
 * Five levels only; the library enum has more, such as auth failure and no network.
 */
public enum ConnectionStatus {
    LEVEL_START,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    LEVEL_WAITING_FOR_USER_INPUT
}
