package manager;

/**
 * Process-wide connection state of the transport: 0 when nothing is connected.
 */
public final class ConnectionManager {
    private static volatile int state;

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        state = newState;
    }
}
