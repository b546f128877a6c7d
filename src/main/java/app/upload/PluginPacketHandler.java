/*
 * Routes incoming upgrade packets to the per-vendor V3PacketHandler kept in pluginManager's map,
 * and turns each packet into calls on the UploadHelper held in that handler's transport. accept
 * first drops packets that have no handler for their vendor id, or whose identifier is not a valid
 * Bluetooth address equal to the value from EarbudHelpers.C(). It then branches on command,
 * response or error, and on the handler's mode: mode 0 reads V1V2Packet fields and any other mode
 * reads V3Packet headers. Commands carry upgrade messages and start or stop requests, responses
 * report upgrade-mode changes and transport setup, and errors become onUpgradeError calls with a
 * reason from reasonOf.
 */
package app.upload;

import app.upgrade.ConnectionSubscriber;
import app.holder.DispatchHelper;
import app.holder.TaggedWrapper;
import app.device.BtDevice;
import app.device.DeviceManagerHolder;
import app.device.VirtualDeviceManager;
import app.packet.V1V2Packet;
import app.protocol.V3Command;
import app.protocol.V3Packet;
import app.protocol.V3PacketType;
import app.protocol.V3PlainPacket;
import app.protocol.V3StatusPacket;
import app.protocol3.PacketType;
import app.callback2.ResultCallback2;
import app.menu.ActionDispatcher;
import app.executor.UpgradeManager;
import app.bluetooth3.BleScanClient;
import app.util2.CommonUtils;
import app.dongle2.EarUtils;
import dispatch.EventDispatcher;
import alert.EffectActionConsumer;
import annotations.ProxyFactory;
import logutil.TwsLogUtils;
import protocol.Feature;
import protocol.PacketConfigType;
import protocol.SceneType;
import protocol.UpgradeStartAction;
import protocol.UpgradeStopAction;
import protocol.v3.V3PacketHandler;
import android.bluetooth.BluetoothAdapter;
import android.support.v4.media.session.EarbudHelpers;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import packet.AddressedPacket;
import packet.Packet;
import session.DeviceSession;
import common.AppContextHolder;
import app.protocol2.ErrorCode2;

public final class PluginPacketHandler implements ResultCallback2 {
    /**
     * Built with this handler so that it reads the same pluginManager map when picking a vendor
     * handler by version.
     */
    public final UpgradeDataProcessor processor;
    public final ConnectionSubscriber stateSubscriber;
    public final TaggedWrapper pluginManager;
    public final DeviceSession deviceSession;

    /**
     * Registers for the v1/v2 commands 16385 and 1600 to 1602, the event notification 16387 that
     * carries the device's upgrade messages (the one command whose header byte is read), and for
     * v3 vendor 29. These are exactly the ids that accept switches on.
     */
    public PluginPacketHandler(TaggedWrapper pluginWrapper, DeviceSession session) {
        this.processor = new UpgradeDataProcessor(this);
        this.stateSubscriber = new ConnectionSubscriber(1, this);
        // accept and UpgradeDataProcessor cast this wrapper's value to a ConcurrentHashMap keyed
        // by the Integer vendor id.
        this.pluginManager = new TaggedWrapper(pluginWrapper);
        AppContextHolder.registerCommand(16385, this);
        AppContextHolder.registerCommand(16387, this);
        AppContextHolder.registerCommand(1600, this);
        AppContextHolder.registerCommand(1601, this);
        AppContextHolder.registerCommand(1602, this);
        AppContextHolder.registerVendor(29, this);
        this.deviceSession = session;
    }

    @Override
    public final void accept(Packet packet) {
        // A null packet is ignored before any lookup, so the vendor id call below never sees null.
        if (packet == null) {
            return;
        }
        TaggedWrapper pluginWrapper = this.pluginManager;
        int vendorId = packet.getVendorId();
        ConcurrentHashMap map = (ConcurrentHashMap) pluginWrapper.value;
        Integer key = vendorId;
        // A vendor id with no registered handler is logged and the packet is dropped.
        V3PacketHandler plugin2 = (V3PacketHandler) map.getOrDefault(key, null);
        if (plugin2 == null) {
            TwsLogUtils.logError("UpgradeDataProcessor",
                    "unexpected packet , vendorId = " + packet.getVendorId());
            return;
        } else {

            // The packet's identifier must equal this value; otherwise the packet is logged as not
            // from the current device and dropped.
            String deviceId = EarbudHelpers.C();


            // Only an AddressedPacket supplies an identifier. Any other packet type is judged on
            // this default by the address check below.
            String deviceIdFromPacket = "";
            if (packet instanceof AddressedPacket) {
                AddressedPacket addressedPacket = (AddressedPacket) packet;
                deviceIdFromPacket = addressedPacket.getIdentifier();
            }

            // checkBluetoothAddress accepts only the colon-separated, upper-case hex form, so a
            // null or malformed identifier stops here.
            if (!BluetoothAdapter.checkBluetoothAddress(deviceIdFromPacket)) {
                TwsLogUtils.logError("UpgradeDataProcessor",
                        "onProcess packet deviceId is null");
                return;
            } else {
                // TextUtils.equals tolerates null on either side, so a null value from
                // EarbudHelpers.C() simply fails the match.
                if (!TextUtils.equals(deviceIdFromPacket, deviceId)) {
                    TwsLogUtils.logError("UpgradeDataProcessor",
                            "onProcess packet deviceId is not current device");
                    return;
                } else {
                    if (packet.isCommand()) {
                        // Mode 0 handlers get V1V2Packet objects with numeric command ids. Any
                        // other mode treats the packet as a V3Packet and switches on the command
                        // part of its header.
                        switch (plugin2.mode) {
                            case 0: {
                                V1V2Packet v1v2Packet = (V1V2Packet) packet;
                                TaggedWrapper transport = plugin2.transport;
                                // Only header byte 0x12 carries an upgrade message, and other
                                // v1/v2 commands are ignored here. The packet is first echoed back
                                // as a V1V2Packet response, encrypted according to the
                                // UploadHelper's UpgradeFlags, and only then is its payload handed
                                // on.
                                if (v1v2Packet.headerByte == 0x12) {
                                    PacketType status = PacketType.NO_STATUS;

                                    Object upload = ((UploadHelper) transport.value).resetFlags;
                                    boolean encrypted = ((UpgradeFlags) upload).encrypted;

                                    V1V2Packet response = new V1V2Packet(v1v2Packet);

                                    byte[] data = response.toBytes();
                                    VirtualDeviceManager manager = DeviceManagerHolder.MANAGER;

                                    // The echo goes to the device stored under the manager
                                    // keeper's address. If the manager has no such device, no echo
                                    // is sent, but the message is still processed.
                                    BtDevice session = manager.getDevice(manager.keeper.address);
                                    if (session != null) {
                                        session.send(data, encrypted, null);
                                    }

                                    // The first payload byte is dropped: subBytes starts at offset
                                    // 1 and takes length - 1 bytes, so a 5-byte payload passes on
                                    // its last 4.
                                    byte[] payload = v1v2Packet.payload;
                                    int i = payload.length;
                                    byte[] upgradePayload = EarUtils.subBytes(payload, 1, i - 1);
                                    ((UploadHelper) transport.value).onUpgradeMessage(upgradePayload);
                                }

                                break;
                            }
                            default: {
                                V3Packet v3Packet = (V3Packet) packet;
                                TaggedWrapper transport = plugin2.transport;
                                V3Command header = v3Packet.header;
                                byte[] payload = v3Packet.payload;


                                // v3 command parts: 0 is an upgrade message passed on whole, 1 is
                                // a stop request and 2 is a start request. Other parts are
                                // ignored.
                                int command = header.mCommandPart;
                                switch (command) {
                                    case 0:
                                        ((UploadHelper) transport.value).onUpgradeMessage(payload);
                                        break;

                                    case 1: {
                                        // The first payload byte, read unsigned, picks the stop
                                        // action, and only the action with ordinal 0 aborts. After
                                        // aborting, an empty vendor 29 packet with V3Command(6, 1)
                                        // is built, addressed with EarbudHelpers.C(), and passed
                                        // to EarbudHelpers.W.
                                        int data = CommonUtils.getUnsignedByte(0, payload);

                                        if (UpgradeStopAction.fromValue(data).ordinal() == 0) {
                                            ((UploadHelper) transport.value).abort(null);

                                            Object commandType = V3PacketType.COMMAND;
                                            V3Command command2 = new V3Command(6, 1);

                                            byte[] data2 = new byte[0];
                                            V3PlainPacket packet2 = new V3PlainPacket(29, command2, data2);

                                            String deviceId2 = EarbudHelpers.C();
                                            packet2.identifier = deviceId2;

                                            EarbudHelpers.W(packet2, null);
                                        }
                                        break;
                                    }

                                    case 2: {
                                        // As with stop, the first payload byte picks the start
                                        // action. Only ordinal 0 starts the upgrade, with this
                                        // vendor handler passed along.
                                        int data = CommonUtils.getUnsignedByte(0, payload);

                                        if (UpgradeStartAction.fromValue(data).ordinal() == 0) {
                                            ((UploadHelper) transport.value).startUpgrade(plugin2);
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        if (packet.isResponse()) {
                            // For responses, mode 0 decides by the numeric command, and other
                            // modes decide by the header's feature id and command part.
                            switch (plugin2.mode) {
                                case 0: {
                                    V1V2Packet v1v2Packet = (V1V2Packet) packet;
                                    TaggedWrapper transport = plugin2.transport;
                                    if (v1v2Packet == null) {
                                        break;
                                    }

                                    // Commands 1600, 1601 and 1602 report upgrade mode on, upgrade
                                    // mode off and an idle reset, and return at once. 16385 falls
                                    // through to the header check, and any other id is ignored.
                                    int command = v1v2Packet.command;
                                    if (command != 16385) {
                                        switch (command) {
                                            case 1600: {
                                                ((UploadHelper) transport.value).onUpgradeModeOn();
                                                return;
                                            }
                                            case 1601: {
                                                Object helper = transport.value;

                                                android.support.v4.media.DeviceScreenShortcuts.G("UpgradeHelper",
                                                        "onUpgradeModeOff", "");

                                                // Mode off clears the AtomicBoolean in the
                                                // BleScanClient reached through sessionHolder's
                                                // target UpgradeManager. compareAndSet leaves it
                                                // untouched if it is already false.
                                                Object upgradeManager = ((UploadHelper) helper).sessionHolder;
                                                Object mContext = ((DispatchHelper) upgradeManager).target;
                                                UpgradeManager manager = (UpgradeManager) mContext;
                                                Object session = manager.session;
                                                Object secondary2 = ((BleScanClient) session).secondary;
                                                ((AtomicBoolean) secondary2).compareAndSet(true, false);

                                                return;
                                            }
                                            case 1602: {
                                                ((UploadHelper) transport.value).resetIdle();
                                                return;
                                            }
                                            default:
                                                return;
                                        }
                                    }
                                    // Header byte 18 is the same 0x12 as in the command path. Its
                                    // response starts the upgrade with this vendor handler.
                                    if (v1v2Packet.headerByte == 18) {
                                        ((UploadHelper) transport.value).startUpgrade(plugin2);
                                    }
                                    break;
                                }
                                default: {
                                    V3Packet v3Packet = (V3Packet) packet;

                                    TwsLogUtils.logDebug("V3PacketHandler", "packet :" + v3Packet);

                                    TaggedWrapper pluginManager = plugin2.transport;
                                    V3Command header = v3Packet.header;
                                    // Feature 0 handles feature discovery and transport
                                    // configuration, and feature 6 handles the upgrade-mode
                                    // replies. Other feature ids are ignored.
                                    int feature = header.mFeatureId;

                                    switch (feature) {
                                        case 0: {
                                            byte[] payload = v3Packet.payload;

                                            int command = header.mCommandPart;
                                            switch (command) {
                                                case 1: {
                                                    ArrayList<Feature> features = new ArrayList<Feature>();

                                                    // The first byte is read but does not affect
                                                    // anything below. The rest of the payload is read as
                                                    // pairs of feature id and size.
                                                    int bytesSupported = CommonUtils.getUnsignedByte(0, payload);

                                                    // Pairs start at index 1 and step by 2. For example,
                                                    // a payload {1, 6, 1, 29, 2} yields Feature(6, 1)
                                                    // and Feature(29, 2).
                                                    for (int i = 1 ; i < payload.length; i += 2) {
                                                        int featureId = CommonUtils.getUnsignedByte(i, payload);
                                                        int next = i + 1;
                                                        int size = CommonUtils.getUnsignedByte(next, payload);
                                                        Feature entry = new Feature(featureId, size);
                                                        features.add(entry);
                                                    }
                                                    Feature feature2 = null;
                                                    // Only the first Feature with id 6 matters. If none
                                                    // is listed, no notification is registered.
                                                    for (Feature candidate : features) {
                                                        if (candidate.featureId == 6) {
                                                            feature2 = candidate;
                                                            break;
                                                        }
                                                    }

                                                    if (feature2 != null) {
                                                        TwsLogUtils.logDebug("V3PacketHandler",
                                                                "registerNotification() called with: featureId = [6]");
                                                        byte id = 6;

                                                        byte[] array = new byte[]{id};
                                                        int sceneType = SceneType.BASIC.getValue();
                                                        int bits = 7;
                                                        // The feature 6 notification packet is built from
                                                        // the id byte, the BASIC scene value and 7, and its
                                                        // bytes are passed to EarbudHelpers.V.
                                                        byte[] data = ProxyFactory.buildPacket(array, sceneType, bits).toBytes();
                                                        EarbudHelpers.V(data);
                                                    }
                                                    break;
                                                }

                                                // Command 7 follows feature 6 notification
                                                // registration. An ActionDispatcher of kind 8 for
                                                // this handler is posted on UpgradeManager with a
                                                // 200 ms delay.
                                                case 7: {
                                                    TwsLogUtils.logDebug("V3PacketHandler",
                                                            "onNotificationRegistered() called with: feature = [6]");
                                                    UpgradeManager upgradeManager = UpgradeManager.getInstance();

                                                    ActionDispatcher dispatcher = new ActionDispatcher(8, plugin2);
                                                    upgradeManager.postDelayed(dispatcher, 200L);
                                                    break;
                                                }

                                                // A command 12 payload is wrapped as
                                                // TransportInformation and published through the
                                                // vendor handler.
                                                case 12: {
                                                    androidx.recyclerview.widget.TransportInformation notificationCfm =
                                                            new androidx.recyclerview.widget.TransportInformation(payload);
                                                    plugin2.publishTransportInformation2(notificationCfm);
                                                    break;
                                                }

                                                // A command 13 payload is published the same way and
                                                // then inspected: a PROTOCOL_VERSION reply decides
                                                // how packet sizes are set up.
                                                case 13: {
                                                    androidx.recyclerview.widget.TransportInformation notificationCfm =
                                                            new androidx.recyclerview.widget.TransportInformation(payload);

                                                    plugin2.publishTransportInformation2(notificationCfm);
                                                    Object config = notificationCfm.c;
                                                    PacketConfigType type = PacketConfigType.PROTOCOL_VERSION;
                                                    if (config == type) {
                                                        long value = notificationCfm.b;
                                                        // A version of 4 or higher sets MAX_TX_PACKET_SIZE
                                                        // directly. A lower version, for example 3, instead
                                                        // queries the four size parameters one by one.
                                                        if (value >= 4) {
                                                            PacketConfigType type_a = PacketConfigType.MAX_TX_PACKET_SIZE;

                                                            V3PacketHandler.setProtocolParameter(type_a, 0x10009L);
                                                        } else {
                                                            V3PacketHandler.getProtocolInfo2(PacketConfigType.MAX_TX_PACKET_SIZE);

                                                            V3PacketHandler.getProtocolInfo2(PacketConfigType.OPTIMUM_RX_PACKET_SIZE);

                                                            V3PacketHandler.getProtocolInfo2(PacketConfigType.OPTIMUM_TX_PACKET_SIZE);

                                                            V3PacketHandler.getProtocolInfo2(PacketConfigType.MAX_RX_PACKET_SIZE);
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        // Feature 6 command parts 0, 1 and 2 mirror v1/v2 commands
                                        // 1600, 1601 and 1602: mode on, mode off and idle reset.
                                        case 6: {
                                            int command = header.mCommandPart;
                                            switch (command) {
                                                case 0: {
                                                    ((UploadHelper) pluginManager.value).onUpgradeModeOn();
                                                    return;
                                                }
                                                // Clears the same flag as the v1/v2 1601 response.
                                                case 1: {
                                                    Object upgradeHelper = pluginManager.value;

                                                    android.support.v4.media.DeviceScreenShortcuts.G("UpgradeHelper",
                                                            "onUpgradeModeOff", "");
                                                    Object sessionHolder = ((UploadHelper) upgradeHelper).sessionHolder;
                                                    UpgradeManager target =
                                                            (UpgradeManager) ((DispatchHelper) sessionHolder).target;
                                                    BleScanClient scanner = (BleScanClient) target.session;
                                                    AtomicBoolean flag = (AtomicBoolean) scanner.secondary;
                                                    flag.compareAndSet(true, false);
                                                    return;
                                                }
                                                case 2: {
                                                    ((UploadHelper) pluginManager.value).resetIdle();
                                                    break;
                                                }
                                                default:
                                                    break;
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            // An error maps the failed request to a ConnectionEvent and a reason
                            // from reasonOf. The method returns after this block in every mode.
                            if (packet.isError()) {
                                switch (plugin2.mode) {
                                    case 0: {
                                        V1V2Packet v1v2Packet = (V1V2Packet) packet;
                                        TaggedWrapper transport = plugin2.transport;

                                        byte[] payload2;
                                        PacketType status;
                                        // The v1/v2 status comes from the first payload byte only
                                        // when the packet is flagged and has a payload; otherwise
                                        // NO_STATUS is used.
                                        if (v1v2Packet.flagged && (payload2 = v1v2Packet.payload).length >= 1) {
                                            status = PacketType.fromValue(payload2[0]);
                                        } else {
                                            status = PacketType.NO_STATUS;
                                        }

                                        // 1600, 1601 and 1602 fail as CONNECT, DISCONNECT and
                                        // CONTROL. 16385 goes on to the header check, and other
                                        // ids are ignored.
                                        int command = v1v2Packet.command;
                                        if (command != 16385) {
                                            switch (command) {
                                                case 1600: {
                                                    ErrorCode2 error = reasonOf(status.getValue());
                                                    ((UploadHelper) transport.value).onUpgradeError(ConnectionEvent.CONNECT, error);
                                                    return;
                                                }

                                                case 1601: {
                                                    ErrorCode2 error = reasonOf(status.getValue());
                                                    ((UploadHelper) transport.value).onUpgradeError(ConnectionEvent.DISCONNECT, error);
                                                    return;
                                                }

                                                case 1602: {
                                                    ErrorCode2 error = reasonOf(status.getValue());
                                                    ((UploadHelper) transport.value).onUpgradeError(ConnectionEvent.CONTROL, error);

                                                    return;
                                                }
                                                default:
                                                    return;
                                            }
                                        }
                                        if (v1v2Packet.headerByte == 18) {
                                            EventDispatcher dispatcher = plugin2.queue;
                                            SceneType type = SceneType.BASIC;
                                            // A failed 0x12 exchange is reported to the dispatcher's
                                            // transport listeners rather than as an upgrade error.
                                            dispatcher.dispatch(new EffectActionConsumer(12, 7, reasonOf(status.getValue())));
                                        }
                                        break;
                                    }

                                    default: {
                                        V3Packet v3Packet = (V3Packet) packet;
                                        TaggedWrapper pluginManager = plugin2.transport;

                                        // Only a V3StatusPacket carries an error status. Other v3
                                        // error packets produce no call.
                                        if (v3Packet instanceof V3StatusPacket) {
                                            V3StatusPacket v3StatusPacket = (V3StatusPacket) v3Packet;

                                            ErrorCode2 reason = reasonOf(v3StatusPacket.mErrorStatus.getValue());

                                            V3Command header = v3Packet.header;

                                            // Command parts 0, 1 and 2 map to CONNECT, DISCONNECT
                                            // and CONTROL, as v1/v2 commands 1600 to 1602 do.
                                            int command = header.mCommandPart;
                                            switch (command) {
                                                case 0:
                                                    ((UploadHelper) pluginManager.value).onUpgradeError(ConnectionEvent.CONNECT, reason);
                                                    break;
                                                case 1:
                                                    ((UploadHelper) pluginManager.value).onUpgradeError(ConnectionEvent.DISCONNECT, reason);
                                                    break;
                                                case 2:
                                                    ((UploadHelper) pluginManager.value).onUpgradeError(ConnectionEvent.CONTROL, reason);
                                                    break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                return;
                            }

                            // A packet that is none of command, response or error only goes
                            // through the cast for its handler's mode and is otherwise ignored.
                            switch (plugin2.mode) {
                                case 0: {
                                    V1V2Packet v1v2Packet = (V1V2Packet) packet;
                                    break;
                                }

                                default: {
                                    V3Packet v3Packet = (V3Packet) packet;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The reason for an error status, by value; v1/v2 statuses and v3 error statuses share the
     * values 1 to 7 (the same mapping as the vendor handler's version request).
     */
    private static ErrorCode2 reasonOf(int status) {
        // For example, status 4 returns AUTHENTICATION and 5 returns MALFORMED_REQUEST. Any value
        // outside 0 to 6 returns UNKNOWN.
        switch (status) {
            case 0:
            case 1:
                return ErrorCode2.NOT_SUPPORTED;
            case 2:
            case 4:
                return ErrorCode2.AUTHENTICATION;
            case 3:
            case 6:
                return ErrorCode2.NOT_AVAILABLE;
            case 5:
                return ErrorCode2.MALFORMED_REQUEST;
            default:
                return ErrorCode2.UNKNOWN;
        }
    }
}
