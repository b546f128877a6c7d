package timing;

/**
 * Receives one value: a status, a setter to fill, or an object to act on.
 */
public interface StatusListener {
    void invoke(Object obj);
}
