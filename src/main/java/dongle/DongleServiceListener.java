package dongle;

/**
 * Told when the dongle service is bound or lost.
 */
public interface DongleServiceListener {

    void onServiceConnected();

    void onServiceDisconnected();
}
