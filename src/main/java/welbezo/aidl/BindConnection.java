/*
 * Receives bind results for a RemoteClient and installs the connected service on it. Under the
 * client's lock, it replaces any other active connection, wraps the binder as a RemoteService, and
 * links the client's death handler. It then releases the latch that bindAndCall waits on. A
 * disconnect clears the client's state only if this connection is still the client's current one.
 */
package welbezo.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.CountDownLatch;

import app.compat.TwsCompatUtils;

/**
 * 绑定服务启动回调实现类
 */
public final class BindConnection implements ServiceConnection {
    /**
     * The client whose remote, connection and lock this callback reads and writes.
     */
    public final RemoteClient owner;
    /**
     * Counted down once per connect so a waiting bindAndCall can go on; it is never counted on
     * disconnect.
     */
    public final CountDownLatch latch;

    public final Context context;

    public BindConnection(RemoteClient owner, Context context, CountDownLatch latch) {
        this.owner = owner;
        this.context = context;
        this.latch = latch;
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (owner.lock) {
            TwsCompatUtils.logWelbeZoDebug("RemoteInfo", "onServiceConnected: " + name + ", remoteId=" + owner.remoteId);
            // A different connection that is still current is torn down: its death link is dropped
            // and it is unbound, so the client holds one binding at a time.
            if (owner.connection != this && owner.connection != null) {
                try {
                    if (owner.remote != null) {
                        owner.remote.asBinder().unlinkToDeath(owner.deathRecipient, 0);
                    }
                } catch (Exception ignored) {

                }
                try {
                    context.unbindService(owner.connection);
                } catch (Exception ignored) {
                }
            }
            owner.connection = this;
            RemoteService service;
            if (binder == null) {
                service = null;
            } else {
                // A binder from this same process yields the local object directly; otherwise the
                // binder is wrapped in a RemoteServiceProxy that transacts over it.
                IInterface localInterface = binder.queryLocalInterface("com.vivo.ai.gptlinksdk.IWelbeZoService");
                if (localInterface instanceof RemoteService) {
                    service = (RemoteService) localInterface;
                } else {
                    RemoteServiceProxy proxy = new RemoteServiceProxy();
                    proxy.binder = binder;
                    service = proxy;
                }
            }
            // A null binder leaves remote null, and the next step's failure is caught and logged.
            owner.remote = service;
            try {
                owner.remote.asBinder().linkToDeath(owner.deathRecipient, 0);
            } catch (Exception e) {
                TwsCompatUtils.logWelbeZoError("RemoteInfo", "failed linkToDeath: mRemoteId=" + owner.remoteId, e);
            }
        }
        // Runs after the lock is released, so a thread woken in bindAndCall reads the remote that
        // was just set.
        this.latch.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (owner.lock) {
            // Disconnects from replaced connections are ignored so they cannot clear the newer
            // connection's state.
            if (owner.connection == this) {
                if (owner.remote != null) {
                    try {
                        owner.remote.asBinder().unlinkToDeath(owner.deathRecipient, 0);
                    } catch (Exception e) {
                    }
                }
                owner.remote = null;
                owner.connection = null;
            }
        }
    }
}
