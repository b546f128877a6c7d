/*
 * Binder base for a keep-alive service, with a zero default mode.
 */
package ipc.keepalive;

import android.os.Binder;

public abstract class KeepAliveServiceStub extends Binder implements IKeepAliveService {
    public static final int MODE_DEFAULT = 0x0;
}
