/*
 * Invocation handler for a dynamic proxy that forwards each call to a PlatformCipher created
 * lazily, on the first call other than toString, which the handler answers itself. The volatile
 * initialized flag, checked again under the lock, makes creation run only once, even when
 * getInstance returns null. In that case target stays null, and every later call throws from the
 * null-target branch instead of retrying. Failures inside a forwarded call are unwrapped from
 * InvocationTargetException and logged. A SecurityKeyException is rethrown unchanged, and any
 * other throwable is wrapped in one with code -1000.
 */
package app.security;

import android.content.Context;

import androidx.preference.LogJoiner;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import securitykey.CipherLog;

public final class CipherProxy implements InvocationHandler {

    /**
     * 上下文对象
     */
    public final Context context;

    /**
     * 初始化标识
     */
    public volatile boolean initialized = false;

    /**
     * 初始化对象
     */
    public PlatformCipher target = null;

    public CipherProxy(Context context) {
        this.context = context;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws SecurityKeyException {
        if (method.getName().equals("toString")) {
            return this.toString();
        }
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    CipherLog.logInfo("PlatformCipherProxy", "init target");
                    this.target = PlatformCipher.getInstance(context);
                    this.initialized = true;
                }
            }
        }
        if (this.target == null) {
            throw LogJoiner.a(-1000, "PlatformCipherProxy", "target is null", "target is null");
        } else {
            try {
                return method.invoke(this.target, args);
            } catch (Throwable e) {
                Throwable targetException = e;
                if (e instanceof InvocationTargetException) {
                    targetException = ((InvocationTargetException) e).getCause();
                }

                String errMsg = method.getName() + " invoke error, msg=" + targetException.toString();
                CipherLog.logError("PlatformCipherProxy", errMsg);
                if (targetException instanceof SecurityKeyException) {
                    throw (SecurityKeyException) targetException;
                } else {
                    throw new SecurityKeyException(targetException, -1000);
                }
            }
        }
    }
}
