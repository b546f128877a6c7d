package text.indent;

import android.content.Context;

import io.messages.Request2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Request executor of the earbud link client: runs each request or task for the application
 * context, one at a time and in the order given, off the caller's thread.
 */
public final class PartCallback {
    public final Context context;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GaiaRequestExecutor");
        thread.setDaemon(true);
        return thread;
    });

    public PartCallback(Context context) {
        this.context = context;
    }

    /** Queues a request for the given context. */
    public void execute(Context context, Runnable request) {
        worker.execute(request);
    }

    /** Queues a task: a runnable runs as it is, a request runs for the given context. */
    public void g(Context context, Object task) {
        if (task instanceof Runnable) {
            execute(context, (Runnable) task);
        } else if (task instanceof Request2) {
            execute(context, () -> ((Request2) task).attachContext(context));
        }
    }
}
