package upgrade;

/**
 * Device types that upgrade events refer to.
 * 设备类型枚举
 */
public enum DeviceType {
    /**
     * Mobile phone device (default).
     * 手机设备（默认）
     */
    MOBILE_PHONE,

    /**
     * Earbud/headset device.
     */
    EAR_PHONE;

    /**
     * Enum constructors are implicitly private; this one keeps no state.
     */
    DeviceType() {
    }
}
