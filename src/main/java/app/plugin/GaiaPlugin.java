/*
 * Base class for vendor-specific plugins that exchange V1V2Packets over a Connection, with a
 * lifecycle state held in an AtomicReference. receivePacket drops packets unless the state is
 * STARTED and the vendor matches, then dispatchPacket routes them. Status packets go to
 * onAcknowledged or onPacketError, command 16387 goes to handleNotification, and other packets go
 * to handlePacket. Anything a subclass declines is answered with COMMAND_NOT_SUPPORTED. sendPacket
 * drops packets while STOPPED, queues a PendingTask while ON_HOLD or while earlier tasks are
 * waiting, and otherwise sends at once. start and stop swap the state atomically and run their
 * side effects only on a real transition.
 */
package app.plugin;

import app.delegate.DelegateWrapper;

import alert.EffectTaskConsumer;

import androidx.collection.ArrayMap;
import androidx.compose.ui.input.pointer.PairHolder;
import androidx.compose.ui.node.GaiaClient;

import app.core.ComponentHub;
import app.callback.ListForwarder;
import app.util2.CommonUtils;
import app.protocol3.V1V2Packet;
import app.protocol3.PacketType;

import lifecycle.LifecycleState;

import logutil.TwsLogUtils;

import pool.Pair2;

import android.support.v4.media.DeviceScreenShortcuts;

import task.PendingTask;

import text.indent.Connection;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

public abstract class GaiaPlugin {
    public final DelegateWrapper callbacks;
    /**
     * Its b and c slots are used as ConcurrentLinkedQueues; c holds tasks waiting to be sent, and
     * stop empties both.
     */
    public final PairHolder pendingQueue;
    public final AtomicReference state;
    public final Connection transport;
    public final int vendor;

    public GaiaPlugin(int vendor, Connection communicationServer) {
        this.vendor = vendor;
        this.callbacks = new DelegateWrapper(28);
        this.transport = communicationServer;
        this.pendingQueue = new PairHolder(24);
        AtomicReference state = new AtomicReference();
        this.state = state;
        // Starts STOPPED, so sendPacket drops packets and receivePacket ignores them until start
        // is called.
        state.set(LifecycleState.STOPPED);
    }

    public final void dispatchPacket(V1V2Packet V1V2Packet) {
        byte[] payload = V1V2Packet.payload;
        // Status replies bypass command routing: SUCCESS counts as an acknowledgement and every
        // other status as an error.
        if (V1V2Packet.isStatus) {
            if (V1V2Packet.getStatus() == PacketType.SUCCESS) {
                onAcknowledged(V1V2Packet, null);
                return;
            } else {
                onPacketError(V1V2Packet, null);
                return;
            }
        }
        // Any command other than 16387 is treated as a command rather than a notification.
        if (V1V2Packet.command != 16387) {
            if (!handlePacket(V1V2Packet)) {
                TwsLogUtils.logInfo("V1V2Plugin", "Packet has not been managed by implementation, manager sends COMMAND_NOT_SUPPORTED acknowledgement, received bytes= " + CommonUtils.bytesToHexWithPrefix(payload));
                PacketType notSupported = PacketType.COMMAND_NOT_SUPPORTED;
                // The reply is built from the received packet so it answers that same command.
                sendPacket(new V1V2Packet(V1V2Packet, notSupported));
                return;
            }
            return;
        }
        // Notifications handled by the implementation end here; others are answered as not supported
        if (handleNotification()) {
            return;
        }
        TwsLogUtils.logInfo("V1V2Plugin", "Notification not managed by implementation, manager sends COMMAND_NOT_SUPPORTED acknowledgement, received bytes= " + CommonUtils.bytesToHexWithPrefix(payload));
        PacketType PacketType2 = PacketType.COMMAND_NOT_SUPPORTED;
        sendPacket(new V1V2Packet(V1V2Packet, PacketType2));
    }

    public final void receivePacket(V1V2Packet V1V2Packet) {
        Pair2[] triples;
        triples = new Pair2[]{new Pair2("packet", V1V2Packet)};
        DeviceScreenShortcuts.F("Plugin", "onReceiveGaiaPacket", triples);
        if (this.state.get() != LifecycleState.STARTED) {
            TwsLogUtils.logWarning("Plugin", "[onReceiveGaiaPacket] ignored: plugin is not running.");
            return;
        }
        // The checksum is released before the vendor check, so a packet with the wrong vendor
        // still releases it.
        this.callbacks.release(V1V2Packet.checksum);
        int packetVendor = V1V2Packet.vendor;
        int localVendor = this.vendor;
        if (localVendor != packetVendor) {
            TwsLogUtils.logWarning("Plugin", String.format("[onReceiveGaiaPacket] Unexpected vendor(%1$s) for plugin with vendor=%2$s", CommonUtils.toHexShort(packetVendor), CommonUtils.toHexShort(localVendor)));
            return;
        }
        dispatchPacket(V1V2Packet);
    }

    public final void sendPacket(V1V2Packet V1V2Packet) {
        Pair2[] triples;
        PendingTask EffectTask;
        LifecycleState state = (LifecycleState)this.state.get();
        LifecycleState STOPPED = LifecycleState.STOPPED;
        if (state == STOPPED) {
            triples = new Pair2[]{new Pair2("packet", V1V2Packet)};
            DeviceScreenShortcuts.F("Plugin", "[send] ignored: plugin is not running. ", triples);
            return;
        }
        LifecycleState ON_HOLD = LifecycleState.ON_HOLD;
        PairHolder pendingQueue = this.pendingQueue;
        // STARTED with an empty queue sends now; STARTED with one task already queued queues this
        // one behind it. ON_HOLD always queues, and any state other than STOPPED, ON_HOLD or
        // STARTED sends directly.
        if (state != ON_HOLD && (state != LifecycleState.STARTED || ((ConcurrentLinkedQueue)pendingQueue.c).isEmpty())) {
            triples = new Pair2[]{new Pair2("isAcknowledged", true), new Pair2("timeout", (long)30000), new Pair2("packet", V1V2Packet)};
            DeviceScreenShortcuts.F("Plugin", "processSending", triples);
            android.support.v4.media.session.EarbudHelpers.V(V1V2Packet.getBytes());
            Connection communicationServer = this.transport;
            communicationServer.getClass();
            // The checksum is released right after the bytes are handed off.
            this.callbacks.release(V1V2Packet.checksum);
            return;
        }
        EffectTask = new PendingTask();
        ((ConcurrentLinkedQueue)pendingQueue.c).offer(EffectTask);
    }

    public abstract boolean handleNotification();

    public abstract boolean handlePacket(V1V2Packet V1V2Packet);

    public abstract void onAcknowledged(V1V2Packet V1V2Packet, V1V2Packet V1V2Packet2);

    public abstract void onPacketError(V1V2Packet V1V2Packet, V1V2Packet V1V2Packet2);

    public abstract void onStarted();

    public final void start() {
        Pair2[] triples;
        LifecycleState STARTED = LifecycleState.STARTED;
        // getAndSet makes the check and the swap one atomic step, so two concurrent start calls
        // run onStarted only once.
        LifecycleState previous = (LifecycleState)this.state.getAndSet(STARTED);
        triples = new Pair2[]{new Pair2("previous", previous), new Pair2("new", this.state), new Pair2("is V3UpgradePlugin", false)};
        DeviceScreenShortcuts.F("Plugin", "start", triples);
        if (previous != STARTED) {
            onStarted();
        }
    }

    public final void stop() {
        Pair2[] triples;
        ComponentHub componentHolder;
        LifecycleState STOPPED = LifecycleState.STOPPED;
        // Atomic swap, so the clean-up below runs once even if stop is called repeatedly or
        // concurrently.
        LifecycleState previous = (LifecycleState)this.state.getAndSet(STOPPED);
        triples = new Pair2[]{new Pair2("previous", previous), new Pair2("new", this.state), new Pair2("is V3UpgradePlugin", false)};
        DeviceScreenShortcuts.F("Plugin", "stop", triples);
        if (previous != STOPPED) {
            Connection communicationServer = this.transport;
            PairHolder pendingQueue = this.pendingQueue;
            // A copy of the b queue is taken before both queues are cleared.
            new ArrayList((ConcurrentLinkedQueue)pendingQueue.b);
            communicationServer.getClass();
            ((ConcurrentLinkedQueue)pendingQueue.b).clear();
            ((ConcurrentLinkedQueue)pendingQueue.c).clear();
            DelegateWrapper callbacks = this.callbacks;
            componentHolder = (ComponentHub)callbacks.delegate;
            // Each entry of the secondary map goes to the consumer and the map is then cleared,
            // all under the primary lock, so code synchronizing on that lock never sees it
            // half-emptied.
            EffectTaskConsumer consumer = new EffectTaskConsumer(11, GaiaClient.f());
            synchronized (componentHolder.primary) {
                ((ArrayMap)componentHolder.secondary).forEach(new ListForwarder(consumer));
                ((ArrayMap)componentHolder.secondary).clear();
            }
        }
    }
}
