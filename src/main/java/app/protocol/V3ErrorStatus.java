package app.protocol;

import logutil.TwsLogUtils;

/**
 * Error statuses of the V3 protocol
 */
public enum V3ErrorStatus {

	FEATURE_SPECIFIC(0XFF), FEATURE_NOT_SUPPORTED(0), COMMAND_NOT_SUPPORTED(0X01), NOT_AUTHENTICATED(0X02), INSUFFICIENT_RESOURCES(0X03), AUTHENTICATING(0X04), INVALID_PARAMETER(0X05), INCORRECT_STATE(0X06), IN_PROGRESS(0X07);

	private static final String TAG = "V3ErrorStatus";

	public static final V3ErrorStatus[] VALUES = values();

	private final int mValue;

	V3ErrorStatus(final int value) {
		mValue = value;
	}

	/**
	 * Convert the given value to the V3ErrorStatus object.
	 */
	public static V3ErrorStatus fromValue(final int value) {
		// Values outside 0..0x7F, including 0xFF, map to FEATURE_SPECIFIC without a warning.
		if (value < 0 || value > 0x7F) {
			return FEATURE_SPECIFIC;
		}
		for (final V3ErrorStatus status : VALUES) {
			if (status.mValue == value) {
				return status;
			}
		}
		// Unknown in-range values such as 0x08 are logged and also become FEATURE_SPECIFIC.
		TwsLogUtils.logWarning(TAG, "[valueOf] received an unknown framework error: " + value);
		return FEATURE_SPECIFIC;
	}

	/**
	 * Get the value of the status.
	 */
	public final int getValue() {
		return mValue;
	}

}
