/*
 * Runs one of four actions on a ReconnectionDelegate, chosen by kind. Kinds 0 and 1 set the
 * delegate field j or l to null and then call o(). Kind 2 sets k to null, calls n() if the shared
 * ConnectionState is already CONNECTED, and otherwise, when the UpgradeManager flags allow it,
 * either tries a connection and passes the result to m() or may call t(). Any other kind clears
 * the connection flag and calls q(). These flags are the same AtomicBooleans that
 * BluetoothStateListener writes.
 */
package app.reconnect;

import app.adapter.AdapterUtils;

import app.bluetooth.profile.EarbudConnectionManager;

import app.compat.TwsCompatUtils;

import link.LinkError;
import app.bluetooth5.ConnectionState;

import app.device.BtDevice;
import app.device.DeviceManagerHolder;

import app.bluetooth5.ConnectError;

import app.executor.UpgradeManager;

import appcontext.AppContextHolder;

import trace.TraceLog;

import pool.Pair2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ReconnectionDelegate;

import logutil.TwsLogUtils;

public final class ReconnectRunnable implements Runnable {
    public final int kind;
    public final ReconnectionDelegate delegate;

    public ReconnectRunnable(ReconnectionDelegate reconnectionDelegate, int kind) {
        this.kind = kind;
        this.delegate = reconnectionDelegate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ReconnectionDelegate reconnectionDelegate = this.delegate;
                TraceLog.logInfo("VivoReconnectionDelegate", "onUpgradeTimeOut", "");
                // The field is nulled before o() runs, so o() already sees it cleared. Kind 1
                // follows the same order with l.
                reconnectionDelegate.j = null;
                reconnectionDelegate.o();
                break;
            case 1:
                ReconnectionDelegate reconnectionDelegate2 = this.delegate;
                TraceLog.logInfo("VivoReconnectionDelegate", "onDefaultTimeOut", "");
                reconnectionDelegate2.l = null;
                reconnectionDelegate2.o();
                break;
            case 2:
                ReconnectionDelegate reconnectionDelegate3 = this.delegate;
                TraceLog.logInfo("VivoReconnectionDelegate", "onDelayRun", "");
                reconnectionDelegate3.k = null;
                // interceptor holds an AtomicReference to the current ConnectionState. When that
                // state is CONNECTED, n() runs and no reconnect is attempted.
                ConnectionState obj = (ConnectionState) ((AtomicReference) ((UpgradeManager) reconnectionDelegate3.d).interceptor).get();
                ConnectionState connectionState = ConnectionState.CONNECTED;
                if (obj == connectionState) {
                    reconnectionDelegate3.n();
                } else if (((AtomicBoolean) ((UpgradeManager) reconnectionDelegate3.d).target).get() && ((AtomicBoolean) ((UpgradeManager) reconnectionDelegate3.d).buffer).get() && !((AtomicBoolean) ((UpgradeManager) reconnectionDelegate3.d).connection).get()) {
                    // Reached only when target and buffer are true and connection is false.
                    // Because && binds tighter than ||, this reads (!p() && k()) ||
                    // isProfileConnected(), so a connected profile takes this branch even when p()
                    // is true.
                    if (!reconnectionDelegate3.p() && reconnectionDelegate3.k() || ((EarbudConnectionManager) reconnectionDelegate3.n).isProfileConnected()) {
                        VivoAdapterService vivoAdapterService = VivoAdapterService.getInstance();
                        // Each lookup below must be non-null. If any one is missing, the attempt
                        // ends without a log or a call to m().
                        if (vivoAdapterService != null) {
                            EarbudConnectionManager earbudConnectionManager = vivoAdapterService.earbudConnectionManager;
                            if (earbudConnectionManager != null) {
                                BluetoothDevice bluetoothDevice = earbudConnectionManager.getDevice();
                                if (bluetoothDevice != null) {
                                    // No attempt is made for an adapter device or for a device
                                    // with an adapted internal app. Only that case is logged, as
                                    // an error.
                                    if (!AdapterUtils.isAdapterDevice(bluetoothDevice) && !TwsCompatUtils.hasAdaptedInternalApp(bluetoothDevice, AppContextHolder.context.getApplicationContext())) {
                                        android.support.v4.media.DeviceScreenShortcuts.F("VivoReconnectionObserver", "reconnect", new Pair2("state", (UpgradeManager) reconnectionDelegate3.d));
                                        android.support.v4.media.DeviceScreenShortcuts.G("TransportManager", "reconnect", "");
                                        String address = android.support.v4.media.session.EarbudHelpers.C();
                                        LinkError connectResult;
                                        // When C() returns null, no connection is tried and the
                                        // result is DEVICE_NOT_FOUND.
                                        if (address != null) {
                                            Context applicationContext = AppContextHolder.context.getApplicationContext();
                                            // An unknown address also yields DEVICE_NOT_FOUND.
                                            // Otherwise connect is called with false as its second
                                            // argument.
                                            BtDevice btDevice = DeviceManagerHolder.MANAGER.getDevice(address);
                                            // The result is converted by enum name. Every
                                            // ConnectError returned here needs a
                                            // LinkError of the same name, or valueOf throws
                                            // IllegalArgumentException.
                                            connectResult = LinkError.valueOf((btDevice == null ? ConnectError.DEVICE_NOT_FOUND
                                                    : btDevice.connect(applicationContext, false)).name());
                                        } else {
                                            connectResult = LinkError.DEVICE_NOT_FOUND;
                                        }
                                        // m() receives the outcome whether or not a connection was
                                        // actually tried.
                                        reconnectionDelegate3.m(connectResult);
                                    } else {
                                        TwsLogUtils.logError("VivoReconnectionDelegate", "reconnect internal app is adapter !");
                                    }
                                }
                            }
                        }
                    } else {
                        TraceLog.logDebug("VivoReconnectionDelegate", "onDelayRun", "isUpgrading=" + reconnectionDelegate3.k() + ", isProfileConnected=" + ((EarbudConnectionManager) reconnectionDelegate3.n).isProfileConnected());
                        // t() runs only when p(), k() and the profile check are all false. For
                        // example, p()=true with k()=false and no profile fails the first test and
                        // also skips this one, so nothing happens.
                        if (!reconnectionDelegate3.p() && !reconnectionDelegate3.k() && !((EarbudConnectionManager) reconnectionDelegate3.n).isProfileConnected()) {
                            reconnectionDelegate3.t();
                        }
                    }
                }
                break;
            default:
                // Clearing connection below lets a later kind-2 run pass its flag check again. q()
                // runs after the flag is cleared.
                ReconnectionDelegate reconnectionDelegate4 = this.delegate;
                UpgradeManager upgradeManager = (UpgradeManager) reconnectionDelegate4.d;
                android.support.v4.media.DeviceScreenShortcuts.F("VivoReconnectionObserver", "HandoverRunnable->run", new Pair2("state", upgradeManager));
                ((AtomicBoolean) upgradeManager.connection).set(false);
                TraceLog.logInfo("VivoReconnectionDelegate", "onHandoverEnd", "");
                reconnectionDelegate4.q();
                break;
        }
    }
}
