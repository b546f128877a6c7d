/*
 * Wraps an Android Handler, forwarding posts and message calls, and pairs each obtained message
 * with a PooledMessage holder taken from a static pool shared by all instances.
 */
package timing;

import android.os.Handler;

import java.util.ArrayList;

public final class HandlerWrapper {
    public final Handler handler;
    /**
     * Shared by every HandlerWrapper and guarded by synchronizing on the list itself; the initial
     * capacity is 50.
     */
    public static final ArrayList<PooledMessage> messagePool = new ArrayList<>(50);

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public final boolean post(Runnable runnable) {
        return this.handler.post(runnable);
    }

    public final PooledMessage obtainMessageDuplicated(int what, Object obj) {
        PooledMessage obtainMessage = obtainPooled();
        obtainMessage.message = this.handler.obtainMessage(what, obj);
        return obtainMessage;
    }

    /**
     * Takes the last entry, so removal needs no shifting; an empty pool allocates a new holder.
     */
    public static PooledMessage obtainPooled() {
        ArrayList<PooledMessage> arrayList = messagePool;
        synchronized (arrayList) {
            if (arrayList.isEmpty()) {
                return new PooledMessage();
            }
            return arrayList.remove(arrayList.size() - 1);
        }
    }

    public final void removeMessages(int what) {
        // A what of 0 is refused by the argument check before any messages are removed.
        Checks.checkArgument(what != 0);
        this.handler.removeMessages(what);
    }

    public final boolean sendEmptyMessage(int what) {
        return this.handler.sendEmptyMessage(what);
    }
}
