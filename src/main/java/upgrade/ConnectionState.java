/*
 * Plain enum of three connection states, with no fields or behavior.
 */
package upgrade;

public enum ConnectionState {
    SET,
    AVAILABLE,
    DEFAULT;

    ConnectionState() {
    }
}
