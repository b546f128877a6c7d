package servicelistener;

/**
 * Told when the TWS service or the dongle service that DongleServiceHelper binds is connected.
 */
public interface DongleServiceListener {
    void onTwsServiceConnected();

    void onDongleServiceConnected();
}
