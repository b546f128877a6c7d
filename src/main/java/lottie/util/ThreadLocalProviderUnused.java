// Branches of ThreadLocalProvider for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
package lottie.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.compose.ui.platform.d0_2;

import app.json.CommonUtils;

/**
 * A ThreadLocal whose first value on each thread is chosen by kind, which is fixed at
 * construction.
 */
final class ThreadLocalProviderUnused extends ThreadLocal {
    public final int kind;

    ThreadLocalProviderUnused(int i) {
        this.kind = i;
    }

    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        // ThreadLocal runs this once per thread, on that thread's first get() without a prior
        // set(); kinds other than 5 and 6 give null.
        switch (this.kind) {
            case 5:
                Object obj = d0_2.m;
                Choreographer choreographer = Choreographer.getInstance();
                Looper myLooper = Looper.myLooper();
                // Handler.createAsync needs the calling thread's Looper, so on a thread without
                // one the first get() throws IllegalStateException instead.
                if (myLooper != null) {
                    Handler createAsync = Handler.createAsync(myLooper);
                    d0_2 dispatcher = new d0_2(choreographer, createAsync);
                    return CommonUtils.plusContext(dispatcher, dispatcher.l);
                }
                throw new IllegalStateException("no Looper on this thread".toString());
            case 6:
                // Each thread gets its own new ThreadLocalState.
                return new local.ThreadLocalState();
            default:
                return null;
        }
    }
}
