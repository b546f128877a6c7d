package ipc.keepalive;

import android.os.IInterface;

/**
 * Callback the keep-alive service calls back on ("com.vivo.pem.IKeepAliveCallback"); its calls
 * arrive through the binder's onTransact.
 */
public interface IKeepAliveCallback extends IInterface {
}
