/*
 * Reacts to the end of three kinds of animation, chosen by type: 1 removes a finished value from a
 * DynamicAnimation's bookkeeping, 0 completes a SegmentIndicator spring move, and any other type
 * clears a BaseSeekBar's stretch flags. target must match the type (a WeakReference to a
 * DynamicAnimation, a SegmentIndicator, or a BaseSeekBar), or the cast throws ClassCastException.
 */
package app.tabindicator;

import anim.AnimationEndListener;
import anim.AnimationValue;
import anim.DynamicAnimation;

import app.animation4.AnimationManager;

import seekbar.BaseSeekBar;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class AnimationEndHandler implements AnimationEndListener {

    public final int type;
    public Object target;

    public AnimationEndHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    public AnimationEndHandler() {
        // target stays null with this constructor and must be assigned before onAnimationEnd runs,
        // because type 1 dereferences it.
        this.type = 1;
    }

    @Override
    public void onAnimationEnd(AnimationValue animationValue, boolean canceled, float finalValue, float finalVelocity) {
        switch (this.type) {
            case 1:
                DynamicAnimation animation = ((WeakReference<DynamicAnimation>) target).get();
                if (animation != null) {
                    ConcurrentHashMap animators = animation.animators;
                    if (animators != null) {
                        // contains checks the map's values, so the key of the finished value is
                        // removed only while that value is still registered.
                        if (animators.contains(animationValue)) {
                            animators.remove(animationValue.key);
                        }
                        // Once no values remain, the animation's target key is dropped from
                        // AnimationManager.targetInfos, but only when that map holds this
                        // animation as a value.
                        if (animators.isEmpty() && animation.frameClock != null) {
                            Object 目标对象 = animation.target;
                            //从全局集合里面移除该目标对象
                            ConcurrentHashMap AnimationMap = AnimationManager.targetInfos;
                            if (AnimationMap != null && AnimationMap.contains(animation)) {
                                AnimationMap.remove(目标对象);
                            }
                        }
                    }
                }
                break;

            case 0:
                SegmentIndicator segmentIndicator = (SegmentIndicator) target;
                segmentIndicator.springRunning = false;
                // The spring has arrived, so the target becomes the last position; if the touch is
                // already released the scale-up plays, and animationReady is then cleared so later
                // startScaleAnimation calls return early.
                segmentIndicator.lastPosition = segmentIndicator.targetPosition;
                if (!segmentIndicator.isPressed) {
                    segmentIndicator.startScaleAnimation();
                    segmentIndicator.animationReady = false;
                }
                break;

            default:
                BaseSeekBar seekBar = (BaseSeekBar) target;
                seekBar.stretchStarted = false;
                seekBar.stretching = false;
        }
    }
}
