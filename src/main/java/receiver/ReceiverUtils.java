/*
 * Wraps Context receiver registration so callers need not check the release. registerReceiver, and
 * its alias register, pass flags only from API 33 on and drop them on older releases. The default
 * and unregister methods call the Context directly.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Broadcast receiver registration with the export flag that Android 13 and later require; older
 * releases take the same call without it.
 */
public final class ReceiverUtils {

    private ReceiverUtils() {
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                        String permission, int flags) {
        // Below TIRAMISU the flags are discarded, so an export flag has no effect there. The null
        // scheduler makes onReceive run on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, permission, null, flags);
        } else {
            context.registerReceiver(receiver, filter, permission, null);
        }
    }

    /**
     * Delegates to registerReceiver, so any change there applies here too.
     */
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                String permission, int flags) {
        registerReceiver(context, receiver, filter, permission, flags);
    }

    /** For system broadcasts, which need no export flag. */
    public static void registerReceiverDefault(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
