/*
 * Reacts to Bluetooth bond loss and to the adapter turning on or off, for one of two owners chosen
 * by kind. Kind 0 casts target to an UploadHelper, and any other kind casts it to a BleScanClient.
 * For the upgrade owner, a lost bond or a disabled adapter aborts an unfinished upgrade, and the
 * adapter state is mirrored into idleFlag. For the scan client, disabling unbinds its daemon
 * service and forgets its registered callbacks, and enabling binds again only when callbacks are
 * waiting. A target of the wrong type for its kind fails with ClassCastException on the first
 * event that casts it.
 */
package app.upload;

import app.bluetooth.listener.BluetoothStateListener;
import app.norlario.ServiceBinding;
import app.bluetooth3.BleScanClient;
import app.dongle2.DaemonServiceBinder;
import kotlin.Lazy;
import logutil.TwsLogUtils;
import pool.Pair2;
import upgrade.UpgradeError;
import upgrade.UpgradeErrorInfo;
import upgrade.UpgradeStep;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BluetoothStateSubscriber implements BluetoothStateListener {
    /**
     * 0 selects the UploadHelper behaviour; any other value selects the BleScanClient behaviour.
     */
    public final int kind;
    public final Object target;

    public BluetoothStateSubscriber(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    private final void ignore() {
    }

    @Override
    public final void onBondStateNone() {
        // Only kind 0 reacts, so a BleScanClient owner does nothing when the bond is lost.
        if (this.kind != 0) {
        } else {
            UploadHelper upgradeManager2 = (UploadHelper) this.target;

            Pair2 arr = new Pair2("state", upgradeManager2.state);

            String tag = "UpgradeHelper";
            String message = "BluetoothSubscriber->onBondStateNone";
            android.support.v4.media.DeviceScreenShortcuts.F(tag, message, arr);
            // XOR with true negates isTerminal, so an upgrade already in a terminal step is left
            // alone. Any other step is aborted with BOND_STATE_NONE.
            if (((UpgradeStep) upgradeManager2.state).isTerminal() ^ true) {
                UpgradeErrorInfo errorInfo = new UpgradeErrorInfo(UpgradeError.BOND_STATE_NONE);
                upgradeManager2.abort(errorInfo);
            }
        }
    }

    @Override
    public final void onDisabled() {
        switch (this.kind) {
            case 0: {


                android.support.v4.media.DeviceScreenShortcuts.G("UpgradeHelper", "onDisabled", "");

                Pair2 arr2;

                // idleFlag is cleared before the abort, so it already reads false while the abort
                // runs. The abort itself carries no error info.
                UploadHelper upgradeManager3 = (UploadHelper) this.target;


                ((AtomicBoolean)upgradeManager3.idleFlag).set(false);

                arr2 = new Pair2("state", upgradeManager3.state);

                String tag = "UpgradeHelper";
                String message = "abort";
                android.support.v4.media.DeviceScreenShortcuts.F(tag, message, arr2);
                upgradeManager3.abort((UpgradeErrorInfo) null);
                return;
            }
            default: {

                    String tag = "BluetoothCallbackService";
                    String message = "onDisabled";
                    TwsLogUtils.logDebug(tag, message);

                    BleScanClient scanClient = (BleScanClient)target;
                    // primary holds the ServiceBinding while bound. Null means there is nothing to
                    // unbind, so only a warning is logged.
                    ServiceBinding serviceBinding = (ServiceBinding) scanClient.primary;

                    if (serviceBinding == null) {
                        String tag2 = "BluetoothCallbackService";
                        String message2 = "unbindService, service not bound";
                        TwsLogUtils.logWarning(tag2, message2);
                    } else {
                        // The DaemonServiceBinder comes from the Lazy in tertiary, which creates
                        // it on the first getValue. After unbinding, primary is set to null so
                        // that a repeated onDisabled only warns, and the secondary callback map is
                        // emptied.
                        Lazy mHelper = (Lazy)scanClient.tertiary;
                        Object helper = mHelper.getValue();
                        DaemonServiceBinder serviceBinder =
                                (DaemonServiceBinder)helper;
                        serviceBinder.unbindService();
                        scanClient.primary = null;
                        ConcurrentHashMap registerCallback = (ConcurrentHashMap)scanClient.secondary;
                        registerCallback.clear();
                    }


                    return;


            }
        }


    }

    @Override
    public final void onEnabled() {
        switch (this.kind) {
            case 0: {

                // Kind 0 sets idleFlag back to true when the adapter comes back, reversing the
                // clear done in onDisabled.
                UploadHelper upgradeManager = (UploadHelper) this.target;

                ((AtomicBoolean)upgradeManager.idleFlag).set(true);
                return;
            }
            default: {


                String tag = "BluetoothCallbackService";
                StringBuilder sb = new StringBuilder();
                Object target = this.target;
                BleScanClient scanClient = (BleScanClient)target;
                Object registerCallback = scanClient.secondary;
                sb.append("onEnabled, registerCallback=" + registerCallback);
                String message = sb.toString();
                TwsLogUtils.logDebug(tag, message);


                // Binding happens only when callbacks are registered at this moment. Because
                // onDisabled empties this map, an enable that follows a disable binds nothing
                // unless callbacks were added in between.
                ConcurrentHashMap registerCallback2 = (ConcurrentHashMap) scanClient.secondary;
                boolean empty = registerCallback2.isEmpty();

                if (!empty) {
                    scanClient.bindNorlaRioService();
                }

                return;

            }
        }


    }
}
