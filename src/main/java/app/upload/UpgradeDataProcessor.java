/*
 * Reacts to transport version timestamps by plugging in the matching vendor handler from the map
 * it shares with PluginPacketHandler. A version above 2 selects vendor 29, and any other value
 * selects vendor 10. If the chosen handler is not ready yet, it is sent a hand-built frame (a
 * 4-byte header plus optional payload) and marked ready. Mode 0 handlers get a v1/v2 style frame;
 * other modes get a v3 frame, after which the protocol version is set to 4 and the handler's queue
 * is registered. Transport errors are only logged.
 */
package app.upload;

import androidx.compose.ui.node.GaiaClient;
import android.support.v4.media.session.EarbudHelpers;

import app.bluetooth.listener.TransportInformationListener;
import app.dongle2.EarUtils;
import app.protocol.V3PacketType;
import app.protocol2.ErrorCode2;
import logutil.TwsLogUtils;
import protocol.PacketConfigType;
import protocol.SceneType;
import protocol.v3.V3PacketHandler;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class UpgradeDataProcessor implements TransportInformationListener {
    public final PluginPacketHandler handler;

    public UpgradeDataProcessor(PluginPacketHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onTransportInformation(Object info, ErrorCode2 reason) {
        TwsLogUtils.logDebug("UpgradeDataProcessor",
                "onError() called with: info = [" + info + "], reason = [" + reason + "]");
    }

    @Override
    public final void onTransportTimestamp(long timestamp) {
        ConcurrentHashMap map = (ConcurrentHashMap) this.handler.pluginManager.value;
        V3PacketHandler plugin2;
        // For example, a version of 3 picks vendor 29 and a version of 2 picks vendor 10. A
        // missing entry only logs a warning.
        if (timestamp > 2) {
            plugin2 = (V3PacketHandler)map.get(29);
        } else {
            plugin2 = (V3PacketHandler)map.get(10);
        }
        if (plugin2 == null) {
            TwsLogUtils.logWarning("UpgradeDataProcessor", "not found plugin, version=" + timestamp);
            return;
        } else if (!plugin2.isReady()) {
            switch (plugin2.mode) {
                case 0: {
                    // The frame has 10 written at offset 0, 0x4002 at offset 2, and the single
                    // payload byte 0x12 at offset 4, five bytes in all.
                    byte[] payload = new byte[]{0x12};
                    Objects.hash(10, 0x4002);
                    byte[] arr5 = new byte[payload.length + 4];
                    EarUtils.putShort(arr5, 10, 0);
                    EarUtils.putShort(arr5, 0x4002, 2);
                    System.arraycopy(payload, 0, arr5, 4, payload.length);
                    EarbudHelpers.V(arr5);
                    plugin2.ready = true;
                    return;
                }
                default: {
                    SceneType type = SceneType.BASIC;
                    V3PacketType v3PacketType = V3PacketType.COMMAND;
                    // The v3 command word adds the BASIC scene value shifted left by 9, the
                    // COMMAND type value shifted left by 7, and command part 1.
                    int value2 = (type.getValue() << 9) +
                            (V3PacketType.COMMAND.getValue() << 7) + 1;
                    byte[] payload2 = new byte[0];

                    Objects.hash(29, type.getValue(), 1);
                    // Four bytes: vendor 29 at offset 0 and the command word at offset 2. The
                    // payload is empty, so nothing is copied after them.
                    byte[] arr6 = new byte[payload2.length + 4];
                    EarUtils.putShort(arr6, 29, 0);
                    EarUtils.putShort(arr6, value2, 2);
                    System.arraycopy(payload2, 0, arr6, 4, payload2.length);
                    EarbudHelpers.V(arr6);
                    // ready is set only after the frame goes to EarbudHelpers.V. Then the protocol
                    // version is fixed at 4 and plugin2.queue is registered with the object
                    // returned by GaiaClient.d().
                    plugin2.ready = true;
                    TwsLogUtils.logDebug("V3PacketHandler", "onPlugged() called");
                    V3PacketHandler.setProtocolParameter(PacketConfigType.PROTOCOL_VERSION, 4L);
                    GaiaClient.d().register(plugin2.queue);
                    return;
                }
            }
        } else {
            // A handler that is already ready is left as it is; only its state is logged.
            TwsLogUtils.logInfo("UpgradeDataProcessor", "isPlugged=" + plugin2.isReady());
            return;
        }
    }
}
