/*
 * Packet configuration item types with codes 0x01 to 0x07. fromValue scans VALUES linearly and
 * returns null for any other code, e.g. 0x00 or 0x08.
 */
package protocol;

/** 数据包配置项的类型 */
public enum PacketConfigType {
  MAX_TX_PACKET_SIZE(0x01),
  OPTIMUM_TX_PACKET_SIZE(0x02),
  MAX_RX_PACKET_SIZE(0x03),
  OPTIMUM_RX_PACKET_SIZE(0x04),
  TX_FLOW_CONTROL(0x05),
  RX_FLOW_CONTROL(0x06),
  PROTOCOL_VERSION(0x07),
  ;

  /**
   * Cached once, because values() returns a new array on each call.
   */
  public static final PacketConfigType[] VALUES = values();
  private final int value;

  PacketConfigType(int value) {
    this.value = value;
  }

  /**
   * 将Int转换为枚举对象
   *
   * @param value Int
   * @return 枚举对象，未找到时为null
   */
  public static PacketConfigType fromValue(int value) {
    for (PacketConfigType type : VALUES) {
      if (type.value == value) return type;
    }

    return null;
  }

  public final int getValue() {
    return this.value;
  }
}
