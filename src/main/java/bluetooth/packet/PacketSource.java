/*
 * Read-only view shared by the packet classes: device, mode, channel, payload with its length and
 * offset, flags and name.
 */
package bluetooth.packet;

import android.bluetooth.BluetoothDevice;

public interface PacketSource {
  BluetoothDevice getDevice();

  int getMode();

  int getChannel();

  byte[] getPayload();

  int getLength();

  int getOffset();

  int getFlags();

  String getName();
}
