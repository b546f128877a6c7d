package androidx.core.widget;

import android.content.Context;

import app.autocheck.AutoCheckHelper;
import app.bluetooth.profile.MultiHandler;
import app.core.TypedHolder;
import app.debug.DebugIpcClient;
import app.debug.DebugParamRegistry;
import app.device.DeviceIdProvider;
import app.flags.SystemEffectDebug;
import app.json.CommonUtils;
import app.profile.ProfileSettingsRepository;
import app.tws.DataHolder;
import com.torviria.widget.timepicker.VScrollNumberPicker;
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;
import com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import seekbar.SeekbarColorEffect;

/**
 * One Runnable class for many small posted tasks; kind picks the task and target is the object it
 * works on. Kinds written so far: 5, 9, 16, 17, 21, 25, 28, 29.
 */
public final class PostedTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                // Posted 15 s after an auto check starts: the check is over, so a later message
                // may start the next one.
                ((AutoCheckHelper) this.target).checkRunning.set(false);
                return;
            case 9: {
                // Posted after a screen-size change aborted the scroll: the wheel snaps back to
                // its current item, measured with the new item height.
                VScrollNumberPicker picker = (VScrollNumberPicker) this.target;
                picker.setSelectedItemPosition(picker.currentItemPosition);
                return;
            }
            case 16:
                // The seek bar's first colouring, once the subclass fields are set.
                ((SeekbarColorEffect) this.target).applySystemColor();
                return;
            case 17: {
                // Builds the seek bar after construction, unless the caller already built it
                // right after inflation (rebuildSeekbar drops the caller's settings).
                VProgressSeekbarCompat compat = (VProgressSeekbarCompat) this.target;
                if (!compat.hasSeekbar()) {
                    compat.rebuildSeekbar();
                }
                return;
            }
            case 21:
                // Loading more is over: the footer fades out and the content keeps its place.
                ((NestedScrollRefreshLoadMoreLayout) this.target).animator.start();
                return;
            case 25:
                // A second source connected 1 s ago: the codec shown is read again.
                ((ProfileSettingsRepository) this.target).updateData(false);
                return;
            case 28: {
                // The debug registry's delayed refresh: a later change may post the next one, and
                // the debug server gets the params the same way getEffectParams answers them.
                DebugParamRegistry registry = (DebugParamRegistry) this.target;
                registry.refreshPending = false;
                DebugIpcClient ipc = DeviceIdProvider.debugClient;
                if (SystemEffectDebug.debugServerEnabled && ipc != null && ipc.hub != null) {
                    ipc.sendJson(CommonUtils.buildEffectParamsJson(registry.toJson()));
                    ipc.sendJson(CommonUtils.buildEffectParamsByClassJson(registry.toJsonByClass()));
                }
                return;
            }
            case 29: {
                // The app's own upgrade check, 3 min after the resource and firmware checks; the
                // listener records key_apk_timestamp in this holder and starts the APK download.
                DataHolder holder = (DataHolder) this.target;
                Context context = (Context) holder.source;
                TypedHolder.Companion.getInstance(context).checkUpgrade3(new MultiHandler(holder, context));
                return;
            }
            default:
                return;
        }
    }
}
