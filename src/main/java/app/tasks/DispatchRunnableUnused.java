/*
 * Static handlers, each taking an untyped target and argument and casting both to the types its
 * branch expects, so a wrong pairing fails with ClassCastException. Most of them forward: a node
 * and a LongSparseArray to a helper, a config to a callback, an observer registration, an
 * analytics event, and a pointer event posted to a Handler. The longest branch applies a batch of
 * pending playback operations to player state; only when the pending count reaches zero does it
 * update timelines and report a position discontinuity. The default branch scrolls a scroll view
 * so a picker's view sits in its vertical middle.
 */
package app.tasks;

import android.util.LongSparseArray;
import app.player.analytics.AnalyticsCollector;
import app.player.analytics.AnalyticsEvent;
import app.player.source.MediaPeriodId;
import app.player.timeline.Period;
import app.player.timeline.Timeline;
import app.player.update.LightStrategy;
import androidx.media3.exoplayer.T;
import androidx.media3.exoplayer.Y_2;
import androidx.media3.exoplayer.v_2;
import androidx.media3.exoplayer.x_2;
import androidx.media3.exoplayer.y_2;
import app.callback.ResultCallback;
import app.compose.ComposeEvent;
import app.compose.ComposeHost;
import app.compose.ComposeRunnable;
import app.menu.MultiDelegate2;
import androidx.activity.F_2;
import timing.Assertions2;
import timing.ConfigCallback;
import timing.PlatformVersion;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.timepicker.TimePickerLayoutListener;
import java.util.Arrays;
import java.util.List;

/**
 * Branches of DispatchRunnable for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class DispatchRunnableUnused {

    // case 15
    private static void run15(Object target, Object argument) {
        {
            androidx.compose.ui.contentcapture.e_2 translationNode = (androidx.compose.ui.contentcapture.e_2)target;
            LongSparseArray longSparseArray = (LongSparseArray)argument;
            com.bumptech.glide.CommonUtilsAliases.q(translationNode, longSparseArray);
            return;
        }
    }

    // case 10
    private static void run10(Object target, Object argument) {
        {
            ((ResultCallback)argument).onResult(((ConfigCallback)target).getConfig());
            // The config is read from the target when this runs and handed to the callback in the
            // argument, so the callback sees the value current at that moment.
            return;
        }
    }

    // case 14
    private static void run14(Object target, Object argument) {
        {
            androidx.activity.s_2._access$addObserverForBackInvoker((androidx.activity.s_2)target, (F_2)argument);
            return;
        }
    }

    // case 16
    private static void run16(Object target, Object argument) {
        {
            final y_2 playerState = (y_2)target;
            LightStrategy light = (LightStrategy)argument;
            boolean positionDiscontinuityWithReason = true;
            // The compound assignment updates D and keeps the new value. Example: D of 3 and a
            // batch of 2 leave 1, and nothing more happens; 2 and 2 leave 0, and the rest runs.
            int pendingOperationCount = playerState.D -= light.pendingOps;
            // The discontinuity position and flag Q are stored even while the count stays above 0,
            // so a later batch that reaches 0 still reports them.
            if (light.positionChanged) {
                playerState.E = light.discontinuityPosition;
                playerState.Q = true;
            }
            if (pendingOperationCount == 0) {
                Timeline timeline = ((T) light.playbackInfo).a;
                // A change from a non-empty current timeline to an empty one resets k0 to -1 and
                // l0 to 0.
                if (!playerState.j0.a.isEmpty() && timeline.isEmpty()) {
                    playerState.k0 = -1;
                    playerState.l0 = 0L;
                }
                if (!timeline.isEmpty()) {
                    List playlistTimelines = Arrays.asList(((Y_2) timeline).h);
                    // The new timeline must have exactly one entry per item in o; the assertion
                    // runs before each item's timeline b is replaced in order.
                    Assertions2.assertArgument(playlistTimelines.size() == playerState.o.size());
                    for (int index2 = 0; index2 < playlistTimelines.size(); index2++) {
                        ((x_2) playerState.o.get(index2)).b = (Timeline) playlistTimelines.get(index2);
                    }
                }
                boolean positionDiscontinuity = playerState.Q;
                // This value stays when there is no discontinuity or when period and position are
                // unchanged.
                long newDiscontinuityPositionUs = -9223372036854775807L;
                if (positionDiscontinuity) {
                    // The same period id and the same position as the current state mean no
                    // discontinuity is reported.
                    if (((T) light.playbackInfo).b.equals(playerState.j0.b)
                            && ((T) light.playbackInfo).d == playerState.j0.s) {
                        positionDiscontinuityWithReason = false;
                    }
                    if (positionDiscontinuityWithReason) {
                        // For a non-ad period in a non-empty timeline, window time is period time
                        // plus the period's positionInWindowUs; for example 5000 plus 2000 gives
                        // 7000. Otherwise the raw period position is used.
                        if (!timeline.isEmpty() && !((T) light.playbackInfo).b.isAd()) {
                            T playbackInfo = (T) light.playbackInfo;
                            MediaPeriodId periodId = playbackInfo.b;
                            long periodPositionUs = playbackInfo.d;
                            Object periodUid = periodId.periodUid;
                            Period period = playerState.n;
                            // The shared Period in n is passed in and its positionInWindowUs is
                            // read right after, so this call must come first.
                            timeline.getPeriodByUid(periodUid, period);
                            newDiscontinuityPositionUs = periodPositionUs + period.positionInWindowUs;
                        } else {
                            newDiscontinuityPositionUs = ((T) light.playbackInfo).d;
                        }
                    }
                } else {
                    newDiscontinuityPositionUs = -9223372036854775807L;
                    positionDiscontinuityWithReason = false;
                }
                // Q is cleared before Z0 runs, so the next batch starts with no pending
                // discontinuity.
                playerState.Q = false;
                playerState.Z0(
                    (T) light.playbackInfo,
                    1,
                    positionDiscontinuityWithReason,
                    playerState.E,
                    newDiscontinuityPositionUs,
                    -1);
            }
            return;
        }
    }

    // case 20
    private static void run20(Object target, Object argument) {
        {
            final androidx.compose.ui.input.pointer.PairHolder holder = (androidx.compose.ui.input.pointer.PairHolder) target;
            // Waits until no other thread holds the lock before reporting the event.
            synchronized ((androidx.media3.exoplayer.e_2) argument) {
            }
            v_2 playerListener = (v_2) holder.c;
            int sdkInt = PlatformVersion.sdkInt;
            AnalyticsCollector collector = playerListener.a.r_2;
            // The event time is built from the collector's current period id.
            collector.sendEvent(
                collector.generateEventTime((MediaPeriodId) collector.queueTracker.currentPeriodId),
                1013,
                new AnalyticsEvent(12));
            return;
        }
    }

    // case 21
    private static void run21(Object target, Object argument) {
        {
            final MultiDelegate2 delegate = (MultiDelegate2) target;
            ComposeEvent composeEvent = (ComposeEvent) argument;
            final androidx.compose.ui.input.pointer.PairHolder task = ((ComposeHost) (delegate.delegate)).pointerHolder;
            Handler handler = (Handler) task.b;
            // With a null Handler in b the event is dropped. Otherwise it runs later on that
            // Handler's thread, not inside this call.
            if (handler != null) {
              handler.post(new ComposeRunnable(task, composeEvent, 2));
            }
            return;
        }
    }

    // default branch (no file constructs a kind outside the cases)
    private static void runDefault(Object target, Object argument) {
        switch (-1) {
        default:
        {
            final TimePickerLayoutListener listener4 = (TimePickerLayoutListener) target;
            VCustomScrollView vCustomScrollView = (VCustomScrollView) argument;
            View pointerIcon1 = listener4.view;
            // Nothing scrolls while the scroll view has no child or the listener has no view.
            if (vCustomScrollView.getChildAt(0) != null) {
              int location[] = new int[2];
              if (pointerIcon1 != null) {
                pointerIcon1.getLocationInWindow(location);
                // Example: window y 400, scrollY 100, top margin 50 and padding 20 give 430. With
                // a view height of 60 and a scroll view height of 300, it scrolls to 430 + 30 -
                // 150 = 310, which puts the view's middle at the scroll view's middle.
                int scrollHeight = location[1]
                    + vCustomScrollView.getScrollY()
                    - ((ViewGroup.MarginLayoutParams)
                            listener4
                                .picker
                                .host
                                .contentView
                                .getLayoutParams())
                        .topMargin
                    - vCustomScrollView.getPaddingTop();
                vCustomScrollView.scrollTo(
                    0,
                    (scrollHeight + pointerIcon1.getHeight() / 2)
                        - vCustomScrollView.getHeight() / 2);
              }
            }
        }
        }
    }
}
