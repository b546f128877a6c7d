package bluetooth.rfcomm;

import alert.BluetoothAccountHelper;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

import browser.ClientRecord;
import app.database.schema.TypedDelegate;
import app.dongle2.EarUtils;
import app.wrapper.ClientCertRequestAdapter;
import io.messages.Request2;
import logutil.TwsLogUtils;
import pool.Pair2;

import app.bluetooth5.ConnectError;
import app.bluetooth5.ConnectionState;

import menu.EffectEntry;
import menu.ListPopup;
import menu.MenuModel;
import menu.PopupItem;

import com.vivo.ic.VLog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * mode selects the job, and the meaning of the four fields depends on it. 0 reads the socket, 1
 * removes a media browser subscription, 2 registers a network callback, and any other value closes
 * a popup and opens a submenu.
 */
public final class TaskRunnable implements Runnable {
    public final Object flag;
    public final Object input;
    public final Object argument;
    public final Object owner;
    public final int mode;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
            InputStream in;
            Request2 transport;
            RfcommConnection rf;
            in = (InputStream) this.input;
            transport = (Request2) this.argument;
            rf = (RfcommConnection) this.owner;
            AtomicBoolean running = (AtomicBoolean) this.flag;
            // With no stream, the state stays unchanged and disconnect() is never called.
            if (in == null) {
                TwsLogUtils.logError("RxRunnable", "mIn is null");
            } else {
                running.set(true);
                rf.setConnectionState(ConnectionState.CONNECTED);
                // The buffer is reused on every read, so each chunk is copied before it is handed
                // on.
                byte[] buffer = new byte[1024];

                TwsLogUtils.logDebug("RxRunnable", "listenStream() start");
                while (running.get() && !Thread.currentThread().isInterrupted()) {
                    try {
                        //get data
                        int count = in.read(buffer);
                        // At most the first 64 bytes of a chunk are logged.
                        byte[] slice = EarUtils.subBytes(buffer, 0, Math.min(count, 64));
                        TwsLogUtils.logDebug("RxRunnable", "listenStream() called with: data = [" + EarUtils.bytesToHex(slice) + "]");
                        // forward the received bytes
                        if (count > 0 && transport != null) {
                            byte[] dataBuffer = new byte[count];
                            System.arraycopy(buffer, 0, dataBuffer, 0, count);
                            transport.onData(dataBuffer);
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("RxRunnable", "listenStream===> exception: ", e);
                        // An interrupted thread means shutdownNow() from disconnect(), an expected
                        // stop, so no error is reported.
                        if (!Thread.currentThread().isInterrupted()) {
                            TwsLogUtils.logDebug("BaseRfcomm", "onCommunicationFailed() called with: reason = [" + ConnectionError.CONNECTION_LOST + "]");
                            ConnectionListener failureListener = rf.listener;
                            if (failureListener != null) {
                                failureListener.onConnectionError(ConnectError.CONNECTION_LOST);
                            }
                            rf.disconnect();
                        }
                        break;
                    }
                }
                // Also reached after the error path, so disconnect() can run twice. The second
                // DISCONNECTED does not notify again.
                rf.disconnect();
            }
            return;
            case 1:
            // For mode 1, flag holds the helper, input the messenger wrapper, argument the
            // subscription id and owner the callback binder.
            BluetoothAccountHelper helper = (BluetoothAccountHelper) this.flag;
            Object observer = helper.binder;
            String subscriptionId = (String) this.argument;
            Object messenger = ((TypedDelegate) this.input).target;
            IBinder binder = ((Messenger) messenger).getBinder();
            MediaBrowserServiceCompat service = (MediaBrowserServiceCompat) observer;
            ClientRecord record = (ClientRecord) service.d.get(binder);

            // A client that is not registered is only logged.
            if (record == null) {
                Log.w("MBServiceCompat", "removeSubscription for callback that isn't registered id=" + subscriptionId);
            } else {
                HashMap subscriptions = record.subscriptions;
                IBinder callbackBinder = (IBinder) this.owner;

                boolean remove = false;
                // A null binder drops the whole subscription id. Otherwise, only entries whose
                // first is that exact binder are removed.
                if (callbackBinder == null) {
                    if (subscriptions.remove(subscriptionId) != null) {
                        remove = true;
                    }
                } else {
                    List callbacks = (List) subscriptions.get(subscriptionId);
                    if (callbacks != null) {
                        Iterator iterator = callbacks.iterator();
                        while (iterator.hasNext()) {
                            if (callbackBinder == ((Pair2) iterator.next()).first) {
                                iterator.remove();
                                remove = true;
                            }
                        }
                        // An id whose callback list becomes empty is removed as well.
                        if (callbacks.size() == 0) {
                            subscriptions.remove(subscriptionId);
                        }
                    }
                }

                if (!remove) {
                    Log.w("MBServiceCompat", "removeSubscription called for " + subscriptionId + " which is not subscribed");
                }
            }
            return;

            case 2:
            ConnectivityManager m = (ConnectivityManager) this.input;
            NetworkRequest networkRequest = (NetworkRequest) this.argument;
            String tag = (String) this.flag;
            try {
                // Registration errors are logged, not rethrown.
                m.registerNetworkCallback(networkRequest, (ConnectivityManager.NetworkCallback) this.owner);
                VLog.w("MutiNetManager", "register net work success " + tag);
            } catch (Exception e) {
                VLog.w("MutiNetManager", "register net work error", e);
            }
            return;

            default:
            PopupItem item = (PopupItem) this.input;
            ClientCertRequestAdapter adapter = (ClientCertRequestAdapter) this.flag;
            EffectEntry entry = (EffectEntry) this.argument;

            ListPopup popup = (ListPopup) adapter.popup;
            if (item != null) {
                // closingMenu is true only for the duration of close(false).
                popup.closingMenu = true;
                item.menu.close(false);
                popup.closingMenu = false;
            }

            // The action runs only for an enabled entry that has a submenu, whether or not a popup
            // item was given.
            if (entry.isEnabled() && entry.hasSubMenu()) {
                ((MenuModel) this.owner).performItemAction(entry, null, 4);
            }
            return;
        }
    }

    public TaskRunnable(InputStream in, Request2 transport, RfcommConnection rf) {
        super();
        this.mode=0;
        // Stays false until run() starts the loop.
        this.flag = new AtomicBoolean(false);
        this.input = in;
        this.argument = transport;
        this.owner = rf;
    }

    /**
     * The caller picks the mode. Field meanings follow the matching branch of run().
     */
    public TaskRunnable(Object observer, Object messenger, Object callbackList, Object callbackBinder, int mode) {
        super();
        this.mode=mode;
        this.flag = observer;
        this.input = messenger;
        this.argument = callbackList;
        this.owner = callbackBinder;
    }

    public TaskRunnable(ConnectivityManager m, NetworkRequest networkRequest, ConnectivityManager.NetworkCallback networkCallback, String tag) {
        super();
        this.mode = 2;
        this.input = m;
        this.argument = networkRequest;
        this.owner = networkCallback;
        this.flag = tag;
    }
}
