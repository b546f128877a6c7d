package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors for image request callbacks.
 */
public final class ExecutorHolder {

    /** Runs on the main thread, right away when already there. */
    public static final Executor DEFAULT = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        }
    };

    private ExecutorHolder() {
    }
}
