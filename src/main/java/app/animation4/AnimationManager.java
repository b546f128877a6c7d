/*
 * Keeps one DynamicAnimation record per target object in the concurrent targetInfos map.
 * setStartDelay, isRunning and cancel all work on that record. getOrCreateInfo creates the record
 * lazily, with empty maps, an end handler that links back to it weakly, and the shared frame
 * clock. It publishes the record with putIfAbsent, so callers that race on the same target all get
 * one record. It also caches a weak Context reference taken from a View or Window target whenever
 * no Context is cached. cancel calls cancelAll and drops the record, so the next lookup for that
 * target builds a fresh one.
 */
package app.animation4;

import android.content.Context;
import android.view.View;
import android.view.Window;

import anim.DynamicAnimation;

import anim.util.VAnimationLog;

import app.grid.GridSystemFactory;

import app.tabindicator.AnimationEndHandler;

import com.bumptech.glide.CommonUtils;

import logging.LogHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

abstract public class AnimationManager {
    /**
     * Assigned as the frameClock of every record that getOrCreateInfo creates, so all records
     * share this one instance.
     */
    public static final GridSystemFactory defaultInterpolator = new GridSystemFactory(19);
    public static final ConcurrentHashMap targetAnimators = new ConcurrentHashMap();
    /**
     * Maps each target to its DynamicAnimation. Keys are held strongly, so an entry stays until
     * cancel removes it.
     */
    public static final ConcurrentHashMap targetInfos = new ConcurrentHashMap();

    public static void cancel(Object target) {
        DynamicAnimation dynamicAnimation;

        // A null target is ignored here, which matters because ConcurrentHashMap rejects null
        // keys.
        if (target != null) {
            // values stored here never have the expected animator type
            if (targetAnimators.get(target) != null) {
                throw new ClassCastException();
            }
            dynamicAnimation = (DynamicAnimation) targetInfos.get(target);
            if (dynamicAnimation != null) {
                dynamicAnimation.cancelAll();
                // The record is removed only after cancelAll, so a later getOrCreateInfo call
                // starts from a new record with default delay 0.
                targetInfos.remove(target);
            }
        }
    }

    /**
     * Returns false for a target that has no record, and never creates one, unlike setStartDelay.
     */
    public static boolean isRunning(Object target) {
        DynamicAnimation dynamicAnimation = (DynamicAnimation) targetInfos.get(target);
        if (dynamicAnimation == null) {
            return false;
        } else {
            return (boolean) dynamicAnimation.isRunning();
        }
    }

    public static DynamicAnimation setStartDelay(long startDelay, Object target) {
        // Negative delays are clamped rather than rejected; for example, -50 becomes 0 before it
        // is stored.
        if(startDelay < 0L) {
            startDelay = 0L;
        }

        // Setting a delay registers the target if it had no record yet.
        DynamicAnimation dynamicAnimation = getOrCreateInfo(target);
        if (startDelay >= 0L) {
            dynamicAnimation.startDelay = startDelay;
            return dynamicAnimation;
        } else {
            throw new IllegalArgumentException(LogHelper.concat("startDelay must be >= 0, but got: ", startDelay));
        }
    }

    public static DynamicAnimation getOrCreateInfo(Object target) {
        DynamicAnimation dynamicAnimation = (DynamicAnimation) targetInfos.get(target);
        if (dynamicAnimation == null) {
            dynamicAnimation = new DynamicAnimation();
            dynamicAnimation.animators = new ConcurrentHashMap();
            dynamicAnimation.startDelays = new HashMap();
            dynamicAnimation.targetValues = new HashMap();
            dynamicAnimation.offsets = new HashMap();
            dynamicAnimation.rootAnimation = null;
            dynamicAnimation.frameClock = null;
            // The handler holds only a weak reference, so it does not by itself keep the record
            // reachable.
            WeakReference reference = new WeakReference(dynamicAnimation);
            AnimationEndHandler endListener = new AnimationEndHandler();
            endListener.target = reference;
            dynamicAnimation.handler = endListener;
            dynamicAnimation.startDelay = 0L;
            dynamicAnimation.target = target;
            dynamicAnimation.frameClock = defaultInterpolator;
            // If another thread stored a record first, that record wins and the one built above is
            // discarded.
            DynamicAnimation existing = (DynamicAnimation) targetInfos.putIfAbsent(target, dynamicAnimation);
            if (existing != null) {
                dynamicAnimation = existing;
            }
        }

        Object object;
        // The Context is refreshed only when none is cached or the cached one has been cleared.
        // Targets that are neither View nor Window leave the cache unchanged.
        if (target != null && (CommonUtils.contextRef == null || (object = CommonUtils.contextRef.get()) == null)) {
            object = null;
            if (target instanceof View) {
                object = ((View) target).getContext();
            } else if (target instanceof Window) {
                object = ((Window) target).getContext();
            }
            if (object != null) {
                VAnimationLog.debug("AnimatorUtils", "setContext");
                CommonUtils.contextRef = new WeakReference((Context) object);
            }
        }

        return dynamicAnimation;
    }
}
