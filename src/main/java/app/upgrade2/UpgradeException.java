/*
 * Signals that an upgrade message could not be built from received bytes, and renders that failure
 * with the bytes in hex for diagnosis.
 */
package app.upgrade2;

import annotations.ProxyFactory;

public final class UpgradeException extends Exception {
    /**
     * Always 0 from the only constructor, so toString always takes the ERROR_BUILD branch.
     */
    private final int mType;
    /** Bytes used to build the error*/
    private final byte[] mBytes;

    public UpgradeException(final byte[] bytes) {
            super();
            this.mType = 0;
            this.mBytes = bytes;
    }

    @Override
    public String toString() {
        StringBuilder message = new StringBuilder();
        switch(mType) {
            case ERROR_BUILD:
                message.append("Build of an UpgradeMessage failed: the byte array does not contain the minimum required information")
                        .append("\nReceived bytes: ").append(ProxyFactory.toHexString(this.mBytes));
                break;
            default:
                message.append("UpgradeException occurs");
                break;
        }
        return message.toString();
    }

    private static final int ERROR_BUILD = 0;

}
