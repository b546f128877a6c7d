/*
 * Error kinds covering availability, support, requests, sending, authentication, files,
 * disconnection and logs, plus UNKNOWN.
 */
package app.protocol2;

public enum ErrorCode2 {
    NOT_AVAILABLE,
    NOT_SUPPORTED,
    NOTIFICATION_NOT_SUPPORTED,
    MALFORMED_REQUEST,
    NO_RESPONSE,
    SENDING_FAILED,
    AUTHENTICATION,
    FILE_CREATION_FAILED,
    DISCONNECTED,
    UNKNOWN,
    LOGS_NO_DATA,
    LOGS_NO_DEBUG_PARTITION,
    FILE_WRITING_FAILED,
}
