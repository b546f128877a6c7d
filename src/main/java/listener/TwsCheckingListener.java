package listener;

/**
 * Told when the pairing check enters a new state.
 */
public interface TwsCheckingListener {

    void onEnterState(int state);
}
