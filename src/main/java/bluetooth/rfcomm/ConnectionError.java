/*
 * Two failure reasons; the reader logs CONNECTION_LOST when a read fails.
 */
package bluetooth.rfcomm;

public enum ConnectionError {
    INITIALISATION_FAILED,
    CONNECTION_LOST,
    ;

    ConnectionError() {
    }
}
