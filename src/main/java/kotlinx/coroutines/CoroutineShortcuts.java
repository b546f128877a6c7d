package kotlinx.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine helpers under the short names their Java callers use.
 */
public final class CoroutineShortcuts {

    private CoroutineShortcuts() {
    }

    /** A scope over the context. */
    public static CoroutineScope a(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    /** A job whose children fail on their own. */
    public static CompletableJob c() {
        return SupervisorKt.SupervisorJob(null);
    }

    /** Cancels the scope's job and its children. */
    public static void d(CoroutineScope scope, java.util.concurrent.CancellationException cause) {
        CoroutineScopeKt.cancel(scope, cause);
    }

    /** Hands the failure to the context's exception handler, or the thread's when it has none. */
    public static void m(Throwable throwable, CoroutineContext context) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, throwable);
    }

    public static boolean p(CoroutineScope scope) {
        return CoroutineScopeKt.isActive(scope);
    }

    /**
     * Launches the block in the scope. Bit 1 of the mask leaves out the context, so the scope's
     * own is used; the coroutine always starts at once.
     */
    public static Job q(CoroutineScope scope, CoroutineContext context,
                        Function2<? super CoroutineScope, ? super Continuation<? super kotlin.Unit>, ?> block,
                        int mask) {
        CoroutineContext launchContext = (mask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
        return BuildersKt.launch(scope, launchContext, CoroutineStart.DEFAULT, block);
    }
}
