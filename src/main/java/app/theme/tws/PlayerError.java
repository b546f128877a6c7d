package app.theme.tws;

/**
 * Why the ringtone preview player failed: the five MediaPlayer error codes, any other code, and a
 * failed prepare or start.
 */
public enum PlayerError {
    ERROR_UNSUPPORTED,
    ERROR_MALFORMED,
    ERROR_IO,
    ERROR_TIMED_OUT,
    ERROR_SERVER_DIED,
    ERROR_UNKNOWN,
    ERROR_PREPARE_FAILED,
    ERROR_START_FAILED
}
