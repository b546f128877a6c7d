/*
 * Reacts to a remote process's death in one of three ways, chosen by kind. Kind 0 clears a
 * RemoteClient's service and connection so its next call rebinds. Kind 1 unlinks from a binder and
 * clears the shared TwsStub.commonCallback. Every other kind unlinks a DaemonServiceBinder's
 * handler, invokes its owner and unbinds.
 */
package welbezo.aidl;

import android.os.IBinder;

import app.dongle2.DaemonServiceBinder;
import app.tws.core.TwsStub;
import logutil.TwsLogUtils;

/**
 * Binder 死亡回调，按 kind 区分处理的对象
 */
public final class DeathHandler implements IBinder.DeathRecipient {
    /**
     * Selects the branch in binderDied and fixes the type target is cast to: 0 for RemoteClient, 1
     * for IBinder, any other value for DaemonServiceBinder.
     */
    public final int kind;
    public final Object target;

    public DeathHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    /**
     * 当链接binder死亡时被调用。
     * 该方法是 `IBinder.DeathRecipient` 接口的实现。
     */
    @Override
    public void binderDied() {
        switch (kind) {

            // remote控制通讯解绑
            case 0:
                // Holds the same lock as BindConnection, so a death cannot interleave with a
                // connect or unbind that is setting these fields.
                synchronized (((RemoteClient) this.target).lock) {
                    if (((RemoteClient) this.target).remote != null) {
                        try {
                            ((RemoteClient) this.target).remote.asBinder().unlinkToDeath(this, 0);
                        } catch (Exception ignored) {
                        }
                        ((RemoteClient) this.target).remote = null;
                        ((RemoteClient) this.target).connection = null;
                    }
                }
                break;

            // 链接binder死亡时清事件回调
            case 1:
                ((IBinder) this.target).unlinkToDeath(this, 0);
                // With the callback cleared, events have no receiver until one is set again.
                TwsStub.commonCallback = null;
                TwsLogUtils.logWarning("WeldeZoStub", "setCommonCallback > binderDied");
                break;
            default:
                DaemonServiceBinder clazz = (DaemonServiceBinder) this.target;
                TwsLogUtils.logDebug("VivoServiceDaemon", "binderDied");
                try {
                    if (clazz.getBinder() != null) {
                        IBinder asBinder = clazz.getBinder().asBinder();
                        if (asBinder != null) {
                            asBinder.unlinkToDeath(clazz.getHandler(), 0);
                        }
                    }
                    // The owner is invoked before unbinding; if either call or the unlink throws,
                    // the rest of this block is skipped and only logged.
                    clazz.getOwner().invoke();
                    clazz.unbindService();
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("VivoServiceDaemon", "unlinkToDeath service failed: ", e);
                }
                break;
        }

    }
}
