/*
 * Kinds of detection event: detection, received data, state change, service ready.
 */
package app.tws.event;

public enum DetectionType {
    ON_DETECTED,
    ON_DATA_RECEIVED,
    STATE_CHANGED,
    TWS_SERVICE_READY,
}
