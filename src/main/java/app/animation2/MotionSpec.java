/*
 * Turns inflated animator resources into per-property timing records. createFromResource inflates
 * a resource and hands either an animator set's direct children or a single animator to
 * createFromAnimators. That method requires each animator to be an ObjectAnimator and fills two
 * maps keyed by property name. One map holds the raw PropertyValuesHolder array. The other holds
 * an AnimationTarget with delay, duration, repeat settings and an interpolator, swapped for the
 * shared MotionInterpolators spec where one matches. Equality and hashing look only at the timings
 * map.
 */
package app.animation2;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.collection.PlainArrayMap;

import java.util.ArrayList;

public final class MotionSpec {
    /**
     * Property name to AnimationTarget; the only state that equals and hashCode consider.
     */
    public final PlainArrayMap timings = new PlainArrayMap(0);
    /**
     * Property name to the animator's PropertyValuesHolder array; two specs with equal timings
     * compare equal even when these values differ.
     */
    public final PlainArrayMap propertyValues = new PlainArrayMap(0);

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MotionSpec)) {
            return false;
        }
        return this.timings.equals(((MotionSpec) obj).timings);
    }

    @Override
    public final int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public final String toString() {
        // Uses the identity hash rather than the contents hash, so two equal specs still print
        // distinct tags.
        return "\n" + MotionSpec.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }

    /**
     * Throws IllegalArgumentException on the first animator that is not an ObjectAnimator, so the
     * caller never receives a partly filled spec. Animators sharing a property name overwrite one
     * another in both maps, and the last one in list order wins.
     */
    public static MotionSpec createFromAnimators(ArrayList arrayList) {
        MotionSpec motionSpec = new MotionSpec();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            Animator animator = (Animator) arrayList.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            String propertyName = objectAnimator.getPropertyName();
            PropertyValuesHolder[] values = objectAnimator.getValues();
            PlainArrayMap propertyValues = motionSpec.propertyValues;
            propertyValues.put(propertyName, values);
            String propertyName2 = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator interpolator = objectAnimator.getInterpolator();
            // Null and AccelerateDecelerateInterpolator both map to accelerateDecelerateSpec, and
            // AccelerateInterpolator and DecelerateInterpolator map to their shared specs. Any
            // other interpolator, such as a LinearInterpolator, is kept as is.
            if (!(interpolator instanceof AccelerateDecelerateInterpolator) && interpolator != null) {
                if (interpolator instanceof AccelerateInterpolator) {
                    interpolator = MotionInterpolators.accelerateSpec;
                } else if (interpolator instanceof DecelerateInterpolator) {
                    interpolator = MotionInterpolators.decelerateSpec;
                }
            } else {
                interpolator = MotionInterpolators.accelerateDecelerateSpec;
            }
            TimeInterpolator timeInterpolator = interpolator;
            AnimationTarget animationTarget = new AnimationTarget();
            // These repeat defaults are overwritten below by the animator's own repeat count and
            // mode.
            animationTarget.repeatCount = 0;
            animationTarget.repeatMode = 1;
            animationTarget.startDelay = startDelay;
            animationTarget.duration = duration;
            animationTarget.interpolator = timeInterpolator;
            animationTarget.repeatCount = objectAnimator.getRepeatCount();
            animationTarget.repeatMode = objectAnimator.getRepeatMode();
            motionSpec.timings.put(propertyName2, animationTarget);
        }
        return motionSpec;
    }

    /**
     * Returns null when inflation yields no animator or when any step throws, including the
     * IllegalArgumentException for a non-ObjectAnimator child. The failure is logged with the
     * resource ID in hex, so ID 255 logs as #0xff.
     */
    public static MotionSpec createFromResource(Context context, int i) {
        try {
            Animator loadAnimator = AnimatorInflater.loadAnimator(context, i);
            if (loadAnimator instanceof AnimatorSet) {
                // Only direct children are used; a nested AnimatorSet child is not an
                // ObjectAnimator and makes the whole load fail.
                return createFromAnimators(((AnimatorSet) loadAnimator).getChildAnimations());
            }
            if (loadAnimator != null) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(loadAnimator);
                return createFromAnimators(arrayList);
            }
            return null;
        } catch (Exception e) {
            Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(i), e);
            return null;
        }
    }
}
