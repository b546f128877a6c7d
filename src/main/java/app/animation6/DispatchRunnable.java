/*
 * Applies one change to a dispatcher's group list. Kind 0 appends the group, marks every entry
 * started and fires its start listener, then posts the dispatcher's frame callback only if none is
 * pending. Any other kind removes groups from the list using a PredicateBound built from this
 * group, and logs any exception instead of throwing it.
 */
package app.animation6;

import android.view.Choreographer;

import java.util.Iterator;

import app.analytics.DeviceHelper;
import app.mirozo.PredicateBound;
import device2.TwsUtils;

public final class DispatchRunnable implements Runnable {
    public final AnimationDispatcher dispatcher;
    public final AnimationGroup group;
    // 0 adds the group and starts it, any other value removes it
    public final int kind;

    public DispatchRunnable(AnimationDispatcher dispatcher, AnimationGroup group, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.group = group;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AnimationDispatcher dispatcher = this.dispatcher;
                // The group is listed before its entries are started, so a start listener already
                // sees it in dispatcher.groups.
                dispatcher.groups.add(group);
                Iterator<AnimationEntry> it = group.animations.iterator();
                while (it.hasNext()) {
                    AnimationEntry e = it.next();
                    e.started = true;
                    StartListener onStart = e.startListener;
                    if (onStart != null) {
                        onStart.onStart();
                    }
                }
                // The scheduled flag keeps a second group from posting a duplicate frame callback
                // while one is pending.
                if (!dispatcher.scheduled) {
                    dispatcher.scheduled = true;
                    TwsUtils.traceBegin("[LightEffect]AnimationDispatcher#postFrameCallback");
                    Choreographer.getInstance().postFrameCallback(dispatcher.frameCallback);
                    TwsUtils.traceEnd();
                    break;
                }
                break;
            default:
                AnimationDispatcher target = this.dispatcher;
                AnimationGroup group = this.group;
                try {
                    // A failure during removal is only logged, so the group may stay in the list.
                    target.groups.removeIf(new PredicateBound(4, group));

                } catch (Exception e) {
                    DeviceHelper.logError("AnimationDispatcher", "removeAnimationGroup exception: " + e);
                }
                break;
        }
    }
}
