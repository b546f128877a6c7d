/*
 * Keeps the connected earbuds' theme tone state in one process-wide instance and turns tone events
 * into LiveData updates and listener callbacks. onThemeToneChanged dispatches on the event's
 * command. Query results and successful applies parse the JSON data into a ThemeToneBean and store
 * it through setThemeTone. The flash size goes to statusLiveData and the apply state to mode.
 * Progress, success and failure go to the ThemeApplyListeners in a copy-on-write list, so the list
 * can change while a notification loops over it.
 */
package app.bridge;

import app.theme.tws.ThemeApplyListener;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.SettableLiveData;

import com.google.gson.Gson;
import com.vivo.tws.bean.ThemeToneBean;
import com.vivo.tws.bean.ThemeToneNotification;
import com.vivo.vipc.databus.interfaces.AsyncCall;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ThemeToneManager {

    /** 当前连接的设备。 */
    public BluetoothDevice device;
    /** 设备连接状态LiveData。 */
    public final SettableLiveData<Boolean> deviceLiveData = new SettableLiveData<>();
    /** 当前主题色。 */
    public ThemeToneBean themeTone;
    /** 当前主题色LiveData。 */
    public final SettableLiveData<ThemeToneBean> themeToneLiveData = new SettableLiveData<>();

    /** The flash the earbuds have for theme tones (a tone larger than it can't be set). */
    public final SettableLiveData<Long> statusLiveData = new SettableLiveData<>();

    /**
     * Last apply state reported by the earbuds; volatile so readers on other threads see the
     * newest event.
     */
    public volatile int mode = 0;
    /**
     * Double-checked locking: volatile ensures another thread sees a fully built instance once the
     * field is non-null.
     */
    public volatile static ThemeToneManager instance;
    public AsyncCall asyncCall;
    public final CopyOnWriteArrayList listeners;
    public final Gson gson;

    public ThemeToneManager() {
        this.listeners = new CopyOnWriteArrayList();
        this.gson = new Gson();
    }

    public static ThemeToneManager getInstance() {
        if (instance == null) {
            synchronized (ThemeToneManager.class) {
                if (instance == null) {
                    instance = new ThemeToneManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only when a device is set and deviceLiveData's d() yields Boolean.TRUE; null or FALSE
     * counts as not connected.
     */
    public final boolean isConnected() {
        return this.device != null && Boolean.TRUE.equals(deviceLiveData.d());
    }

    /**
     * 通知所有应用监听器当前应用主题结果。
     */
    public final void notifyListeners(int code, int style, boolean flag, String message) {
        if (!this.listeners.isEmpty()) {
            for (ThemeApplyListener listener : (CopyOnWriteArrayList<ThemeApplyListener>) this.listeners) {
                // A code of 0 is passed on as -1, so listeners never see 0, while code 5 stays 5.
                // The 2 is a fixed second argument.
                listener.onApplyResult(code == 0 ? -1 : code, 2, style, flag, message);
            }
        }
    }

    /**
     * Both updates happen under the instance lock, so two tone events cannot interleave between
     * storing the field and posting it.
     */
    public final synchronized void setThemeTone(ThemeToneBean bean) {
        themeTone = bean;
        this.themeToneLiveData.k(bean);
    }

    /**
     * A theme tone event of the earbuds (the settings feature's theme_tone_changed): the tone
     * they hold, their flash, the apply's state, progress and result.
     */
    public final void onThemeToneChanged(ThemeToneNotification notification) {
        switch (notification.getCommand()) {
            case ThemeToneNotification.THEME_TONE_QUERY:
                setThemeTone(gson.fromJson(notification.getData(), ThemeToneBean.class));
                break;
            case ThemeToneNotification.THEME_TONE_QUERY_FLASH:
                // Long.parseLong throws NumberFormatException on non-numeric data, and it is not
                // caught here.
                statusLiveData.k(Long.parseLong(notification.getData()));
                break;
            case ThemeToneNotification.THEME_TONE_APPLY_STATE:
                mode = notification.getState();
                break;
            case ThemeToneNotification.THEME_TONE_APPLY_PROGRESS:
                for (ThemeApplyListener listener : (CopyOnWriteArrayList<ThemeApplyListener>) this.listeners) {
                    // The progress text is parsed again for each listener and passed on with the
                    // event's resource id.
                    listener.onProgress(notification.getResId(), Double.parseDouble(notification.getData()));
                }
                break;
            case ThemeToneNotification.THEME_TONE_APPLY_SUCCESS:
                setThemeTone(gson.fromJson(notification.getData(), ThemeToneBean.class));
                // Success stores the tone the earbuds report, then notifies listeners with flag
                // true and an empty message. Failure instead passes the event data as the message
                // and leaves the stored tone as it was.
                notifyListeners(notification.getResId(), notification.getStatus(), true, "");
                break;
            case ThemeToneNotification.THEME_TONE_APPLY_FAILED:
                notifyListeners(notification.getResId(), notification.getStatus(), false, notification.getData());
                break;
            default:
                break;
        }
    }
}
