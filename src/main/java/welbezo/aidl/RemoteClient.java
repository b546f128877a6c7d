/*
 * Binds to a remote service named by remoteId and issues calls on it. bindAndCall reuses the
 * cached RemoteService or binds, then blocks up to 3 seconds until BindConnection fills in remote.
 * callWithRetry retries once after a DeadObjectException. callSafely and blockingCall wrap it to
 * report errors through the callback or to wait for a result. remote and connection are shared
 * with BindConnection and the kind-0 DeathHandler under lock, and unbind resets both to null so
 * the next call binds again.
 */
package welbezo.aidl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.ArraySet;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.compat.TwsCompatUtils;

/**
 * remote通信,控制工具类
 */
public final class RemoteClient {

    private final Set<BindConnection> retryConn = new ArraySet<>(2);

    /**
     * Held weakly; once the context is collected, bindAndCall throws "context==null" and unbind
     * does nothing.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Guards remote and connection across caller threads, connect callbacks and binder death
     * callbacks.
     */
    public final Object lock = new Object();
    public final String remoteId;
    /**
     * Kind 0, so a dead remote process clears this client's remote and connection.
     */
    public final DeathHandler deathRecipient = new DeathHandler(0, this);
    public RemoteService remote;
    public BindConnection connection;


    /**
     * 构造函数，用于初始化 RemoteClient 对象。
     *
     * @param context  上下文对象，用于获取应用程序的上下文信息。
     * @param remoteId 远程标识符，用于唯一标识远程服务或用户。
     */
    public RemoteClient(Context context, String remoteId) {
        this.contextRef = new WeakReference<>(context);
        this.remoteId = remoteId;
    }


    /**
     * 以 _locate 方法阻塞调用远程服务，最多等待 3 秒。
     *
     * @param extras 调用附带的参数
     * @param method 传给 _locate 调用的参数字符串
     * @return Bundle 返回方法调用的结果
     * @throws RemoteException 远程调用异常
     */
    public final Bundle blockingCall(final Bundle extras, String method) throws RemoteException, InterruptedException {

        // Waits for the callback itself: the AuthenticatedSyncCallback stores the result bundle in
        // b and counts down the latch.
        TwsCompatUtils.logWelbeZoDebug("RemoteInfo", "mack2 call method blockingCall=" + "_locate" + ", remoteId=" + this.remoteId);

        final AtomicReference<Bundle> b = new AtomicReference<>();
        final CountDownLatch latch = new CountDownLatch(1);


        // remoteId must be longer than 22 characters; the remainder is split on "/" into a package
        // and an action, so it needs at least two segments or indexing throws.
        String workString = this.remoteId.substring(22);
        String[] workSegs = workString.split("/");
        Intent remoteServiceIntent = new Intent();
        TwsCompatUtils.logWelbeZoDebug("RemoteInfo", "remoteSeg: " + Arrays.toString(workSegs));
        remoteServiceIntent.setPackage(workSegs[0]);
        remoteServiceIntent.setAction(workSegs[1]);

        final WelbeZoCallback callback = new WelbeZoCallback.AuthenticatedSyncCallback(b, latch);
        // The fixed name "_locate" is sent as the method, and the caller's method string goes in
        // the args slot.
        callWithRetry("_locate", method, extras, callback);
        try {
            // A timeout surfaces as IllegalStateException, and an interrupt is rethrown as an
            // unchecked RuntimeException.
            if (!latch.await(3000, TimeUnit.MILLISECONDS)) {
                throw new IllegalStateException("blockingCall timeout");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Holds whatever the callback stored, or null if it stored nothing.
        return b.get();
    }


    /**
     * 根据应用 uid 获取用户 id。
     *
     * @param signature2 应用的 uid
     */
    private static int getUserId(int signature2) throws ReflectiveOperationException {

        // API 35 及以上直接调用，低版本通过反射调用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // From API 35 the call is made directly; older levels reach the same method by
            // reflection, which throws ReflectiveOperationException if it cannot be called.
            return UserHandle.getUserId(signature2);
        } else {
            Method method = UserHandle.class.getMethod("getUserId", int.class);
            return (int) method.invoke(null, signature2);
        }
    }


    /**
     * 安全地调用方法，支持重试机制。
     *
     * @param method   调用的方法名
     * @param args     方法参数
     * @param extras   额外信息
     * @param callback 回调接口
     * @param rethrow  为 true 时重新抛出异常，否则通过回调返回错误并返回 null
     * @return 返回 WelbeZoRequest 对象
     * @throws RemoteException      如果调用过程中发生远程异常
     * @throws InterruptedException 如果调用过程中发生中断异常
     */
    public final WelbeZoRequest callSafely(String method, String args, Bundle extras, WelbeZoCallback callback, boolean rethrow) throws RemoteException, InterruptedException {
        // Any exception is caught here, including the bind failures and timeouts that bindAndCall
        // throws as IllegalStateException.
        try {
            return callWithRetry(method, args, extras, callback);
        } catch (Exception e) {
            TwsCompatUtils.logWelbeZoError("RemoteInfo", "call error=", e);
            // With rethrow false, the error reaches the caller only as a callback result with
            // retCode 15 and a null request.
            if (rethrow) {
                throw e;
            }
            Bundle errorBundle = new Bundle();
            errorBundle.putInt("retCode", 15);
            errorBundle.putString("log", "call error=" + e);
            callback.onResult2((WelbeZoRequest) null, true, errorBundle);
            return null;
        }
    }

    /**
     * 在调用远程方法时添加重试机制，以应对远程对象失效。
     *
     * @param method   调用的远程方法名
     * @param args     调用远程方法所需的参数
     * @param extras   额外的参数信息
     * @param callback 用于处理远程方法调用结果的回调接口
     * @return 远程方法调用的结果，通过GptLinkRequest返回
     * @throws RemoteException      当远程方法调用过程中发生错误时抛出
     * @throws InterruptedException 当重试过程中发生中断时抛出
     */
    public final WelbeZoRequest callWithRetry(String method, String args, Bundle extras, WelbeZoCallback callback) throws RemoteException, InterruptedException {
        // Only DeadObjectException is retried, and only once after a 2-second pause; other
        // exceptions from the first attempt pass through unchanged.
        try {
            return bindAndCall(method, args, extras, callback);
        } catch (DeadObjectException e) {
            String remoteId = this.remoteId;
            TwsCompatUtils.logWelbeZoDebug("RemoteInfo", "retry..., remoteId=" + remoteId);
            Thread.sleep(2000);
            try {
                return bindAndCall(method, args, extras, callback);
            } catch (Exception e2) {
                TwsCompatUtils.logWelbeZoError("RemoteInfo", "retry..., remoteId=" + remoteId + ", error=", e2);
                Bundle errorBundle = new Bundle();
                errorBundle.putInt("retCode", 15);
                errorBundle.putString("log", "error=" + e2);
                callback.onResult2((WelbeZoRequest) null, true, errorBundle);
                return null;
            }
        }
    }


    /**
     * 执行远程方法调用并绑定服务。
     *
     * @param method   要调用的远程方法名
     * @param args     方法参数
     * @param extras   额外的附加信息
     * @param callback 回调接口，用于接收调用结果
     * @return 返回调用结果
     * @throws RemoteException 当远程方法调用失败时抛出异常
     */
    public final WelbeZoRequest bindAndCall(String method, String args, Bundle extras, WelbeZoCallback callback) throws RemoteException {
        // Resolves the service first, binding if none is cached, then makes the call outside the
        // lock so a slow remote does not hold up connect or death callbacks.
        String startTag = "mack3 call method=" + method + ", remoteId=";

        TwsCompatUtils.logWelbeZoDebug("RemoteInfo", startTag + this.remoteId);
        String workString = this.remoteId.substring(22);
        String[] workSegs = workString.split("/");
        Intent remoteServiceIntent = new Intent();
        TwsCompatUtils.logWelbeZoDebug("RemoteInfo", "remoteSeg: " + Arrays.toString(workSegs));
        remoteServiceIntent.setPackage(workSegs[0]);

        remoteServiceIntent.setAction(workSegs[1]);


        RemoteService remote2;
        synchronized (lock) {
            remote2 = this.remote;
        }


        // When remote is null, a new BindConnection is bound, and this thread waits on its latch.
        if (remote2 == null) {
            final Context context;
            synchronized (lock) {
                if (this.contextRef == null || (context = this.contextRef.get()) == null) {
                    throw new IllegalStateException("context==null");
                }
            }
            final CountDownLatch latch = new CountDownLatch(1);
            BindConnection connection2 = new BindConnection(this, context, latch);
            try {
                int uid = context.getApplicationInfo().uid;
                // The app's uid is mapped to its user id to decide which user to bind as.
                int userId = getUserId(uid);
                TwsCompatUtils.logWelbeZoDebug("RemoteInfo", "realCall uId=" + uid + " userId=" + userId);
                // 用户 id 为 666 时视为隐私空间
                boolean isPrivacyBind = (userId == 666);

                // 不在隐私空间时直接绑定；在隐私空间时 gptagent 绑定到用户 0，其余绑定到用户 666
                if (!isPrivacyBind) {
                    TwsCompatUtils.logWelbeZoDebug("RemoteInfo", "bindService not in privacy system");
                    // Flag 1 is Context.BIND_AUTO_CREATE, so binding starts the service if it is
                    // not running.
                    context.bindService(remoteServiceIntent, connection2, 1);
                } else {
                    TwsCompatUtils.logWelbeZoDebug("RemoteInfo", "bindService is in privacy system");
                    UserHandle userHandle = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) ? UserHandle.of(666) : (UserHandle) UserHandle.class.getMethod("of", int.class).invoke(null, 666);
                    // In the privacy user, this one package is bound as user 0; all other packages
                    // stay with user 666.
                    if (TextUtils.equals(workSegs[0], "com.vivo.ai.gptagent")) {
                        userHandle = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) ? UserHandle.of(0) : (UserHandle) UserHandle.class.getMethod("of", int.class).invoke(null, 0);
                    }
                    context.bindServiceAsUser(remoteServiceIntent, connection2, 1, userHandle);
                }


                // bindService can return before the callback, so the wait ends only when
                // onServiceConnected counts the latch down, or after 3 seconds.
                if (!latch.await(3000, TimeUnit.MILLISECONDS)) {
                    throw new IllegalStateException("bindService timeout: remoteId=" + this.remoteId);
                }
            } catch (Exception e) {
                // A connection that arrived just after the timeout stays the current one, as
                // onServiceConnected already took it under the lock; any other is unbound.
                synchronized (lock) {
                    if (this.connection != connection2) {
                        try {
                            context.unbindService(connection2);
                        } catch (Exception ignored) {
                        }
                    }
                }
                throw new IllegalStateException("bindService failed: remoteId=" + this.remoteId, e);
            }
        }
        RemoteService service;
        // Read again under the lock, because a connect with a null binder or a binder death during
        // the wait can leave remote null.
        synchronized (lock) {
            service = this.remote;
            if (service == null) {
                throw new IllegalStateException("failed to get service: " + this.remoteId);
            }
        }
        return service.invokeRemote(method, args, extras, callback);
    }


    /**
     * 解绑服务并清理资源。
     * 该方法会尝试解绑当前连接的服务，并在必要时处理异常。
     */
    public final void unbind() {
        // Does nothing when no connection is held or the context is gone; otherwise it drops the
        // death link, unbinds and clears both fields in one locked step.
        final BindConnection conn;
        final Context context;
        synchronized (lock) {
            context = contextRef != null ? contextRef.get() : null;
            if (connection == null || context == null) {
                return;
            }
            TwsCompatUtils.logWelbeZoDebug("RemoteInfo", "unbindService for " + this.remoteId + ", conn=" + this.connection + ", context=" + context);
            conn = connection;
            if (remote != null) {
                try {
                    remote.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                }
            }
            try {
                context.unbindService(conn);
            } catch (Exception e) {
                TwsCompatUtils.logWelbeZoError("RemoteInfo", "", e);
            }
            remote = null;
            connection = null;
        }
    }


}
