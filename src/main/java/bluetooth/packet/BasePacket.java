/*
 * Shared base for the packet classes. It holds the public fields that parsers fill in and answers
 * the PacketSource getters with fixed defaults of -1 or null, which subclasses override as needed.
 * getMode and getFlags are left to each subclass.
 */
package bluetooth.packet;

import android.bluetooth.BluetoothDevice;

/** Base class of the inheritance hierarchy. */
public abstract class BasePacket implements PacketSource {
  /**
   * Set once by the constructor; getDevice does not read it.
   */
  public final BluetoothDevice originDevice;

  @Override
  public BluetoothDevice getDevice() {
    // Returns the separately assignable device field, which stays null until something sets it.
    return device;
  }

  @Override
  public int getChannel() {
    return -1;
  }

  @Override
  public byte[] getPayload() {
    return null;
  }

  @Override
  public int getLength() {
    return -1;
  }

  @Override
  public int getOffset() {
    return -1;
  }

  @Override
  public String getName() {
    return null;
  }

  public int mode = -1;
  public int channel = -1;
  public BluetoothDevice device;
  public int rssi = -1;
  public int status;
  public int offset = -1;
  public byte[] payload;
  public int flags = -1;
  public int length = -1;
  public int count;

  // The advertisement's fields that every parser reads out of the scan record.
  public int showState;
  public int packetType;
  public int platformType;
  public int connectStatistics;
  public int vendorSpecificInfo;
  public int mResultCode;
  public int payloadSize;

  public BasePacket(BluetoothDevice originDevice) {
    this.originDevice = originDevice;
  }
}
