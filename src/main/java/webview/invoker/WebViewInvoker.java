/*
 * Proxy invocation handler for one webview service picked by serviceType. It binds its real target
 * lazily on the first proxied call. invoke answers one report method by itself while no service is
 * bound. Every other call goes through invokeFallback, which binds a target when possible and then
 * hands the call to InvokerBase.
 */
package webview.invoker;

import com.vivo.v5.common.service.InvokerBase;
import com.vivo.v5.webkit.V5Loader;
import com.vivo.v5.webkit.WebViewAdapters;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WebViewInvoker extends InvokerBase {
  /**
   * Becomes true once a target exists, so the service lookup runs at most once per instance.
   */
  public boolean ready = false;
  public final int serviceType;

  public WebViewInvoker(int type, Object obj) {
    super(obj);
    this.serviceType = type;
  }

  // Binds the V5 service object for this type on first use, then delegates.
  public final Object invokeFallback(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
    Object target;
    // If the base already holds a real object, it only marks the instance ready.
    if (ready || getReal() != null) {
      ready = true;
    } else if (V5Loader.useV5()) {
      // Types 0 to 4 pick a named service, and any other value, including a negative one, gets the
      // web video service.
      switch (this.serviceType) {
        case 0:
          target = WebViewAdapters.getAdBlockManager();
          break;
        case 1:
          target = WebViewAdapters.getCommonExtension();
          break;
        case 2:
          target = WebViewAdapters.getGlobalSettings();
          break;
        case 3:
          target = WebViewAdapters.getParamSetting();
          break;
        case 4:
          target = WebViewAdapters.getReportSetting();
          break;
        default:
          target = WebViewAdapters.getWebVideoService();
          break;
      }
      this.target = target;
      this.reflector = null;
      ready = true;
    }
    return super.invoke(proxy, method, args);
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
    switch (serviceType) {
      case 4:
        // Without a bound service, report a default page size.
        if (method.getName().equals("getMaxReportPerPage") && getReal() == null) {
          return 20;
        }
        // Type 4 calls other than the unbound page-size query take the normal path.
        return invokeFallback(proxy, method, args);
      default:
        return invokeFallback(proxy, method, args);
    }
  }
}
