/*
 * Animation callback that forwards events to a MusicRhythmCardAmbientEffect reached through a weak
 * reference, with behaviour chosen by the int passed at construction. On progress, type 0 hands
 * the reference and the value to MusicRhythmCardAmbientEffect.onFrameTick, and other types do
 * nothing further. On end, type 1 only logs. Other types work on the effect's animation map for
 * its current group, log the map size, and move mState from 0 to 1.
 */
package music.rhythm;

import com.vivo.fastrenderengine.effect.MusicRhythmCardAmbientEffect;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.animation6.EffectLifecycle;

import app.analytics.DeviceHelper;

import app.animation6.EffectCallback;

public final class MusicRhythmAnimationListener implements EffectLifecycle, EffectCallback {
    public final int animationType;
    /**
     * Held weakly so this listener does not keep the effect reachable. onEnd returns early once
     * the reference has been cleared.
     */
    public final WeakReference targetRef;

    /**
     * The count argument is stored as animationType and selects the branch in both callbacks.
     */
    public MusicRhythmAnimationListener(int count, WeakReference target) {
        animationType = count;
        targetRef = target;
    }

    @Override
    public void onProgress(float progress) {
        int count = animationType;
        WeakReference target = this.targetRef;
        switch (count) {
            case 0:
                // Passes the weak reference itself on, not the dereferenced effect.
                MusicRhythmCardAmbientEffect.onFrameTick(target, progress);
                return;
            default:
                MusicRhythmCardAmbientEffect git = (MusicRhythmCardAmbientEffect) target.get();
                return;
        }
    }

    @Override
    public void onEnd() {
        // Type 1 logs only while the effect is still reachable and changes no state.
        switch (animationType) {
            case 1:
                MusicRhythmCardAmbientEffect git = (MusicRhythmCardAmbientEffect) targetRef.get();
                if (git == null) {
                    return;
                }
                DeviceHelper.logDebug("MusicRhythmCardAmbientEffect", "phythmAnimation onEnd");
                return;
            default:
                MusicRhythmCardAmbientEffect git2 = (MusicRhythmCardAmbientEffect) targetRef.get();
                if (git2 == null) {
                    return;
                }
                // i is autoboxed when used as a key, so mAnimations is looked up by an Integer
                // group id.
                int i = git2.mCurrGroupId;
                HashMap hashMap = git2.mAnimations;
                DeviceHelper.logDebug("MusicRhythmCardAmbientEffect", "alpha animation onEnd");
                Map map = (Map) hashMap.get(i);
                if (map != null) {
                    Iterator it = map.values().iterator();
                    while (it.hasNext()) {
                        throw androidx.activity.StringConcatHelpers.k(it);
                    }
                    // When the group has no map, nothing is removed and only the size is logged.
                    hashMap.remove(i);
                }
                DeviceHelper.logDebug("MusicRhythmCardAmbientEffect", "mGroupsOfMusicMeshEffectNodes SIZE: " + hashMap.size());
                // mState changes only from 0 to 1. Any other value is left as it is.
                if (git2.mState != 0) {
                    return;
                }
                git2.mState = 1;
                return;
        }
    }
}
