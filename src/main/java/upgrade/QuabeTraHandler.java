/*
 * Carries a mode and a done flag that several roles share. tryAcquire works as a one-shot latch:
 * only the call that flips done from false to true succeeds, and reset reopens it. done also picks
 * the style variant in createDialog, the code reported in onResponse, and the value shown by
 * toString in mode 0. createDialog builds one of three seek bar variants and sets their starting
 * fields.
 */
package upgrade;

import android.content.Context;
import android.os.Handler;

import app.earbud3.EarUtils;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;

import logutil.TwsLogUtils;

import seekbar.AbsSeekBarNewStyle;
import seekbar.BaseMinelinSeekbar;
import seekbar.DummySeekBar;
import seekbar.SeekBarDrawables;
import seekbar.SeekbarColorEffect;
import seekbar.StubSeekbarCompat;

import vipc.helper.ResponseCallback2;

import java.lang.reflect.Field;

public final class QuabeTraHandler implements ResponseCallback2 {
    public final int mode;
    /**
     * tryAcquire and reset change it while holding the instance lock.
     */
    public boolean done;

    public QuabeTraHandler(int mode) {
        this.mode = mode;
    }

    public QuabeTraHandler(boolean done, int mode) {
        this.mode = mode;
        this.done = done;
    }

    public synchronized void reset() {
        this.done = false;
    }

    public SeekbarColorEffect createDialog(Context context, boolean useAbsStyle, boolean allowNewStyle) {
        // The flag is read once, so both style choices below agree.
        boolean isDone = done;

        if (useAbsStyle) {
            Field vectorStateField = SeekBarDrawables.vectorStateField;
            float romVersion = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context);
            int defaultStyle = 2131887331;
            // Needs useAbsStyle, a context value of at least 14, enhanced mode off and
            // allowNewStyle; for example, 13.5 falls through to DummySeekBar.
            if (romVersion >= 14.0f && !SeekBarDrawables.enhancedMode && allowNewStyle) {
                AbsSeekBarNewStyle curvedSeekBar = new AbsSeekBarNewStyle(context,
                        isDone ? 2131887330 : defaultStyle);
                curvedSeekBar.velocityThreshold = 500;
                curvedSeekBar.keyStep = 1;
                curvedSeekBar.scrollingVertically = false;
                curvedSeekBar.smoothProgressDuration = -1;
                curvedSeekBar.lastX = -10000.0F;
                curvedSeekBar.forceShowTicks = false;
                curvedSeekBar.allowSnap = true;
                curvedSeekBar.stickEnabled = true;
                curvedSeekBar.refreshOnAttach = true;
                curvedSeekBar.reversed = false;
                curvedSeekBar.pendingProgress = -1.0F;
                curvedSeekBar.highlightEnabled = true;
                curvedSeekBar.useMinelinDrawables = true;
                curvedSeekBar.pendingTouch = false;
                curvedSeekBar.dragging = false;
                curvedSeekBar.lastSnappedValue = -1;
                // The no-argument Handler binds to the calling thread's Looper, so this path must
                // run on a thread that has one.
                curvedSeekBar.handler = new Handler();
                curvedSeekBar.dismissRunnable = new androidx.core.widget.PostedTaskRunnable(15, curvedSeekBar);
                // Both abs-style variants get a maximum of 10000.
                curvedSeekBar.setMax(10000);
                return curvedSeekBar;
            }
            DummySeekBar dummySeekbar = new DummySeekBar(context,
                    isDone ? 2131887330 : defaultStyle);
            dummySeekbar.setMax(10000);
            return dummySeekbar;
        }

        // Without useAbsStyle the stub variant uses its own pair of styles, and setMax is not
        // called.
        BaseMinelinSeekbar stubSeekbar = new StubSeekbarCompat(context,
                isDone ? 2131887329 : 2131887333);
        stubSeekbar.scrollingIntercepted = false;
        stubSeekbar.keyStep = 1;
        stubSeekbar.lastRawPosition = -10000.0F;
        stubSeekbar.snapped = false;
        stubSeekbar.animDuration2 = -1;
        stubSeekbar.clickAnimEnable = true;
        stubSeekbar.followTalkback = false;
        stubSeekbar.snapToTicks = true;
        stubSeekbar.refreshPending = true;
        stubSeekbar.minSlidingValue = 0;
        stubSeekbar.needMinSlidingValue = false;
        stubSeekbar.dragging = false;
        stubSeekbar.handler = new Handler();
        stubSeekbar.dismissRunnable = new androidx.core.widget.PostedTaskRunnable(14, stubSeekbar);
        stubSeekbar.accessibilityUpdateTime = 500L;
        stubSeekbar.touchDownTime = 0L;
        stubSeekbar.lastUpdateTime = 0L;
        stubSeekbar.touchHoldDuration = 0L;
        return stubSeekbar;
    }

    /**
     * After reset, or construction with false, the first call returns true and a second returns
     * false. notifyAll wakes any thread waiting on this object's monitor.
     */
    public boolean tryAcquire() {
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            notifyAll();
        }
        return true;
    }

    @Override
    public void onResponse(String json) {
        try {
            int responseCode;

            // Gson returns null for empty input, in which case nothing is reported.
            SimpleEarInfo earInfo = new Gson().fromJson(json, SimpleEarInfo.class);
            if (earInfo == null) {
                return;
            }
            // Reports 1 when done is set and 0 otherwise; parse failures are logged rather than
            // thrown.
            responseCode = done ? 1 : 0;
            EarUtils.reportEarStatus(earInfo, 4, responseCode);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("QuabeTraFragment", "parse SimpleEarInfo failed", e);
        }
    }

    @Override
    public String toString() {
        // Mode 0 gives fixed text plus the current done value; any other mode falls back to
        // Object.toString.
        switch (mode) {
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append("useDefault=");
                sb.append(false);
                sb.append(", expectedChunkSize=");
                sb.append(263);
                sb.append(", isUploadFlushed=");
                sb.append(true);
                sb.append(", isUploadAcknowledged=");
                sb.append(done);
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
