/*
 * Runs one Choreographer frame callback for one of two targets, chosen by kind. Kind 0 re-measures
 * a reflect-light effect's root and effect-view rectangles, logs them and redraws. Any other kind
 * advances an animation dispatcher's groups and reposts itself while groups remain. The dispatcher
 * path throttles ticks by frameInterval in milliseconds and clears its scheduled flag once the
 * list empties.
 */
package render.effect;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.View;

import com.vivo.fastrenderengine.reflectlight.ReflectLightEffect;

import app.analytics.DeviceHelper;
import app.animation6.AnimationDispatcher;
import app.animation6.GroupUpdatePredicate;
import app.animation6.TickListener;
import device2.TwsUtils;

import java.util.ArrayList;
import java.util.Random;

public final class FrameCallbackDispatcher implements Choreographer.FrameCallback {
    public final int kind;
    public final Object target;

    public FrameCallbackDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long j) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                final ReflectLightEffect reflectLightEffect = (ReflectLightEffect) obj;
                // Reset at the very start of the frame, before either rectangle is re-measured.
                reflectLightEffect.frameScheduled = false;
                View view = reflectLightEffect.rootView;
                Rect rect = reflectLightEffect.rootRect;
                reflectLightEffect.updateRect(view, rect, "recomputeAllTargets: rootView");
                View view2 = reflectLightEffect.effectView;
                Rect rect2 = reflectLightEffect.effectRect;
                reflectLightEffect.updateRect(view2, rect2, "recomputeAllTargets: effectView");
                final StringBuilder sb = new StringBuilder("recomputeAllTargets: mTargets.size=" + reflectLightEffect.pendingNodes.size() + "; effectViewRect=" + rect2 + "; rootViewRect=" + rect);
                if (reflectLightEffect.pendingNodes.size() > 0) {
                    // a pending target fails the type check here
                    reflectLightEffect.pendingNodes.get(0).getClass();
                    throw new ClassCastException();
                }
                DeviceHelper.logDebug("ReflectLightEffect", sb.toString());
                reflectLightEffect.recordRenderNodes();
                reflectLightEffect.invalidate();
                return;
            default:
                AnimationDispatcher animationDispatcher = (AnimationDispatcher) obj;
                ArrayList arrayList = animationDispatcher.groups;
                if (animationDispatcher.scheduled) {
                    // Frame time is in nanoseconds, so dividing by 1,000,000 gives milliseconds.
                    // With frameInterval 16.0, a frame arriving 10 ms after the last tick is
                    // skipped, but the callback is still reposted below.
                    if ((j - animationDispatcher.lastFrameTime) / 1000000.0d >= animationDispatcher.frameInterval) {
                        animationDispatcher.lastFrameTime = j;
                        // Groups for which the predicate, built with this frame's time, returns
                        // true are removed before the listener's onTick runs.
                        arrayList.removeIf(new GroupUpdatePredicate(j));
                        TickListener tickListener = animationDispatcher.listener;
                        if (tickListener != null) {
                            tickListener.onTick();
                        }
                    }
                    // Reposting also happens on throttled frames, so the callback keeps running
                    // every frame until the list is empty.
                    if (!arrayList.isEmpty()) {
                        TwsUtils.traceBegin("[LightEffect]AnimationDispatcher#postFrameCallback");
                        Choreographer.getInstance().postFrameCallback(animationDispatcher.frameCallback);
                        TwsUtils.traceEnd();
                        return;
                    }
                    // With no groups left the callback is not reposted, and clearing scheduled
                    // makes any frame that still arrives return at the check above.
                    animationDispatcher.scheduled = false;
                    return;
                }
                return;
        }
    }
}
