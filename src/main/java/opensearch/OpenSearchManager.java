package opensearch;

import android.content.Context;
import android.os.Looper;

import androidx.media3.exoplayer.s_2;

import app.compat.TwsCompatUtils;
import app.dispatch.MultiTargetHandler;
import app.holder.DispatchHelper;
import app.menu.SwitchRunnable;
import app.thread.BackgroundExecutor;
import service.connection.ServiceConnectionDispatcher;

public final class OpenSearchManager {
  public static OpenSearchManager instance;

  public DispatchHelper searchCallback;
  public s_2 player;

  /**
   * Built on the main looper, so its messages run on the main thread.
   */
  public final MultiTargetHandler handler = new MultiTargetHandler(
          this, Looper.getMainLooper(), 4);
  public final ServiceConnectionDispatcher unbindTask = new ServiceConnectionDispatcher(2, this);
  /**
   * Final, so the same binder instance is used for every register and unregister call.
   */
  public final OpenSearchListenerStub listener = new OpenSearchListenerStub(this);

  public OpenSearchService service = null;
  public Context context;
  /**
   * Listener callbacks dispatch only when their packageName equals this field; while it is null,
   * every callback is dropped.
   */
  public String packageName = null;
  public long lastActionTime = 0L;
  public int retryCount = 0;


  /**
   * 获取 OpenSearchManager 单例实例
   * 使用 Double Check 防止多线程并发问题
   */
  public static OpenSearchManager getInstance() {
    if (instance == null) {
      synchronized (OpenSearchManager.class) {
        if (instance == null) {
          instance = new OpenSearchManager();
        }
      }
    }
    return instance;
  }

  public final void bindService() {
    TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "bindService: mService is null ? " + (service == null));
    // Work is queued on BackgroundExecutor, and the caller may return before it runs. Each call
    // made while service is still null queues another task.
    if (service == null) {
      var task = new SwitchRunnable(9, this);
      BackgroundExecutor.EXECUTOR.execute(task);
    }
  }


}
