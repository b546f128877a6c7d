/*
 * Receives the global search service's callbacks as a Binder and turns them into calls on the
 * owning OpenSearchManager's state. onTransact switches on the transaction code, checks the
 * interface token, reads the parcel fields in the sender's order and logs them. It acts only when
 * the incoming trigger package equals manager.packageName and manager.searchCallback is set.
 * Successful results go either to the GlobalSearchImpl held as the callback target (codes 1 and 5)
 * or to manager.resultListener (codes 3 and 4). Failures go to callback.onSearchError, except on
 * code 5, which clears the result and still releases the waiting latch.
 */
package opensearch;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.compat.TwsCompatUtils;
import app.holder.DispatchHelper;

import com.vivo.ai.gptlinksdk.cyrotia.search.GlobalSearchImpl;

import java.util.concurrent.CountDownLatch;

import vivo.util.VLog;

/**
 * com.vivo.globalsearch.openinterface.IOpenSearchListener
 */
public final class OpenSearchListenerStub extends Binder implements OpenSearchListener {

  /**
   * Read on every transaction for packageName, searchCallback and resultListener, so changes made
   * through the manager take effect on the next callback.
   */
  public final OpenSearchManager manager;

  public OpenSearchListenerStub(OpenSearchManager manager) {
    super();
    this.manager = manager;
    // After attachInterface, queryLocalInterface with this descriptor returns this object directly
    // and getInterfaceDescriptor reports it.
    this.attachInterface(this, "com.vivo.globalsearch.openinterface.IOpenSearchListener");
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }


  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    var manager = this.manager;
    switch (code) {
      // The system's descriptor query is answered with the same string passed to attachInterface.
      case INTERFACE_TRANSACTION -> {
        reply.writeString("com.vivo.globalsearch.openinterface.IOpenSearchListener");
        return true;
      }
      // onSearchComplete with the trigger package only
      case 1 -> {
        // enforceInterface throws SecurityException when the caller's interface token differs from
        // this descriptor.
        data.enforceInterface("com.vivo.globalsearch.openinterface.IOpenSearchListener");
        // Fields must be read in exactly the order the sender wrote them: flag, keyword, package,
        // result, error code; a flag of 1 reads as true and 0 as false.
        boolean isSuccess = data.readInt() != 0;
        String keyword = data.readString();
        String packageName = data.readString();
        String result = data.readString();
        int errorCode = data.readInt();
        TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch",
                "onSearchComplete: Success = " + isSuccess + " keyword = " + keyword + ", packageName = " + packageName + "\n result = " + result);
        // If the manager was never given a package, manager.packageName is null and equals returns
        // false, so the callback is logged but not dispatched.
        if (packageName != null && packageName.equals(manager.packageName)) {
          DispatchHelper callback = manager.searchCallback;
          if (callback != null) {
            if (isSuccess) {
              TwsCompatUtils.logInfo("GlobalSearchImpl", "searchSDK onSuccess\uff1a" + keyword);
              GlobalSearchImpl search = (GlobalSearchImpl) callback.target;
              // Keyword and result are stored before countDown, and a CountDownLatch makes those
              // writes visible to the thread whose await returns.
              search.keyword = keyword;
              search.setResult(result);
              CountDownLatch latch = search.getLatch();
              if (latch != null) {
                latch.countDown();
              }
            } else {
              // The first argument is fixed at -1 here, whereas code 4 passes its moduleType in
              // that position.
              callback.onSearchError(-1, errorCode, keyword, packageName);
            }
          }
        }
        // Every handled code writes writeNoException before returning true, including dropped
        // callbacks, so the caller's readException sees a normal return.
        reply.writeNoException();
        return true;
      }
      // payload is read and ignored
      case 2 -> {
        data.enforceInterface("com.vivo.globalsearch.openinterface.IOpenSearchListener");
        data.readInt();
        data.readString();
        data.readInt();
        data.readString();
        data.readInt();
        // Code 2 is still acknowledged the same way, so the caller sees a normal return.
        reply.writeNoException();
        return true;
      }
      // onSearchComplete with a target package
      case 3 -> {
        data.enforceInterface("com.vivo.globalsearch.openinterface.IOpenSearchListener");
        boolean isSuccess = data.readInt() != 0;
        String keyword = data.readString();
        String packageName = data.readString();
        // Code 3 carries a target package between the trigger package and the result: matching
        // below still uses the trigger package, but the error callback reports the target package.
        String targetPackage = data.readString();
        String result = data.readString();
        int errorCode = data.readInt();
        var sb = new StringBuilder();
        sb.append("onSearchComplete: Success = ").append(isSuccess)
                .append(" keyword = ").append(keyword);
        sb.append(", triggerPackageName = ").append(packageName);
        sb.append(", targetPackage = ").append(targetPackage);
        sb.append("\n result = ").append(result);
        TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", sb.toString());
        if (packageName != null && packageName.equals(manager.packageName)) {
          var callback = manager.searchCallback;
          if (callback != null) {
            if (isSuccess) {
              // On success the result goes only to the manager's result listener.
              if (manager.resultListener != null) {
                manager.resultListener.onSearchResult(result, keyword);
              }
              TwsCompatUtils.logInfo("GlobalSearchImpl", " onSuccess\uff1a" + keyword);
            } else {
              callback.onSearchError(-1, errorCode, keyword, targetPackage);
            }
          }
        }
        reply.writeNoException();
        return true;
      }
      // onSearchCompleteByType
      case 4 -> {
        data.enforceInterface("com.vivo.globalsearch.openinterface.IOpenSearchListener");
        boolean isSuccess = data.readInt() != 0;
        String keyword = data.readString();
        String packageName = data.readString();
        // The module type arrives as an int, read between the package and the result.
        int moduleType = data.readInt();
        String result = data.readString();
        int errorCode = data.readInt();

        var sb = new StringBuilder();
        sb.append("onSearchCompleteByType: Success = ").append(isSuccess)
                .append(" keyword = ").append(keyword);
        sb.append(", triggerPackageName = ").append(packageName);
        sb.append(", moduleType = ").append(moduleType);
        sb.append("\n result = ").append(result);
        TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", sb.toString());
        if (packageName != null && packageName.equals(manager.packageName)) {
          var callback = manager.searchCallback;
          if (callback != null) {
            if (isSuccess) {
              if (manager.resultListener != null) {
                manager.resultListener.onSearchResult(result, keyword);
              }
              TwsCompatUtils.logInfo("GlobalSearchImpl", " onSuccess\uff1a" + keyword);
            } else {
              // On failure moduleType takes the first argument's place and no package is passed.
              callback.onSearchError(moduleType, errorCode, keyword, null);
            }
          }
        }
        reply.writeNoException();
        return true;
      }
      // onSearchServerComplete
      case 5 -> {
        data.enforceInterface("com.vivo.globalsearch.openinterface.IOpenSearchListener");
        boolean isSuccess = data.readInt() != 0;
        String keyword = data.readString();
        String packageName = data.readString();
        // Unlike code 4, the type arrives here as a string.
        String moduleType = data.readString();
        String result = data.readString();
        data.readInt();
        var sb = new StringBuilder();
        sb.append("onSearchServerComplete: Success = ").append(isSuccess)
                .append(" keyword = ").append(keyword);
        sb.append(", triggerPackageName = ").append(packageName);
        sb.append(", resType = ").append(moduleType);
        sb.append("\n result = ").append(result);
        TwsCompatUtils.logOpenSearchDebug("OpenSearch.VivoSearch", sb.toString());
        if (packageName != null && packageName.equals(manager.packageName)) {
          var callback = manager.searchCallback;
          if (callback != null) {
            // Both branches count the latch down, so a thread awaiting it is released whether the
            // server succeeded or not.
            GlobalSearchImpl search = (GlobalSearchImpl) callback.target;
            if (isSuccess) {
              TwsCompatUtils.logInfo("GlobalSearchImpl", "searchSDK onServerSuccess\uff1a" + keyword);
              CountDownLatch latch = search.getLatch();
              if (latch != null) {
                latch.countDown();
              }
            } else {
              String message = "searchSDK onServerError\uff1a" + keyword;
              VLog.e("VivoWelbeZo-".concat("GlobalSearchImpl"), message);
              // On failure the stored result is set to an empty string before the latch is
              // released.
              search.setResult("");
              CountDownLatch latch = search.getLatch();
              if (latch != null) {
                latch.countDown();
              }
            }
          }
        }
        reply.writeNoException();
        return true;
      }
    }
    // Codes not handled above fall through to Binder.onTransact, which returns false for codes it
    // does not recognise.
    return super.onTransact(code, data, reply, flags);
  }
}
