/*
 * Names the upgrade-mode request whose failure PluginPacketHandler reports.
 */
package app.upload;

public enum ConnectionEvent {
    CONNECT,
    CONTROL,
    DISCONNECT;
}
