/*
 * Handles the protocol-configuration side of a link. It sends packets that carry a type code,
 * alone or with a value, and it turns reported values into messages on its own EventDispatcher.
 * publishTransportInformation2 reads the reported type and value and, depending on the type,
 * derives a payload size, a flow update or a stored version, then dispatches the matching message.
 * The two packet senders are static, so they use no handler state and reach the device through
 * EarbudHelpers.
 */
package protocol.v3;

import android.os.Bundle;
import android.support.v4.media.session.EarbudHelpers;

import java.util.Map;

import app.util2.CommonUtils;
import common.AppContextHolder;
import dispatch.EventDispatcher;
import dispatch.ParamMessage;
import dispatch.VersionMessage;
import annotations.ProxyFactory;
import app.holder.TaggedWrapper;
import logutil.TwsLogUtils;
import app.protocol.V3PlainPacket;
import protocol.PacketConfigType;
import protocol.PayloadParameter;
import slide.ModifySlideDataMessage;
import app.protocol2.ConnectionState;
import app.protocol2.FlowDirection;

public final class V3PacketHandler {
   public final int mode;
   public final TaggedWrapper transport;
   public final EventDispatcher queue;
   public volatile boolean ready;

   /**
    * Mode 1 builds its dispatcher with 4 and every other mode with 5; ready starts false in both
    * branches.
    */
   public V3PacketHandler(TaggedWrapper transport, int mode) {
      this.mode = mode;
      switch(this.mode) {
      case 0:
      default:
         this.ready = false;
         this.queue = new EventDispatcher(5);
         this.transport = transport;
         break;
      case 1:
         this.ready = false;
         this.queue = new EventDispatcher(4);
         this.transport = transport;
      }
   }

   public final boolean isReady() {
      switch(this.mode) {
      case 0:
      case 1:
      default:
         return this.ready;
      }
   }

   public void publishTransportInformation2(androidx.recyclerview.widget.TransportInformation info) {
      EventDispatcher queue = this.queue;
      StringBuilder message = (new StringBuilder()).append("publishTransportInformation() called with: info = [");
      TwsLogUtils.logDebug("V3PacketHandler", message.append(info).append("]").toString());
      PacketConfigType type = (PacketConfigType)info.c;
      long value = info.b;
      int size;
      int payloadSize;
      int reduced;
      byte extra;
      // The switch uses the enum ordinal, so reordering the PacketConfigType constants changes
      // which case runs.
      switch(type.ordinal()) {
      case 0:
      case 1:
      case 2:
      case 3:
         // The value is clamped first: a negative value becomes 263, and anything above 65545
         // becomes 65545.
         if (value < 0L) {
            size = 263;
         } else if (value > 65545L) {
            size = 65545;
         } else {
            size = (int)value;
         }

         // Next, 8 is taken off, plus 1 more when size is above 264, and a negative result becomes
         // 8. For example, 300 gives 300-8-1 = 291; a negative value gives 263-8 = 255; 65545
         // gives 65536; 5 gives -3, so 8.
         reduced = size - 8;
         if (size > 264) {
            extra = 1;
         } else {
            extra = 0;
         }

         size = reduced - extra;
         payloadSize = size;
         if (size < 0) {
            payloadSize = 8;
         }

         // The payload parameter is looked up by name: the connection state's name followed by
         // _PAYLOAD.
         ConnectionState state = ConnectionState.fromInfo(type);
         queue.dispatch(new ParamMessage(PayloadParameter.valueOf(state.name() + "_PAYLOAD"), payloadSize, 0));
         return;
      case 4:
      case 5:
         FlowDirection.fromProtocolInfo(type);
         // Both flow types send the same message, built with 11.
         queue.dispatch(new ModifySlideDataMessage(11));
         return;
      case 6:
         // The device identifier is masked before it is logged.
         String device = EarbudHelpers.C();
         TwsLogUtils.logInfo("V3PacketHandler", new StringBuilder("update gaia version, device=").append(TwsLogUtils.maskSensitive(device)).append(", version=").append(value).toString());
         // Narrowing keeps only the low 32 bits for the bundle, while the message below carries
         // the full long value.
         int version = (int)value;
         Map<String, Bundle> mmkv = AppContextHolder.getBundleCache();
         Bundle stored = mmkv.get(device);
         Bundle bundle = stored;
         // A device with no cached bundle gets a new one, and the bundle is put back either way,
         // so the new one is cached.
         if (stored == null) {
            bundle = new Bundle();
         }

         bundle.putInt("gaia_version", version);
         mmkv.put(device, bundle);
         queue.dispatch(new VersionMessage(value));
         return;
      // Any other ordinal is ignored.
      default:
      }
   }

   /** The link is gone: the listeners on this handler's queue are dropped. */
   public void onUnplugged() {
      this.queue.reset();
   }

   public static void getProtocolInfo2(PacketConfigType info) {
      StringBuilder message = (new StringBuilder()).append("getProtocolInfo() called with: info = [");
      TwsLogUtils.logDebug("V3PacketHandler", message.append(info).append("]").toString());
      // The payload is one byte holding the type's value; the packet is built with 12, while
      // setProtocolParameter uses 13.
      EarbudHelpers.V(ProxyFactory.createPacket(new byte[]{(byte)info.getValue()}, 0, 12).toBytes());
   }

   public static void setProtocolParameter(PacketConfigType info, long value) {
      // Only these four types can be written. Any other type is logged as a warning, and no packet
      // is sent.
      if (info != PacketConfigType.MAX_TX_PACKET_SIZE && info != PacketConfigType.OPTIMUM_TX_PACKET_SIZE && info != PacketConfigType.TX_FLOW_CONTROL && info != PacketConfigType.PROTOCOL_VERSION) {
         TwsLogUtils.logWarning("V3PacketHandler", (new StringBuilder()).append("[setProtocolParameter] info cannot be set/write on the device, info=").append(info).toString());
      } else {
         byte[] data = new byte[5];
         data[0] = (byte)info.getValue();
         // The same five-byte buffer, which already holds the type byte, is filled from value by
         // CommonUtils.putLongToByteArray with the flag true.
         CommonUtils.putLongToByteArray(value, data, true);
         V3PlainPacket packet = ProxyFactory.createPacket(data, 0, 13);
         // The packet gets the same EarbudHelpers.C identifier that keys the cached version
         // bundle.
         packet.setIdentifier(EarbudHelpers.C());
         EarbudHelpers.W(packet, null);
      }
   }
}
