/*
 * Waits for the dongle service to connect, then sends an async request to connect the stored
 * device address; replies go to a ConnectResponseHandler on the presenter's handler.
 */
package app.home.presenter;

import dongle.DongleServiceListener;
import vipc.helper.VipcHelper2;

public final class DongleConnectCallback implements DongleServiceListener {
    public final String deviceAddress;
    public final HomePresenter presenter;

    public DongleConnectCallback(HomePresenter owner, String str) {
        this.deviceAddress = str;
        this.presenter = owner;
    }

    @Override
    public final void onServiceDisconnected() {
    }

    @Override
    public final void onServiceConnected() {
        // The request is only sent once the service is up. A disconnect takes no action.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "conn_dongle_device", this.deviceAddress, ""), new ConnectResponseHandler(presenter.handler, 0));
    }
}
