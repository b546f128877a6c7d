// Branches of TransferTask for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
package tws.transfer;

import androidx.compose.material.ripple.DeviceConnectionCache;
import androidx.media3.exoplayer.v_2;
import androidx.media3.exoplayer.y_2;

import analytics.EventCollector;
import analytics.EventInfo;
import analytics.EventPayload;

import app.home.presenter.SharedCallback;

import timing.HandlerUtil;

final class TransferTaskUnused {
    /**
     * The constructor always sets this to 1, and run handles every value in its default branch.
     */
    public final int atomicInteger;
    public final Object atomicReference;
    public final Object payload;
    /**
     * The timestamp given to the constructor, passed on in the event payload.
     */
    public final long offset;

    public TransferTaskUnused(DeviceConnectionCache source, Object output, long timestamp) {
        this.atomicInteger = 1;
        this.atomicReference = source;
        this.payload = output;
        this.offset = timestamp;
    }

    /**
     * Dispatches the collector's current event with code 26 and a payload that pairs the output
     * with the timestamp. It then makes a second code-26 call only for the matching output.
     */
    public final void run() {
        switch (this.atomicInteger) {
            default:
                DeviceConnectionCache source = (DeviceConnectionCache) this.atomicReference;
                v_2 playerHolder = (v_2) source.b;
                Object output = this.payload;
                long timestamp = this.offset;
                int level = HandlerUtil.value;
                y_2 player = playerHolder.a;
                EventCollector collector = player.r_2;
                EventInfo eventInfo = collector.currentEvent();
                collector.dispatch(eventInfo, 26, new EventPayload(eventInfo, output, timestamp));
                // Compared by reference, so the call below happens only when the player's X holds
                // this very output object.
                if (player.X == output) {
                    player.l.e(26, new SharedCallback(22));
                }
                break;
        }
    }
}
