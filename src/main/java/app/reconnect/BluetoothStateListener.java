/*
 * Reacts to Bluetooth adapter and bond-state callbacks for one of two owners, chosen by kind. For
 * kind 0 it logs each event with the delegate's UpgradeManager and sets the AtomicBoolean in that
 * manager's buffer field: true on enable, false on disable. On disable and on bond state none it
 * then calls the delegate's l(). Any other kind reacts only to disable, by cancelling the
 * assistant's loopback session if there is one and dispatching event 6 to the voice state machine.
 * getExecutionType reports BACKGROUND whatever the kind.
 */
package app.reconnect;

import app.events.ExecutionType;

import app.executor.UpgradeManager;

import app.peldaza.IvorManagerHelper;

import app.menu.SessionController;

import trace.TraceLog;

import pool.Pair2;

import com.qualcomm.qti.libraries.assistant.AssistantManager;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ReconnectionDelegate;

/**
 * With kind 0, owner must be a ReconnectionDelegate. With any other kind it must be an
 * IvorManagerHelper, and only onDisabled uses it. A mismatch throws ClassCastException at the cast.
 */
public final class BluetoothStateListener implements app.bluetooth.listener.BluetoothStateListener {
    /**
     * Read by every callback to pick its branch: 0 takes the delegate path, and any other value
     * takes the default branch.
     */
    public final int kind;
    public final Object owner;

    public BluetoothStateListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void handleBondStateBonding() {
    }

    private final void handleBondStateBonded() {
    }

    @Override // app.bluetooth.listener.BluetoothStateListener
    public final ExecutionType getExecutionType() {
        // Both branches break to the same return, so the kind never changes the result.
        switch (this.kind) {
            case 0:
                break;
            default:
                break;
        }
        return ExecutionType.BACKGROUND;
    }

    @Override // app.bluetooth.listener.BluetoothStateListener
    public final void onBondStateNone() {
        // Only kind 0 has a case here, so other kinds ignore a return to bond state none.
        switch (this.kind) {
            case 0:
                ReconnectionDelegate reconnectionDelegate = (ReconnectionDelegate) this.owner;
                // The delegate's d field must hold an UpgradeManager. Its atomic fields are also
                // read by ReconnectRunnable, so the flags set in these callbacks steer that
                // runnable.
                UpgradeManager upgradeManager = (UpgradeManager) reconnectionDelegate.d;
                android.support.v4.media.DeviceScreenShortcuts.F("VivoReconnectionObserver", "BluetoothSubscriber->onBondStateNone", new Pair2("state", upgradeManager));
                reconnectionDelegate.l();
                break;
        }
    }

    @Override // app.bluetooth.listener.BluetoothStateListener
    public final void onDisabled() {
        switch (this.kind) {
            case 0:
                ReconnectionDelegate reconnectionDelegate = (ReconnectionDelegate) this.owner;
                // Clearing buffer makes ReconnectRunnable's delayed run skip its reconnect
                // attempt, because that path needs buffer to be true.
                UpgradeManager upgradeManager = (UpgradeManager) reconnectionDelegate.d;
                android.support.v4.media.DeviceScreenShortcuts.F("VivoReconnectionObserver", "BluetoothSubscriber->onDisabled", new Pair2("state", upgradeManager));
                ((AtomicBoolean) upgradeManager.buffer).set(false);
                reconnectionDelegate.l();
                break;
            default:
                IvorManagerHelper ivorManagerHelper = (IvorManagerHelper) this.owner;
                AssistantManager assistantManager = ivorManagerHelper.assistantManager;
                // Nothing happens when there is no assistant manager. When there is one, event 6
                // is dispatched even if no loopback session exists to cancel.
                if (assistantManager != null) {
                    SessionController sessionController = assistantManager.loopbackAssistant;
                    if (sessionController != null) {
                        sessionController.cancelSession();
                    }
                    assistantManager.voiceStateMachine.dispatch(6);
                    break;
                }
                break;
        }
    }

    @Override // app.bluetooth.listener.BluetoothStateListener
    public final void onEnabled() {
        switch (this.kind) {
            case 0:
                ReconnectionDelegate reconnectionDelegate = (ReconnectionDelegate) this.owner;
                // Setting buffer to true meets the condition ReconnectRunnable checks before
                // reconnecting. Unlike onDisabled, no l() call follows.
                UpgradeManager upgradeManager = (UpgradeManager) reconnectionDelegate.d;
                android.support.v4.media.DeviceScreenShortcuts.F("VivoReconnectionObserver", "BluetoothSubscriber->onEnabled", new Pair2("state", upgradeManager));
                ((AtomicBoolean) upgradeManager.buffer).set(true);
                TraceLog.logInfo("VivoReconnectionDelegate", "onBluetoothEnabled", "");
                break;
        }
    }
}
