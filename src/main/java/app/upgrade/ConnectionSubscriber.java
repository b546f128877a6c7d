/*
 * Turns connection callbacks into actions on whichever component target is, branching on kind2 in
 * every method. Connection errors matter only for kind 2, which aborts a running upload after a
 * reconnection timeout, and for the default kind, which starts reconnection unless the link is a
 * dongle; kind 3 only logs them. State changes drive most of the work: kind 1 unplugs plugin
 * packet handlers on disconnect, kind 2 moves the upload state machine, kind 3 resets GaiaManager
 * state, and the default kind records the state and calls the reconnection delegate.
 * getExecutionType returns BACKGROUND for every kind.
 */
package app.upgrade;

import android.provider.Settings;
import android.support.v4.media.DeviceScreenShortcuts;

import androidx.compose.ui.node.GaiaClient;

import app.bluetooth.listener.ConnectionListener;
import app.bluetooth5.ConnectError;
import app.connection.ConnectionLink;
import app.bluetooth5.ConnectionState;
import appcontext.AppContextHolder;
import app.dongle2.EarUtils;
import app.events.ExecutionType;
import app.executor.UpgradeManager;
import app.transport.TransportManager;
import app.upload.PluginPacketHandler;
import app.upload.UpgradeFlags;
import app.upload.UploadHelper;

import gaia.GaiaManager;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ReconnectionDelegate;

import logutil.TwsLogUtils;

import pool.Pair2;

import protocol.v3.V3PacketHandler;

import upgrade.UpgradeError;
import upgrade.UpgradeErrorInfo;
import upgrade.UpgradeStep;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One listener type serving five targets chosen by kind2: 0 ConnectionRequest, 1
 * PluginPacketHandler, 2 UploadHelper, 3 GaiaManager, any other value ReconnectionDelegate. The
 * target must match the kind, because every branch casts it unchecked and a mismatch throws
 * ClassCastException on the first callback.
 */
public final class ConnectionSubscriber implements ConnectionListener {
    public final int kind2;
    public final Object target;

    public ConnectionSubscriber(int kind, Object target) {
        this.kind2 = kind;
        this.target = target;
    }

    private final void handleError(ConnectionLink link, ConnectError connectionErrorReason) {
    }

    @Override // app.bluetooth.listener.ConnectionListener
    public final void onConnectionChanged(ConnectionLink connectionLink, ConnectError connectionErrorReason) {
        switch (this.kind2) {
            case 0:
                handleError(connectionLink, connectionErrorReason);
                return;
            case 1:
                // kind 1 ignores connection errors and reacts only to state changes.
                return;
            case 2:
                UpgradeError upgradeError = UpgradeError.RECONNECTION_ERROR;
                UploadHelper uploadHelper = (UploadHelper) this.target;
                // Only a reconnection timeout during an active upload aborts it; other errors, or
                // an idle helper, are ignored.
                if (connectionErrorReason == ConnectError.RECONNECTION_TIME_OUT && uploadHelper.isUploading()) {
                    try {
                        // The setting is read as a bit field with -1 when absent; any exception
                        // while reading falls back to RECONNECTION_ERROR.
                        int i = Settings.Global.getInt(AppContextHolder.appContext.getApplicationContext().getContentResolver(), "key_earbud_status_origin", -1);
                        // Either bit 16 or bit 32 selects EAR_BASE_CLOSE. Example: 48 or the
                        // default -1 has those bits set, giving EAR_BASE_CLOSE; 5 has neither,
                        // giving RECONNECTION_ERROR.
                        if ((i & 16) != 16 && (i & 32) != 32) {
                            uploadHelper.abort(new UpgradeErrorInfo(upgradeError));
                            return;
                        } else {
                            uploadHelper.abort(new UpgradeErrorInfo(UpgradeError.EAR_BASE_CLOSE));
                            return;
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("UpgradeHelper", "onConnectionError, error: ", e);
                        uploadHelper.abort(new UpgradeErrorInfo(upgradeError));
                        return;
                    }
                }
                return;
            case 3:
                DeviceScreenShortcuts.F("GaiaManagerImpl", "Connection->Error", new Pair2("link", connectionLink), new Pair2("reason", connectionErrorReason));
                return;
            default:
                ReconnectionDelegate reconnectionDelegate = (ReconnectionDelegate) this.target;
                DeviceScreenShortcuts.F("VivoReconnectionObserver", "ConnectionSubscriber->onConnectionError", new Pair2("state", (UpgradeManager) reconnectionDelegate.d), new Pair2("reason", connectionErrorReason));
                // Dongle links never trigger reconnection; a null link is not treated as a dongle
                // and still reaches m.
                if (connectionLink != null && connectionLink.isDongle) {
                    TwsLogUtils.logInfo("VivoReconnectionObserver", "is Dongle, do not reconnect");
                    return;
                }
                reconnectionDelegate.m(connectionErrorReason);
                return;
        }
    }

    @Override // app.bluetooth.listener.ConnectionListener
    public final void onConnectionStateChanged3(ConnectionLink connectionLink, ConnectionState connectionState) {
        switch (this.kind2) {
            case 0:
                return;
            case 1:
                TwsLogUtils.logInfo("UpgradeDataProcessor", "ConnectionSubscriber->onConnectionStateChanged, state=" + connectionState);
                // Only DISCONNECTED acts; every handler in the plugin manager's map ends up marked
                // not ready, whichever mode it is in.
                if (connectionState == ConnectionState.DISCONNECTED) {
                    // Iterating ConcurrentHashMap values is weakly consistent, so handlers added
                    // or removed meanwhile do not throw ConcurrentModificationException.
                    for (V3PacketHandler packetHandler : (Collection<V3PacketHandler>) ((ConcurrentHashMap) ((PluginPacketHandler) this.target).pluginManager.value).values()) {
                        if (packetHandler instanceof V3PacketHandler) {
                            switch (packetHandler.mode) {
                                case 0:
                                    byte[] payload = {(byte) 18};
                                    Objects.hash(10, 16385);
                                    // The packet is a 4-byte header plus the payload: putShort
                                    // writes 10 and 16385 at positions 0 and 2, and the payload is
                                    // copied from offset 4, so a 1-byte payload gives 5 bytes.
                                    byte[] packet = new byte[payload.length + 4];
                                    EarUtils.putShort(packet, 10, 0);
                                    EarUtils.putShort(packet, 16385, 2);
                                    System.arraycopy(payload, 0, packet, 4, payload.length);
                                    android.support.v4.media.session.EarbudHelpers.V(packet);
                                    packetHandler.ready = false;
                                    continue;
                                default:
                                    TwsLogUtils.logDebug("V3PacketHandler", "onUnplugged() called");
                                    // Other modes are notified through onUnplugged instead of
                                    // sending a packet.
                                    packetHandler.onUnplugged();
                                    packetHandler.ready = false;
                                    continue;
                            }
                        }
                    }
                }
                return;
            case 2:
                UpgradeStep upgradeStep = UpgradeStep.REBOOT;
                UploadHelper uploadHelper = (UploadHelper) this.target;
                DeviceScreenShortcuts.F("UpgradeHelper", "Subscriber->onConnectionStateChanged", new Pair2("state", connectionState), new Pair2("isUpgrading", Boolean.valueOf(uploadHelper.isUploading())));
                if (!uploadHelper.isUploading()) {
                    return;
                }
                if (connectionState == ConnectionState.DISCONNECTED) {
                    UpgradeStep upgradeStep2 = (UpgradeStep) uploadHelper.state;
                    // A disconnect during VALIDATION counts as the REBOOT step; once in REBOOT,
                    // further disconnects change nothing.
                    if (upgradeStep2 == UpgradeStep.VALIDATION) {
                        uploadHelper.setState(upgradeStep);
                        return;
                    } else if (upgradeStep2 == upgradeStep) {
                        return;
                    } else {
                        // Otherwise the helper moves to RECONNECTING only if it is not there
                        // already and idleFlag is set; with idleFlag clear, the state is kept.
                        if (upgradeStep2 != UpgradeStep.RECONNECTING && ((AtomicBoolean) uploadHelper.idleFlag).get()) {
                            uploadHelper.setState(UpgradeStep.RECONNECTING);
                            return;
                        }
                        return;
                    }
                } else if (connectionState == ConnectionState.CONNECTED) {
                    ((UpgradeFlags) uploadHelper.resetFlags).getClass();
                    ((TransportManager) GaiaClient.g().target).getClass();
                    return;
                } else {
                    return;
                }
            case 3:
                GaiaManager gaiaManager = (GaiaManager) this.target;
                DeviceScreenShortcuts.F("GaiaManagerImpl", "Connection->StateChanged", new Pair2("link", connectionLink));
                // Branches use ConnectionState ordinals, so reordering that enum's constants
                // changes which states reach which action.
                int ordinal2 = connectionState.ordinal();
                if (ordinal2 != 0) {
                    if (ordinal2 == 2) {
                        // Ordinal 2 only drops registered listeners; ordinals 0 and 3 reset the
                        // session below; any other ordinal does nothing.
                        gaiaManager.listeners.clear();
                        return;
                    }
                    if (ordinal2 != 3) {
                        return;
                    }
                }
                gaiaManager.vendorHandler.stop();
                // protocolVersion goes back to 0 and the cache map is emptied, after the vendor
                // handler has been stopped.
                gaiaManager.protocolVersion = 0;
                gaiaManager.connection.getClass();
                ((java.util.concurrent.ConcurrentHashMap) gaiaManager.cacheQueue.target).clear();
                return;
            default:
                ReconnectionDelegate reconnectionDelegate = (ReconnectionDelegate) this.target;
                UpgradeManager upgradeManager = (UpgradeManager) reconnectionDelegate.d;
                DeviceScreenShortcuts.F("VivoReconnectionObserver", "ConnectionSubscriber->onConnectionStateChanged", new Pair2("state", upgradeManager));
                // Unlike onConnectionChanged, connectionLink is dereferenced without a null check
                // here, so it must be non-null.
                if (connectionLink.isDongle) {
                    TwsLogUtils.logInfo("VivoReconnectionObserver", "is Dongle, do not reconnect");
                    return;
                }
                ((AtomicReference) upgradeManager.interceptor).set(connectionState);
                DeviceScreenShortcuts.F("VivoReconnectionObserver", "onConnectionStateChanged", new Pair2("state", upgradeManager), new Pair2("connectionState", connectionState));
                int ordinal3 = connectionState.ordinal();
                if (ordinal3 == 0) {
                    EarUtils.logInfo("VivoReconnectionDelegate", "onDisconnected", "");
                    // On ordinal 0 the target flag chooses the path: false calls q, true calls d.
                    if (!((AtomicBoolean) upgradeManager.target).get()) {
                        reconnectionDelegate.q();
                        return;
                    } else {
                        reconnectionDelegate.d();
                        return;
                    }
                } else if (ordinal3 == 2) {
                    // Ordinal 2 calls n; other ordinals only update the stored state.
                    reconnectionDelegate.n();
                    return;
                } else {
                    return;
                }
        }
    }

    @Override
    public final ExecutionType getExecutionType() {
        switch (this.kind2) {
            case 0:
                return ExecutionType.BACKGROUND;
            case 1:
                return ExecutionType.BACKGROUND;
            case 2:
                return ExecutionType.BACKGROUND;
            case 3:
                return ExecutionType.BACKGROUND;
            default:
                return ExecutionType.BACKGROUND;
        }
    }
}
