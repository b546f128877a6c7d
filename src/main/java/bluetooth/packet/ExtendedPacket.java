/*
 * Packet form that packs mode and flags into one modeBits int and keeps its own channel, offset,
 * payload, length and name fields, which the getters read instead of the like-named BasePacket
 * fields. Every getter switches on variant, but both branches return the same value, so variant
 * does not change any result.
 */
package bluetooth.packet;

import android.bluetooth.BluetoothDevice;

public final class ExtendedPacket extends BasePacket {
  public final int variant;
  public int modeBits;
  public String name;
  public int channel2;
  public int offset2;
  public byte[] payload2;
  public int length2;
  /** The account keys of the advertisement, accountKeyCount of them. */
  public byte[] payload3;
  public int deviceInfoLength;
  public int deviceInfoOffset;
  public int accountKeyCount;

  public ExtendedPacket(int variant, BluetoothDevice device) {
    super(device);
    this.variant = variant;
  }

  @Override
  public int getMode() {
    switch(variant) {
      // Mode is the low three bits: modeBits 26 (binary 11010) gives 26 & 7 = 2.
      case 0: return modeBits & 0x7;
      default:
        return modeBits & 0x7;
    }
  }

  @Override
  public int getChannel() {
    switch (variant) {
      case 0: return channel2;
      default:
        return channel2;
    }
  }

  @Override
  public byte[] getPayload() {
    switch (variant) {
      case 0: return payload2;
      default:
        return payload2;
    }
  }

  @Override
  public int getLength() {
    switch (variant) {
      case 0: return length2;
      default:
        return length2;
    }
  }

  @Override
  public int getOffset() {
    switch (variant) {
      case 0: return offset2;
      default:
        return offset2;
    }
  }

  @Override
  public int getFlags() {
    switch (variant) {
      // Flags are bits 3 and 4: for modeBits 26, (26 >> 3) & 3 = 3.
      case 0: return (modeBits >> 3) & 3;
      default:
        return (modeBits >> 3) & 3;
    }
  }

  @Override
  public String getName() {
    switch (variant) {
      case 0: return name;
      default:
        return name;
    }
  }
}
