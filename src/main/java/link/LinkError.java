package link;

/**
 * Failure reasons for discovery and connection. The constants carry no numeric code, so only the
 * constant itself identifies each reason.
 */
public enum LinkError {
    /** Device not found in the discovery process */
    DEVICE_NOT_FOUND,

    /** Connection attempt failed */
    CONNECTION_FAILED,

    /** An established link was dropped */
    CONNECTION_LOST,

    /** The request of multiple connect to a link */
    ALREADY_CONNECTED,

    /** Device is not compatible */
    DEVICE_NOT_COMPATIBLE,

    /** No transport layer link was found */
    NO_TRANSPORT_FOUND,

    /** Requested operation is in progress */
    IN_PROGRESS,

    /** Bluetooth disabled */
    NO_BLUETOOTH,

    /** Search time out */
    TIME_OUT,

    /** Discovery failed */
    DISCOVERY_FAILED,

    /** Reconnection to the link timed out */
    RECONNECTION_TIME_OUT,
}
