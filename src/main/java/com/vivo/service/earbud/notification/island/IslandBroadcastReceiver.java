/*
 * Tracks whether an island is on screen from broadcasts and passes each change to a single
 * listener. onReceive accepts only the ISLAND_STATE_CHANGED action that carries an islandInfo
 * bundle. It maps the state code onto mIslandExisted, parses the JSON callback info with Gson, and
 * calls the listener with both. Any exception in that work resets the flag to false and reports a
 * null callback info. The flag is volatile, so islandExisted called from another thread sees the
 * latest write.
 */
package com.vivo.service.earbud.notification.island;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import logutil.TwsLogUtils;

public class IslandBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "IslandBroadcastReceiver";
    private OnIslandStateChangeListener mOnIslandStateChangeListener;
    private volatile boolean mIslandExisted = false;
    private final Gson mGson = new Gson();

    public interface OnIslandStateChangeListener {
        void onIslandStateChange(boolean existed, IslandCallbackInfo islandCallbackInfo);
    }

    /**
     * State codes are read from island.superx.state. Codes 1 to 3 mark the island as present and
     * codes 4 and 5 mark it as removed. Any other code, including the default -1 for a missing
     * key, leaves mIslandExisted as it was, and the listener still gets called.
     */
    public static final int ISLAND_CREATE = 1;
    public static final int ISLAND_CARD_EXPAND = 2;
    public static final int ISLAND_CARD_TO_ISLAND = 3;
    public static final int ISLAND_ISLAND_REMOVE_AUTO = 4;
    public static final int ISLAND_ISLAND_REMOVE_SLIDE = 5;

    public boolean islandExisted() {
        return mIslandExisted;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null && intent.getAction() != null) {
            int state = -1;
            // A missing bundle makes the action check below fail, so the broadcast is dropped with
            // only the action logged.
            BaseBundle extra = intent.getBundleExtra("islandInfo");
            TwsLogUtils.logDebug(TAG, "onReceive action: " + intent.getAction());
            if (TextUtils.equals("vivo.intent.action.ISLAND_STATE_CHANGED", intent.getAction()) && extra != null) {
                try {
                    state = extra.getInt("island.superx.state", -1);
                    TwsLogUtils.logDebug(TAG, "onReceive state: " + state + ", extra: " + extra);
                    if (state == ISLAND_CREATE || state == ISLAND_CARD_EXPAND || state == ISLAND_CARD_TO_ISLAND) {
                        mIslandExisted = true;
                    } else if (state == ISLAND_ISLAND_REMOVE_AUTO || state == ISLAND_ISLAND_REMOVE_SLIDE) {
                        mIslandExisted = false;
                    }

                    // A missing key yields the empty string, for which Gson's fromJson returns
                    // null. The listener then gets a null info along with the updated flag.
                    String callbackInfoStr = extra.getString("island.superx.callbackInfos", "");
                    IslandCallbackInfo callbackInfo = mGson.fromJson(callbackInfoStr, IslandCallbackInfo.class);
                    // With no listener set, the flag is still updated and can be polled through
                    // islandExisted.
                    if (mOnIslandStateChangeListener != null) {
                        mOnIslandStateChangeListener.onIslandStateChange(mIslandExisted, callbackInfo);
                    }
                } catch (Exception e) {
                    // Malformed JSON or an unexpected extra lands here. The island is then treated
                    // as gone, so a stale true is not kept after a bad broadcast.
                    TwsLogUtils.logError(TAG, "onReceive exception: " + e);
                    mIslandExisted = false;
                    if (null != mOnIslandStateChangeListener) {
                        mOnIslandStateChangeListener.onIslandStateChange(mIslandExisted, null);
                    }
                }
            }
        } else {
            TwsLogUtils.logDebug(TAG, "onReceive intent or context is null.");
        }

    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops callbacks.
     */
    public void setOnIslandStateChangeListener(OnIslandStateChangeListener onIslandStateChangeListener) {
        this.mOnIslandStateChangeListener = onIslandStateChangeListener;
    }
}
