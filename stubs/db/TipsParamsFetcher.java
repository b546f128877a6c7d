// Stand-in for the background fetcher of the bundled tips SDK, which the tree lacks: it runs the
// fetch tasks one after another on its own thread.
package db;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TipsParamsFetcher {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TipsParamsFetcher() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
