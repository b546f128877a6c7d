package home;

import app.weldezo.ipc.IWeldeZo;

import service.connection.ServiceConnectionDispatcher;

/**
 * The home screen's binding to the adapter service. twsService is set while the service is
 * connected, and callback is told when it connects.
 */
public final class HomePresenterHelper {
    public IWeldeZo twsService;
    public Object callback;
    public final ServiceConnectionDispatcher serviceConnection = new ServiceConnectionDispatcher(3, this);
}
