package text.indent;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Hands out the system ConnectivityManager of the holder's context, looked up on the first get()
 * and kept for later calls.
 */
public final class ConnectivitySupplier {
    public final com.airbnb.lottie.ContextSource holder;
    public volatile Object value;

    public ConnectivitySupplier(com.airbnb.lottie.ContextSource holder) {
        this.holder = holder;
    }

    public final Object get() {
        if (this.value == null) {
            synchronized (this) {
                if (this.value == null) {
                    this.value = (ConnectivityManager) this.holder.a.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
            }
        }
        return this.value;
    }
}
