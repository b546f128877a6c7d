/*
 * Packet form that, like ExtendedPacket, splits modeBits into mode and flags and returns payload3
 * as its payload. Channel, length, offset and name keep BasePacket's defaults.
 */
package bluetooth.packet;

import android.bluetooth.BluetoothDevice;

public final class ReducedPacket extends BasePacket {
  public int modeBits;
  public byte[] payload3;
  public final int variant;

  public ReducedPacket(int variant, BluetoothDevice device) {
    super(device);
    this.variant = variant;
  }

  @Override
  public BluetoothDevice getDevice() {
    switch(variant) {
      // Variant 1 reports no device at all; any other variant falls back to BasePacket's device
      // field.
      case 1: return null;
       default:
           return super.getDevice();
    }
  }

  @Override
  public int getMode() {
    switch(variant) {
      case 0: return modeBits & 0x7;
      default:
        return modeBits & 0x7;
    }
  }

  @Override
  public byte[] getPayload() {
    switch (variant) {
      case 0: return payload3;
      default:
        return payload3;
    }
  }

  @Override
  public int getFlags() {
    switch (variant) {
      case 0: return (modeBits>> 3) & 3;
      default:
        return (modeBits>> 3) & 3;
    }
  }
}
