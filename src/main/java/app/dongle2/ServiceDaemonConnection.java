/*
 * Connects a bound service's callbacks to a DaemonServiceBinder. On connect, the raw binder is
 * converted through the ServiceBinderFactory, stored in the manager and linked to the manager's
 * death handler. On disconnect, the manager unbinds and the factory is told the binder is lost.
 */
package app.dongle2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import logutil.TwsLogUtils;

public final class ServiceDaemonConnection implements ServiceConnection {
    public final DaemonServiceBinder manager;
    public final ServiceBinderFactory binderFactory;

    public ServiceDaemonConnection(DaemonServiceBinder manager, ServiceBinderFactory binderFactory) {
        this.manager = manager;
        this.binderFactory = binderFactory;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        IInterface parent = this.binderFactory.asInterface(service);
        DaemonServiceBinder binder = this.manager;
        binder.setBinder(parent);
        // setBinder has already run, even for a null interface. A failed linkToDeath is only
        // logged, so the binder stays stored without a death notification.
        if (parent != null) {
            try {
                service = parent.asBinder();
                if (service != null) {
                    service.linkToDeath(binder.getHandler(), 0);
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("VivoServiceDaemon", "linkToDeath service failed: ", e);
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.manager.unbindService();
        this.binderFactory.onBinderLost();
    }
}
