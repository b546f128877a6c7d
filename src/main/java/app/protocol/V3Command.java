package app.protocol;

import app.dongle2.EarUtils;

import java.util.Objects;

/**
 * Wrapper related with the command of V3 protocol
 */
public final class V3Command {

    /**
     * Copy the raw command value.
     */
    public final int mRawCommand;

    /**
     * Save the feature id,7 bits in total.
     *
     * 16-10.
     */
    public final int mFeatureId;

    /**
     * Type of the messages
     */
    public final V3PacketType mType;

    /**
     * Actual command value, 7 bits in total.
     *
     * 7-1.
     */
    public final int mCommandPart;

    /**
     * Parse the raw command value.
     */
    public V3Command(final int rawCommand) {
        mRawCommand = rawCommand;
        // Raw layout is bits 15-9 feature, 8-7 type and 6-0 command. For example, 0x0283 gives
        // feature 1, type 1 (NOTIFICATION) and command 3.
        mFeatureId = (0xFE00 & rawCommand) >>> 9;
        mType = V3PacketType.fromValue((rawCommand & 0x180) >>> 7);
        mCommandPart = rawCommand & 0x7F;
    }

    public V3Command(final int featureId, final int commandId) {
        mType = V3PacketType.COMMAND;
        mFeatureId = featureId;
        mCommandPart = commandId;
        // Both ids must fit in 7 bits, or they spill into neighbouring fields. For example,
        // feature 1 and command 3 give 0x0203.
        mRawCommand = (mFeatureId << 9) + (mType.getValue() << 7) + mCommandPart;
    }

    @Override
    public final boolean equals(final Object target) {
        if (this == target) {
            return true;
        }
        if (null == target || this.getClass() != target.getClass()) {
            return false;
        }
        final V3Command that = (V3Command) target;
        // Equality and hashCode use only command part and type; feature id and raw value are
        // ignored.
        return this.mCommandPart == that.mCommandPart && this.mType == that.mType;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(mCommandPart, mType);
    }

    @Override
    public final String toString() {
        return "Command{" +
                "type=" + mType +
                ", feature=" + EarUtils.toHex16(mFeatureId) +
                ", command=" + EarUtils.toHex16(mCommandPart) +
                '}';
    }

}
