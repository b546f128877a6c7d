package opensearch;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.os.Looper;

import androidx.media3.exoplayer.SwitchingListener;

import app.compat.TwsCompatUtils;
import app.dispatch.MultiTargetHandler;
import app.holder.DispatchHelper;
import app.menu.SwitchRunnable;
import app.thread.BackgroundExecutor;
import appcontext.AppContextHolder;
import service.connection.ServiceConnectionDispatcher;

public final class OpenSearchManager {
  public static OpenSearchManager instance;

  public DispatchHelper searchCallback;
  public SwitchingListener player;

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

  /** Progress of the client's set-up with the global search service. */
  public interface OnClientListener {
    void onRequestStarted();

    void onRequestFinished();

    void onRequestAccomplished(int sdkListenerType, boolean success, String message);
  }

  /** Gets the raw result of a search and the keyword it was for. */
  public interface OnSearchResultListener {
    void onSearchResult(String rawResult, String keyword);
  }

  public OnClientListener clientListener;
  public OnSearchResultListener resultListener;

  /** True when the phone has the global search service this client talks to. */
  public static boolean isOpenSearchSupported() {
    Context context = AppContextHolder.getContext();
    if (context == null) {
      return false;
    }
    try {
      Intent v2 = new Intent("com.vivo.globalsearch.OpenSearchServiceV2").setPackage("com.vivo.globalsearch");
      Intent v1 = new Intent("com.vivo.globalsearch.OpenSearchService").setPackage("com.vivo.globalsearch");
      return !context.getPackageManager().queryIntentServices(v2, 0).isEmpty()
              || !context.getPackageManager().queryIntentServices(v1, 0).isEmpty();
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Sets the client up for the calling package and binds the service. The listener hears the start
   * at once, and success as soon as the service is bound.
   */
  public final void init(Context context, String packageName, OnClientListener listener) {
    this.context = context.getApplicationContext();
    this.packageName = packageName;
    this.clientListener = listener;
    if (listener != null) {
      listener.onRequestStarted();
    }
    bindService();
    if (listener != null) {
      listener.onRequestFinished();
      if (service != null) {
        listener.onRequestAccomplished(0, true, "service bound");
      }
    }
  }

  public final void setSearchResultListener(OnSearchResultListener listener) {
    this.resultListener = listener;
  }

  /** Sends a search for the package; without a bound service the service is bound instead. */
  public final void executeSearch(String packageName, String query) {
    OpenSearchService bound = this.service;
    if (bound == null) {
      bindService();
      return;
    }
    this.lastActionTime = System.currentTimeMillis();
    try {
      bound.sendSearchRequest(query, packageName);
    } catch (RemoteException e) {
      TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", "executeSearch failed: " + e);
    }
  }
}
