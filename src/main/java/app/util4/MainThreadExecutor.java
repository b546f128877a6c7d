package app.util4;

import java.util.concurrent.Executor;

/** An executor that posts a {@link Runnable} to a handler in mode 0 and otherwise runs it directly. */
public final class MainThreadExecutor implements Executor {
  public final int mode;

  public MainThreadExecutor(int mode) {
      this.mode = mode;
  }
    @Override
  public void execute(Runnable runnable) {
    switch (mode) {
      case 0:
        // Returns at once; the runnable runs later on the handler's thread.
        ThreadChecker.getHandler().post(runnable);
        return;
      default:
        // Any other mode runs synchronously on the calling thread.
        runnable.run();
        return;
    }
  }
}
