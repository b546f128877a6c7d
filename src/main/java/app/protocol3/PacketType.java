package app.protocol3;

import logutil.TwsLogUtils;

/**
 * Statuses of a V1/V2 acknowledgement. NO_STATUS is a packet without a status byte, UNKNOWN a
 * byte that matches no status. The declaration order is read by VendorPacketHandler through
 * ordinal(), so it must stay as it is.
 */
public enum PacketType {

	NO_STATUS(-1), UNKNOWN(-2), SUCCESS(0x00), COMMAND_NOT_SUPPORTED(0x01), NOT_AUTHENTICATED(0x02), INSUFFICIENT_RESOURCES(0x03), AUTHENTICATING(0x04), INVALID_PARAMETER(0x05), INCORRECT_STATE(0x06), IN_PROGRESS(0x07);

	private static final String TAG = "PacketType";

	public static final PacketType[] VALUES = values();

	private final int mValue;

	PacketType(final int value) {
		mValue = value;
	}

	/**
	 * Convert the given status byte to the PacketType object.
	 */
	public static PacketType fromValue(final int value) {
		for (final PacketType status : VALUES) {
			if (status.mValue >= 0 && status.mValue == value) {
				return status;
			}
		}
		TwsLogUtils.logWarning(TAG, "[fromValue] received an unknown status: " + value);
		return UNKNOWN;
	}

	/**
	 * Get the value of the status.
	 */
	public final int getValue() {
		return mValue;
	}

}
