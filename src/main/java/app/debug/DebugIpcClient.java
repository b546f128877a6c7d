/*
 * Keeps a debug message link from this process to a fixed hub service. bindHub binds through the
 * stored context and posts a retry five seconds later whenever binding fails, until stopped is
 * set. sendJson sends a JSON string as message what 1 with the reply messenger attached, but only
 * while a hub messenger is held and connectedKey matches this process's key.
 */
package app.debug;

import app.json.CommonUtils;
import app.analytics.DeviceHelper;
import app.database.ViewHelper;
import app.handler.ClickListenerHelper;
import toolbar.MessageBuilder;
import app.effect.EffectHolder;
import service.connection.ServiceConnectionDispatcher;
import contextutil.ResolvedContext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

public final class DebugIpcClient {
    public final int pid;
    public final ViewHelper replyHandler;
    public final Messenger replyMessenger;
    public final WeakReference contextRef;
    /**
     * Must equal processKey before sendJson sends anything; volatile makes a write from one thread
     * visible to the others.
     */
    public volatile String connectedKey = null;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile Messenger hub = null;
    public final String processKey;
    /**
     * Once true, bindHub returns at once, which ends the retry chain.
     */
    public volatile boolean stopped = false;
    public final EffectHolder connectionCallback = new EffectHolder(14, this);
    public final ServiceConnectionDispatcher serviceConnection = new ServiceConnectionDispatcher(6, this);

    public DebugIpcClient(Context context) {
        ResolvedContext resolved = CommonUtils.resolveSafely(context);
        if (resolved != null) {
            context = resolved.context;
        }
        // Held weakly so the client does not keep the context alive; bindHub stops for good once
        // it is cleared.
        this.contextRef = new WeakReference<>(context);
        this.replyHandler = new ViewHelper(this);
        this.replyMessenger = new Messenger(new ClickListenerHelper(this));
        // Must be assigned before processKey, which is built from it.
        this.packageName = context.getPackageName();
        this.pid = android.os.Process.myPid();
        // Package and pid joined by a colon, for example "com.example.app:1234".
        this.processKey = this.packageName + ":" + this.pid;
    }

    public final void bindHub() {
        if (this.stopped) {
            return;
        }
        Context context = (Context) this.contextRef.get();
        if (context == null) {
            DeviceHelper.logWarn("debugIpcClient", "doBind: context was GC'd (WeakReference cleared), stop reconnect");
            this.stopped = true;
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.vivo.systemeffect", "com.vivo.systemeffect.debugserver.IpcHubService");
        DeviceHelper.logInfo("debugIpcClient", "binding to IpcHubService: com.vivo.systemeffect/com.vivo.systemeffect.debugserver.IpcHubService processKey=" + this.processKey);
        try {
            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running;
            // a false return means no binding was made.
            if (!context.bindService(intent, this.serviceConnection, 1)) {
                DeviceHelper.logWarn("debugIpcClient", "bindService returned false, IpcHubService may not be installed");
                this.handler.postDelayed(new BindRetryTask(this, 0), 5000L);
            }
        } catch (Exception e) {
            MessageBuilder.appendErrorAndLog(e, new StringBuilder("bindService exception: "), "debugIpcClient");
            // An exception gets the same five-second retry as a false return, through a task of
            // the other kind.
            this.handler.postDelayed(new BindRetryTask(this, 1), 5000L);
        }
    }

    public final String packageName;

    public final void sendJson(String content) {
        Messenger messenger = this.hub;
        if (messenger == null || !this.processKey.equals(this.connectedKey)) {
            return;
        }
        Message message = Message.obtain();
        message.what = 1;
        message.replyTo = this.replyMessenger;
        Bundle bundle = new Bundle();
        bundle.putString("json", content);
        message.setData(bundle);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            DeviceHelper.logWarn("debugIpcClient", "send failed, hub may be dead");
            // Dropping the messenger makes later sendJson calls return early until a hub is set
            // again.
            this.hub = null;
        }
    }
}
