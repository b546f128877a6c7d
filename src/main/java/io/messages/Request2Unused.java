package io.messages;

/**
 * Branches of Request2 for kinds no file constructs; they need classes the tree lacks. Kept out of
 * the build (left-out).
 *
 * No subclass calls the one-argument constructor (kinds 2, 5, 6 and the list kinds are built by
 * nothing), and nothing calls onPacketError, enqueue, or the interface methods onMessage,
 * createTracker and onDone, whose interfaces (o_2, HomeUtils, UpgradeSource, OptionItem) only
 * Request2 named.
 */
final class Request2Unused {
    /**
     * The callback is posted only when payload is non-null, but finish runs either way. The cast
     * requires this instance to be a ConnectionRequest.
     */
    private void onPacketError(i5.PacketError reason) {
        android.support.v4.media.DeviceScreenShortcuts.F("Request", "onPacketError", new Pair2("reason", reason));
        if (((TaskCallback) this.payload) != null) {
            f0_2.f().C(new PendingCallback((ConnectionRequest) this, reason, 1));
        }
        finish();
    }

    private void onMessage(Md.MessageHeader header, Md.MessageEntry entry) {
    }

    private UpgradeResponse createTracker(UpgradeRequest upgradeRequest) {
        return new UpgradeTracker(2, (TrackerSource) this.payload);
    }

    private void onDone(f_2 value) {
    }

    private void enqueue(ControllerConstructListener controllerConstructListener) {
        ArrayDeque arrayDeque = (ArrayDeque) this.payload;
        // The queue is capped at 20. Further listeners are dropped rather than replacing older
        // ones.
        if (arrayDeque.size() < 20) {
            arrayDeque.offer(controllerConstructListener);
        }
    }

    // Request2(int), the constructor of kinds 2, 5, 6 and the list kinds
    private void request2(int i) {
        this.kind = i;
        // Kind 2 leaves payload null, so any method that dereferences it will fail for that kind.
        switch (i) {
            case 2:
                return;
            case 5:
                this.payload = new DeviceTypeUtils();
                return;
            case 6:
                // reading the field makes sure the class is initialised
                char[] chars = Util.CHARS;
                // The initial capacity matches the cap of 20 enforced in enqueue.
                this.payload = new ArrayDeque(20);
                return;
            default:
                this.payload = new ArrayList();
                return;
        }
    }
}
