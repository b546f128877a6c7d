/*
 * Dynamic-proxy handler that stands in for spatializer listener interfaces. Every call on the
 * proxy is routed by kind to one of two handlers, which match the invoked method's name and ask
 * the SettingsHolder's EarbudSettingsManager to refresh its spatial audio state. The listener
 * field must be a SettingsHolder, because both handlers cast it to that type. Method arguments are
 * ignored, and invoke returns null for every call.
 */
package app.compat;

import android.text.TextUtils;

import com.vivo.service.settings.EarbudSettingsManager;
import com.vivo.service.settings.SettingsHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import logutil.TwsLogUtils;

public final class SpatializerListenerHandler implements InvocationHandler {

    /**
     * 0：空间音频状态监听，其它：头部追踪模式监听
     */
    public final int kind;
    public final Object listener;

    public SpatializerListenerHandler(int kind, Object listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Kind 0 selects the spatializer-state handler; any other value, such as 1, selects the
        // head-tracking handler.
        switch (kind) {
            case 0:
                handleSpatializerStateChanged(listener, method);
                break;
            default:
                handleHeadTrackingModeChanged(listener, method);
                break;
        }
        // Returning null matches the listener callbacks, which return nothing.
        return null;
    }

    private void handleSpatializerStateChanged(Object listener, Method method) {
        if (TextUtils.equals("onSpatializerEnabledChanged", method.getName())) {
            // 耳机空间音频状态变化，触发空间音频状态更新
            SettingsHolder settingsHolder = (SettingsHolder) listener;
            if (settingsHolder != null) {
                settingsHolder.delegate.updateZendeDex();
            }
        } else if (TextUtils.equals("onSpatializerAvailableChanged", method.getName())) {
            // 空间音频可用状态变化，仅记录日志
            TwsLogUtils.logDebug("ZendeDexUtil", "Spatializer available: ");
        }
    }

    private void handleHeadTrackingModeChanged(Object listener, Method method) {
        SettingsHolder settingsHolder = (SettingsHolder) listener;
        EarbudSettingsManager delegate = settingsHolder.delegate;
        // A change in the current head-tracking mode and a change in the desired mode trigger the
        // same refresh; any other method name does nothing.
        if (TextUtils.equals("onHeadTrackingModeChanged", method.getName())) {
            delegate.updateZendeDex();
        } else if (TextUtils.equals("onDesiredHeadTrackingModeChanged", method.getName())) {
            delegate.updateZendeDex();
        }
    }
}
