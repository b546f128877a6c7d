package handover;

/**
 * What a handover between the two earbuds reports to its subscribers: the reason code that
 * started it.
 */
public final class HandoverInfo {
    public final int reason;

    public HandoverInfo(int reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "HandoverInfo{reason=" + this.reason + "}";
    }
}
