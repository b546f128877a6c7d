/*
 * Packet form whose mode and flags come straight from mode2 and flags2, while channel, payload,
 * length, offset and name keep BasePacket's -1 or null answers.
 */
package bluetooth.packet;

import android.bluetooth.BluetoothDevice;

public final class FixedPacket extends BasePacket {
  public int mode2;
  public int flags2;
  public int actionType;
  public int dataSN;
  public int payloadBits;

  public FixedPacket(BluetoothDevice device) {
    super(device);
  }

  @Override
  public int getMode() {
    return mode2;
  }

  @Override
  public  int getFlags() {
    return flags2;
  }
}
