package contextutil;

import android.content.Context;

/**
 * A context chosen by CommonUtils.resolveSafely: the application context (resolved true), or the
 * caller's own context unchanged (resolved false), which the caller must then hold weakly.
 */
public final class ResolvedContext {
    public final Context context;
    public final boolean resolved;
    public final int flags;

    public ResolvedContext(Context context, boolean resolved, int flags) {
        this.context = context;
        this.resolved = resolved;
        this.flags = flags;
    }
}
