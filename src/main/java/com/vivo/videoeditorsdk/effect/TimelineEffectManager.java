/*
 * Keeps the timeline's effects in a list ordered by start time, where a newly added effect takes
 * over the time it covers. The effect before it is cut short or split around it, and later effects
 * are moved to start at its end. Items left with no duration move to a removed list. Each item can
 * create its effect by name and passes its current times to the effect whenever it is fetched.
 * Compound access holds the mEffectList monitor, which also guards the removed list in the release
 * methods.
 */
package com.vivo.videoeditorsdk.effect;

import app.effect.AspectEffect;
import app.effect.AspectMode;

import com.vivo.videoeditorsdk.layer.ExtendTimelineEffect;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TimelineEffectManager {
    String TAG = "TimelineEffectManager";
    List<EffectItem> mEffectList = new Vector<EffectItem>();
    /**
     * Items pushed out by an insert wait here until a release method releases and drops them.
     */
    List<EffectItem> mRemovedEffectList = new Vector<EffectItem>();

    public static class EffectItem {
        String mEffectName;
        /**
         * Allows one retry of name-based creation in getEffect after a null result; after that, a
         * null effect stays null.
         */
        boolean bNeedLoadEffect = true;
        int nStatTimeMs;
        int nDurationMs;
        private TimelineEffect mTimelineEffect;

        public EffectItem(int nStatTime, int nDuration, String effectName) {
            nStatTimeMs = nStatTime;
            nDurationMs = nDuration;
            // Created at once; if the factory returns null, getEffect tries once more.
            mTimelineEffect = TimelineEffect.createTimelineEffect(effectName);
            this.mEffectName = effectName;
        }

        public EffectItem(int nStatTime, int nDuration, TimelineEffect effect) {
            nStatTimeMs = nStatTime;
            nDurationMs = nDuration;
            mTimelineEffect = effect;
            // An effect that carries its own name keeps it, so a split tail is built from it too.
            this.mEffectName = effect != null && effect.getEffectName() != null
                    ? effect.getEffectName() : "user difined timline effect";
        }

        /**
         * Pushes the item's current times into the effect on every fetch, since later inserts may
         * have moved or shortened the item after its effect was created.
         */
        public TimelineEffect getEffect() {
            if (mTimelineEffect == null && bNeedLoadEffect) {
                mTimelineEffect = TimelineEffect.createTimelineEffect(mEffectName);
                bNeedLoadEffect = false;
            }
            if (mTimelineEffect != null) {
                mTimelineEffect.setEffectTime(nStatTimeMs, nDurationMs);
            }
            return mTimelineEffect;
        }

        public void releaseEffect() {
            if (mTimelineEffect != null) {
                mTimelineEffect.release();
            }
        }

    }

    /**
     * Expects newItem not to be in the list yet. Example: the list holds A at 0 for 1000, and B is
     * added at 300 for 200. B goes in at index 1. A ends at 1000, past B's end of 500, so a tail
     * A' at 500 for 500 is inserted after B and A is cut to 300.
     */
    private void updateEffectList(EffectItem newItem) {
        int nStartTime = newItem.nStatTimeMs;
        int nDuration = newItem.nDurationMs;
        synchronized (mEffectList) {
            // find the insert position, the list is ordered by start time
            int index = 0;
            while (index < mEffectList.size()) {
                EffectItem itemInList = mEffectList.get(index);
                // The strict comparison places the new item before any existing item with the same
                // start, so that item is then pushed past the new item's end.
                if (nStartTime > itemInList.nStatTimeMs) {
                    index++;
                } else {
                    break;
                }
            }
            mEffectList.add(index, newItem);
            Logger.v(TAG, "addTimelineEffect insert index " + index + " effect count " + mEffectList.size());
            if (index > 0) {
                EffectItem effect = mEffectList.get(index - 1);
                int nTimesStart = effect.nStatTimeMs;
                int nTimelineDuration = effect.nDurationMs;
                if (nTimesStart + nTimelineDuration > nStartTime) {
                    int nEffectEndTimeMs = nStartTime + nDuration;
                    if (nTimesStart + nTimelineDuration > nEffectEndTimeMs) {
                        // keep the part of the previous effect that lasts past the new one
                        EffectItem lastEffect = new EffectItem(nEffectEndTimeMs,
                                nTimesStart + nTimelineDuration - nEffectEndTimeMs,
                                effect.mEffectName);
                        mEffectList.add(index + 1, lastEffect);
                        Logger.v(TAG, "addTimelineEffect split previous effect "
                                + lastEffect.nStatTimeMs + " duration " + lastEffect.nDurationMs
                                + " effect: " + lastEffect.mEffectName);
                    }
                    // Cuts the previous item to end where the new one starts; this runs whether or
                    // not a tail was split off.
                    effect.nDurationMs = nStartTime - effect.nStatTimeMs;
                }
            }
            // Steps past the new item. A split tail starts exactly at the new end, so the loop
            // below leaves it unchanged.
            index++;
            while (index < mEffectList.size()) {
                EffectItem itemInList = mEffectList.get(index);
                // Each later item starting before the new end loses the overlap from its front.
                // After B at 300 for 200, C at 400 for 300 becomes 500 for 200. C at 400 for 50
                // becomes 500 for -50 and is removed below.
                if (itemInList.nStatTimeMs < nStartTime + nDuration) {
                    int nTimeElapse = nStartTime + nDuration - itemInList.nStatTimeMs;
                    itemInList.nStatTimeMs += nTimeElapse;
                    itemInList.nDurationMs -= nTimeElapse;
                }
                index++;
            }
            // Walks backwards so removing by index does not skip the next item. Removed items are
            // kept for a later release rather than released here.
            for (int i = mEffectList.size() - 1; i >= 0; i--) {
                EffectItem item = mEffectList.get(i);
                if (item.nDurationMs <= 0) {
                    mEffectList.remove(i);
                    mRemovedEffectList.add(item);
                    Logger.v(TAG, "addTimelineEffect remove effect " + item.nStatTimeMs + " duration " + item.nDurationMs
                            + " effect: " + item.mEffectName);
                }
            }
            for (EffectItem effectItem : mEffectList) {
                Logger.i(TAG, "addTimelineEffect final effect " + effectItem.nStatTimeMs + " duration " + effectItem.nDurationMs
                        + " effect: " + effectItem.mEffectName);
            }
        }
    }

    public TimelineEffect addTimelineEffect(int nStartTimeMs, int nDurationMs,
            String effectName) {
        Logger.i(TAG, "addTimelineEffect " + nStartTimeMs + " duration " + nDurationMs
                        + " effect name: " + effectName);
        EffectItem newItem = new EffectItem(nStartTimeMs, nDurationMs, effectName);
        updateEffectList(newItem);
        // Returns the effect the item holds, with the item's final times already applied.
        return newItem.getEffect();
    }

    public TimelineEffect addTimelineEffectByPath(int nStartTimeMs, int nDurationMs,
            String effectPath) {
        Logger.i(TAG, "addTimelineEffect " + nStartTimeMs + " duration " + nDurationMs
                + " effect path: " + effectPath);
        TimelineEffect effect = TimelineEffect.createTimelineEffectByPath(effectPath);
        // The effect is created from the path before the item exists, so the item takes its name
        // from the effect.
        EffectItem newItem = new EffectItem(nStartTimeMs, nDurationMs, effect);
        updateEffectList(newItem);
        return newItem.getEffect();
    }

    public TimelineEffect getFirstTimelineEffect() {
        synchronized (mEffectList) {
            if (mEffectList.size() > 0) {
                EffectItem effectItem = mEffectList.get(0);
                if (effectItem != null)
                    return effectItem.getEffect();
            }
        }
        return null;
    }

    /**
     * Compares effects by identity. An effect not in the list, or the last one, gives null.
     * Calling getEffect during the search can create effects that were not yet created.
     */
    public TimelineEffect getNextTimelineEffect(TimelineEffect effect) {
        synchronized (mEffectList) {
            int index = 0;
            while (index < mEffectList.size()) {
                EffectItem item = mEffectList.get(index);
                if (item.getEffect() == effect) {
                    index++;
                    break;
                } else {
                    index++;
                }
            }
            if (index < mEffectList.size()) {
                return mEffectList.get(index).getEffect();
            } else {
                return null;
            }
        }
    }

    public TimelineEffect getTimelieEffectByTime(int nTimeMs) {
        synchronized (mEffectList) {
            for (EffectItem item : mEffectList) {
                // Both ends are inclusive, so at a shared boundary the earlier item, found first
                // in start order, is returned.
                if (nTimeMs >= item.nStatTimeMs
                        && nTimeMs <= item.nStatTimeMs + item.nDurationMs) {
                    return item.getEffect();
                }
            }
        }
        return null;
    }

    public void releaseEffects() {
        Logger.i(TAG, "releaseEffects");
        synchronized (mEffectList) {
            // Removed items are released and dropped; live items are released but stay in the
            // list.
            for (int i = mRemovedEffectList.size() - 1; i >= 0; i--) {
                EffectItem item = mRemovedEffectList.get(i);
                item.releaseEffect();
                mRemovedEffectList.remove(i);
            }
            for (int i = mEffectList.size() - 1; i >= 0; i--) {
                EffectItem effectItem = mEffectList.get(i);
                effectItem.releaseEffect();
            }
        }
    }

    public void releaseEffectsExceptExtend() {
        Logger.i(TAG, "releaseEffectsExceptExtend");
        synchronized (mEffectList) {
            for (int i = mRemovedEffectList.size() - 1; i >= 0; i--) {
                EffectItem item = mRemovedEffectList.get(i);
                item.releaseEffect();
                mRemovedEffectList.remove(i);
            }
            for (int i = mEffectList.size() - 1; i >= 0; i--) {
                EffectItem effectItem = mEffectList.get(i);
                // getEffect here may create an item's effect just to test its type.
                if (!(effectItem.getEffect() instanceof ExtendTimelineEffect)) {
                    effectItem.releaseEffect();
                }
            }
        }
    }

    public TimelineEffect removeTimelineEffect(TimelineEffect timelineEffect) {
        Logger.v(TAG, "removeTimelneEffect");
        synchronized (mEffectList) {
            for (int i = 0; i < mEffectList.size(); i++) {
                // Only the first matching item is taken out. It is not released, and neighbouring
                // items keep their trimmed times.
                if (mEffectList.get(i).getEffect() == timelineEffect) {
                    int index = i + 1;
                    TimelineEffect nextEffect = null;
                    if (index < mEffectList.size()) {
                        nextEffect = mEffectList.get(index).getEffect();
                    }
                    Logger.i(TAG, "removeTimelineEffect @ index" + i);
                    mEffectList.remove(i);
                    return nextEffect;
                }
            }
        }
        return null;
    }

    /**
     * Same insertion rules as the name-based overload, but returns nothing.
     */
    public void addTimelineEffect(int nStartTimeMs, int nDurationMs, TimelineEffect timelineEffect) {
        Logger.i(TAG, "addTimelineEffect " + nStartTimeMs + " duration " + nDurationMs);
        EffectItem newItem = new EffectItem(nStartTimeMs, nDurationMs, timelineEffect);
        updateEffectList(newItem);
    }

    public TimelineEffect addTimelineEffectByPath(String path, int nStart, int nDuration,
            AspectMode mode) {
        Logger.i(TAG, "addTimelineEffectByPath " + nStart + " duration " + nDuration
                        + " effect path: " + path);
        // Builds an AspectEffect carrying the path and aspect mode and inserts it like any other
        // effect.
        AspectEffect aspectEffect = new AspectEffect();
        aspectEffect.path = path;
        aspectEffect.effectId = 36865;
        aspectEffect.aspectMode = mode;
        Logger.d("TimeLineEffectProxy", "create timeline effect " + path + ", "
                + "filterType = " + aspectEffect.effectId
                + ", startTime = " + nStart + ", endTime = " + nDuration + ", aspectMode = " + mode);
        EffectItem newItem = new EffectItem(nStart, nDuration, aspectEffect);
        updateEffectList(newItem);
        return newItem.getEffect();
    }

}
