/*
 * Adapts GAIA packet callbacks either to an earbud data handler or to the version-discovery step
 * of a GaiaManager. In the version path, onStarted requests command 768 and handlePacket stores
 * incoming packets in the manager's listeners set. onAcknowledged or onPacketError for 768 then
 * ends that phase. On success the handler records the version, starts every VendorSession in the
 * manager's table, publishes setup and payload-size events, then replays the stored packets. On
 * error it discards them and publishes the error code. The manager's vendorHandler is stopped and
 * the stored packets are cleared in both outcomes.
 */
package vendor.gaia;

import alert.EffectActionConsumer;
import alert.EffectTaskConsumer;

import app.plugin.GaiaPlugin;
import app.holder.TaggedWrapper;
import app.protocol2.ErrorCode2;
import protocol.PayloadParameter;
import app.protocol3.PacketType;
import app.protocol3.V1V2Packet;
import app.handler2.MultiTypeHolder;
import dispatch.EventDispatcher;
import dispatch.ParamMessage;
import dispatch.VersionMessage;
import app.util2.CommonUtils;
import logutil.TwsLogUtils;
import gaia.GaiaManager;
import protocol.PacketConfigType;
import pool.Pair2;
import text.indent.Connection;
import version.ApiVersion;
import datahandler.DataHandlerImpl;

import android.support.v4.media.DeviceScreenUtils;
import android.support.v4.media.session.PacketFactory;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One plugin with two behaviours picked by the constructor. Mode 0 passes everything to an
 * DataHandlerImpl. Mode 1 fetches the API version, buffers incoming packets until it arrives,
 * then replays them.
 */
public final class VendorPacketHandler extends GaiaPlugin {

    // 0: forwards to the earbud data handler, otherwise: fetches the API version for the GAIA manager
    public final int mode;

    /**
     * Mode 0 holds a DataHandlerImpl. Mode 1 holds a TaggedWrapper whose value is a
     * GaiaManager. Every cast below relies on this pairing with mode.
     */
    public final Object target;

    /**
     * Data-handler variant: passes 27 to the base class, the same number VendorSession stores as
     * its vendorId.
     */
    public VendorPacketHandler(Connection dispatcher, DataHandlerImpl imp) {
        super(27, dispatcher);
        this.mode = 0;
        this.target = imp;
    }

    @Override
    public final void onStarted() {
        // Only the version variant sends anything when started; the data-handler variant waits for
        // traffic.
        switch (this.mode) {
            case 0:
                break;
            default:
                // command 768 requests the API version
                final V1V2Packet packet = PacketFactory.create(vendor, 768);
                sendPacket(packet);
                break;
        }
    }

    private final void onIdle() {
    }

    /**
     * Its vendor session has been stopped: the plugin stops too and drops what it still had queued.
     */
    public final void onStopped() {
        stop();
    }

    @Override
    public final void onAcknowledged(V1V2Packet request, V1V2Packet response) {
        switch (this.mode) {
            case 0:
                DataHandlerImpl dataHandler = (DataHandlerImpl) this.target;
                dataHandler.receiveAck(request, response);
                return;
            default:
                // In this variant, acknowledgements for any other command are ignored.
                if (request.command == 768) {
                    byte[] data = request.payload;
                    byte[] versionData = CommonUtils.copyOfRangeBytes(data, 1, data.length - 1);
                    ApiVersion apiVersion = new ApiVersion(versionData);
                    GaiaManager manager = (GaiaManager) ((TaggedWrapper) this.target).value;

                    CopyOnWriteArraySet<V1V2Packet> listeners = manager.listeners;
                    GaiaPlugin dispatcher = manager.vendorHandler;

                    // Stopped before the replay below, yet it is still the target for buffered
                    // packets when the version is 0.
                    dispatcher.stop();
                    int gaiaVersion = apiVersion.gaiaVersion;
                    // Read again inside the replay loop to choose between the manager's handler
                    // and routing by vendor id.
                    manager.protocolVersion = gaiaVersion;

                    MultiTypeHolder slot = manager.cacheQueue;
                    slot.getClass();
                    Pair2 pair = new Pair2("version", Integer.valueOf(gaiaVersion));
                    DeviceScreenUtils.logWithEntries("VendorHandler", "start", pair);

                    ConcurrentHashMap<Integer, VendorSession> table = (ConcurrentHashMap) slot.target;
                    // Sessions are started before the replay so their handlers are already started
                    // when buffered packets reach them; start on an already started session does
                    // nothing.
                    for (VendorSession session : table.values()) {
                        session.start();
                    }

                    EventDispatcher setupDispatcher = manager.setupQueue;
                    // Setup listeners receive event 13 with the GAIA version; the error path sends
                    // 14 instead.
                    EffectTaskConsumer setupConsumer = new EffectTaskConsumer(13, gaiaVersion);
                    setupDispatcher.getClass();
                    setupDispatcher.dispatch(setupConsumer);

                    EventDispatcher configDispatcher = manager.configQueue;
                    configDispatcher.getClass();
                    long protocolVersion = apiVersion.protocolVersion;
                    VersionMessage versionMessage = new VersionMessage(protocolVersion);
                    configDispatcher.dispatch(versionMessage);

                    // All four payload limits are published with the same value, 254, after the
                    // version message.
                    PayloadParameter msgType = PayloadParameter.MAX_RX_PAYLOAD;
                    ParamMessage msg1 = new ParamMessage(msgType, 254, 0);
                    configDispatcher.dispatch(msg1);

                    PayloadParameter msgType1 = PayloadParameter.MAX_TX_PAYLOAD;
                    ParamMessage msg2 = new ParamMessage(msgType1, 254, 0);
                    configDispatcher.dispatch(msg2);

                    PayloadParameter msgType2 = PayloadParameter.OPTIMUM_RX_PAYLOAD;
                    ParamMessage msg3 = new ParamMessage(msgType2, 254, 0);
                    configDispatcher.dispatch(msg3);

                    PayloadParameter msgType3 = PayloadParameter.OPTIMUM_TX_PAYLOAD;
                    ParamMessage msg4 = new ParamMessage(msgType3, 254, 0);
                    configDispatcher.dispatch(msg4);

                    TwsLogUtils.logDebug("GaiaManagerImpl", "onVersion, mOnVersionNotFetchedPackets.size: " + listeners.size());

                    for (V1V2Packet packet : listeners) {
                        byte[] bytes = packet.getBytes();
                        byte[] loggedBytes = bytes;
                        // Only the first 8 bytes go to the log; the full packet is replayed.
                        if (bytes.length > 8) {
                            loggedBytes = Arrays.copyOf(bytes, 8);
                        }
                        Pair2 dataPair = new Pair2("data", loggedBytes);
                        DeviceScreenUtils.logWithEntries("GaiaManagerImpl", "onDataFound", dataPair);

                        if (manager.protocolVersion == 0) {
                            GaiaPlugin gaiaPlugin = dispatcher;
                            gaiaPlugin.getClass();
                            V1V2Packet newPacket = new V1V2Packet(bytes);
                            gaiaPlugin.receivePacket(newPacket);
                        } else {
                            MultiTypeHolder holder = manager.cacheQueue;
                            holder.getClass();
                            // The vendor id read at the start of the packet selects the session;
                            // an id with no entry in the table is logged and the packet is
                            // dropped.
                            int vendorId = CommonUtils.getShortFromByteArray(0, bytes);
                            VendorSession sessionData = table.get(vendorId);
                            if (sessionData == null) {
                                TwsLogUtils.logWarning("VendorHandler", "[handleData] vendor(" + CommonUtils.toHexShort(vendorId) + ") is unknown, use addVendor(int, Vendor) to add a vendor.");
                            } else {
                                DeviceScreenUtils.logTagged("VivoVendor", "handleData", "");
                                V1V2Packet packet2 = new V1V2Packet(bytes);
                                VendorPacketHandler plugin = sessionData.handler;
                                plugin.receivePacket(packet2);
                            }
                        }
                    }
                    // Cleared after the replay so the buffer starts empty for any later fetch.
                    listeners.clear();
                }
                return;
        }
    }

    @Override
    public final boolean handleNotification() {
        switch (this.mode) {
            case 0:
                DataHandlerImpl dataHandler = (DataHandlerImpl) this.target;
                return false;
            default:
                return false;
        }
    }

    @Override
    public final boolean handlePacket(V1V2Packet packet) {
        switch (this.mode) {
            case 0:
                DataHandlerImpl dataHandler = (DataHandlerImpl) this.target;
                return dataHandler.manageReceivedPacket(packet);
            default:
                GaiaManager manager = (GaiaManager) ((TaggedWrapper) this.target).value;
                CopyOnWriteArraySet<V1V2Packet> listeners = manager.listeners;
                // Returns the set's add result, so a packet equal to one already buffered is held
                // once and reports false.
                return listeners.add(packet);
        }
    }

    @Override
    public final void onPacketError(V1V2Packet request, V1V2Packet response) {
        switch (this.mode) {
            case 0:
                request.getStatus();
                DataHandlerImpl dataHandler = (DataHandlerImpl) this.target;
                dataHandler.handleCommandData(request, response);
                return;
            default:
                PacketType packetType = request.getStatus();
                int command = request.command;
                if (command == 768) {
                    ErrorCode2 errorCode;
                    // Maps by enum ordinal, so reordering PacketType's constants changes the
                    // reported error. Default sits before case 7, but Java still matches 7 to
                    // MALFORMED_REQUEST; for example, ordinal 6 gives AUTHENTICATION and ordinal 2
                    // gives UNKNOWN.
                    switch (packetType.ordinal()) {
                        case 3:
                            errorCode = ErrorCode2.NOT_SUPPORTED;
                            break;
                        case 4:
                        case 6:
                            errorCode = ErrorCode2.AUTHENTICATION;
                            break;
                        case 5:
                        case 8:
                            errorCode = ErrorCode2.NOT_AVAILABLE;
                            break;
                        default:
                            errorCode = ErrorCode2.UNKNOWN;
                            break;
                        case 7:
                            errorCode = ErrorCode2.MALFORMED_REQUEST;
                            break;
                    }
                    Object wrapper = this.target;
                    TaggedWrapper tagged = (TaggedWrapper) wrapper;
                    GaiaManager manager = (GaiaManager) tagged.value;
                    CopyOnWriteArraySet<V1V2Packet> listeners = manager.listeners;
                    // Buffered packets are dropped, not replayed, when the version cannot be
                    // fetched.
                    listeners.clear();
                    TwsLogUtils.logWarning("GaiaManagerImpl", "[onError] Not possible to discover API version as fetching the version resulted in error=" + errorCode);
                    manager.vendorHandler.stop();

                    EventDispatcher setupDispatcher = manager.setupQueue;
                    EffectTaskConsumer successConsumer = new EffectTaskConsumer(14, errorCode);
                    setupDispatcher.getClass();
                    setupDispatcher.dispatch(successConsumer);

                    EventDispatcher configDispatcher = manager.configQueue;
                    PacketConfigType type = PacketConfigType.MAX_TX_PACKET_SIZE;
                    // Config listeners receive an action with code 7 carrying the mapped error.
                    EffectActionConsumer actionConsumer = new EffectActionConsumer(null, 7, errorCode);
                    configDispatcher.getClass();
                    configDispatcher.dispatch(actionConsumer);
                }
                return;
        }
    }

    /**
     * Version-fetch variant: passes 10 to the base class and expects target's value to be a
     * GaiaManager.
     */
    public VendorPacketHandler(TaggedWrapper target, Connection dispatcher) {
        super(10, dispatcher);
        this.mode = 1;
        this.target = target;
    }
}
