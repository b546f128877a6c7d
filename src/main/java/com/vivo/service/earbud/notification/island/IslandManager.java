/*
 * Keeps visibility state for two kinds of island, connection or low battery, and seize, and holds
 * builders for the Bundle extras that make up an island request. Each kind has an AtomicBoolean
 * flag and a timeout Runnable on a main-looper Handler. The first time a flag is set, its runnable
 * is posted to clear it 4 seconds later. handleIslandStateChange lets island callbacks set or
 * clear a flag early and cancel its pending timeout. The static show methods log a warning and
 * build no island.
 */
package com.vivo.service.earbud.notification.island;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import app.earbud3.EarUtils;
import app.jovi.RomVersionUtils;
import com.android.vivo.tws.vivotws.R;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.service.earbud.notification.TwsNotificationManager;

import appcontext.AppContextHolder;
import logutil.TwsLogUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class IslandManager {

    private static final String TAG = "IslandManager";

    /**
     * Set by init to the application context; null until init runs.
     */
    private Context mContext;

    /**
     * While this is null, islandExisted reports false and onTerminate skips unregistering.
     */
    private IslandBroadcastReceiver mIslandReceiver;
    private final AtomicBoolean mStatusConnectOrLowBatteryIslandVisible = new AtomicBoolean(false);
    /**
     * Kind 0 makes IslandTimeoutRunnable call resetConnectOrLowBatteryStatus on this manager.
     */
    private final Runnable mTimeoutResetConnectOrLowBatteryStatus = new IslandTimeoutRunnable(this, 0);

    private final AtomicBoolean mStatusSeizeIslandVisible = new AtomicBoolean(false);
    /**
     * Kind 1, like any nonzero kind, makes the runnable call resetSeizeStatus.
     */
    private final Runnable mTimeoutResetSeizeStatus = new IslandTimeoutRunnable(this, 1);

    /**
     * Static, while the flags belong to the instance; clearSeizeVisible resets it to -1.
     */
    private static volatile int mLastState = -1;
    /**
     * Bound to the main looper, so the timeouts run on the main thread whichever thread posts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The holder class is loaded, and the instance created, on the first call; the JVM does this
     * once and thread-safely.
     */
    public static IslandManager getInstance() {
        return IslandManager.InstanceHolder.sInstance;
    }

    private IslandManager() {
    }

    /**
     * Calls RomVersionUtils.logThirdAppNotSupported and leaves mIslandReceiver unchanged.
     */
    private void registerIslandReceiver() {
        RomVersionUtils.logThirdAppNotSupported();
    }

    /**
     * The application context it fetches is discarded. None of the arguments is read, and the
     * method only logs, so no flag changes.
     */
    public static void showConnectedIsland(final Bitmap icon, final Bitmap cardIcon, final String mac, final int type) {
        AppContextHolder.sContext.getApplicationContext();
        RomVersionUtils.logThirdAppNotSupported();
        TwsLogUtils.logWarning(TAG, "showConnectedIsland, island not supported!");
    }


    /**
     * Same as showConnectedIsland: it logs only and reads none of its arguments.
     */
    public static void showSeizeIsland(Context context, final Icon capsuleIcon, final Icon cardIcon, String earphoneName, final String mac, String deviceName, int mTwsRole) {
        AppContextHolder.sContext.getApplicationContext();
        RomVersionUtils.logThirdAppNotSupported();
        TwsLogUtils.logWarning(TAG, "showSeizeIsland, island not supported!");
    }

    /**
     * Same as showConnectedIsland: it logs only and reads none of its arguments.
     */
    public static void showIslandLowBatteryNotification(final Bitmap lowIcon, final Bitmap cardIcon, final int type, final String mac, final String lowBattery) {
        AppContextHolder.sContext.getApplicationContext();
        RomVersionUtils.logThirdAppNotSupported();
        TwsLogUtils.logWarning(TAG, "showIslandLowBatteryNotification, island not supported!");
    }

    /**
     * Wraps the card list text in CustomSuperX and turns it into JSON with the Gson held by the
     * adapter service's TwsNotificationManager. For example, "A" becomes
     * {"mAccessbilityInfo":"A"}, because Gson leaves out null fields by default. It returns ""
     * when the service, its notification manager or that Gson is null.
     */
    private static String buildAccessibilityContent(String islandCardList) {
        CustomSuperX customSuperX = new CustomSuperX(islandCardList);
        VivoAdapterService mVivoAdapterService = VivoAdapterService.getInstance();
        if (mVivoAdapterService == null) {
            return "";
        }
        TwsNotificationManager notification = mVivoAdapterService.twsNotificationManager;
        String gson = "";
        if (notification != null && notification.getGson() != null) {
            TwsLogUtils.logDebug(TAG, "buildAccessibilityContent, customSuperX: " + customSuperX);
            gson = notification.getGson().toJson(customSuperX);
        }
        return gson;
    }

    /**
     * For ISLAND_TYPE_SEIZE this gives {"islandType":"island_type_seize"}, the form
     * IslandBroadcastReceiver parses back. A null Gson gives "".
     */
    private static String buildCallbackInfoJson(Gson gson, String islandType) {
        if (gson == null) {
            return "";
        }
        IslandCallbackInfo callbackInfo = new IslandCallbackInfo(islandType);
        return gson.toJson(callbackInfo);
    }

    /**
     * Marks the request as island only, hidden from the notification drawer and silent. Only the
     * operation code comes from the caller.
     */
    private static Bundle buildCoreIslandBundle(int operation) {
        Bundle extension = new Bundle();
        extension.putInt("notification.superx.operation", operation);
        extension.putBoolean("notification.superx.islandNotify", true);
        extension.putBoolean("notification.superx.showNotify", false);
        extension.putBoolean("notification.superx.sound", false);
        return extension;
    }

    /**
     * callbackStr goes under the same key IslandBroadcastReceiver later reads, so it should be
     * JSON of an IslandCallbackInfo.
     */
    private static Bundle buildIslandBundle(int time, String callbackStr) {
        Bundle island = new Bundle();
        island.putInt("island.superx.showTime", time);
        island.putString("island.superx.callbackInfos", callbackStr);

        return island;
    }

    /**
     * The content key is added only for a non-empty status, so a null or "" status leaves it
     * absent rather than blank.
     */
    private static Bundle buildIslandLeftInfoBundle(Icon icon, String status) {
        Bundle leftInfo = new Bundle();
        leftInfo.putParcelable("island.superx.leftInfo.icon", icon);
        if (!TextUtils.isEmpty(status)) {
            leftInfo.putString("island.superx.leftInfo.content", status);
        }

        return leftInfo;
    }

    /**
     * The click response is added only when it is non-null; the icon is always put.
     */
    private static Bundle buildIconIslandRightInfoBundle(Icon icon, PendingIntent clickResp) {
        Bundle rightInfo = new Bundle();
        rightInfo.putParcelable("island.superx.rightInfo.icon", icon);
        if (clickResp != null) {
            rightInfo.putParcelable("island.superx.rightInfo.clickResp", clickResp);
        }

        return rightInfo;
    }

    /**
     * A color of 0 is treated as unset and the key is left out, so fully transparent cannot be
     * requested.
     */
    private static Bundle buildLoadingIslandRightInfoBundle(@ColorInt int loadingColor) {
        Bundle rightInfo = new Bundle();
        if (loadingColor != 0) {
            rightInfo.putInt("island.superx.rightInfo.loadingColor", loadingColor);
        }

        return rightInfo;
    }

    /**
     * Negative progress is raised to 0, so -1 is sent as 0; the colors pass through unchanged.
     */
    private static Bundle buildBatteryIslandRightInfoBundle(int progressValue, @ColorInt int progressColor, @ColorInt int progressBgColor) {
        Bundle rightInfo = new Bundle();
        rightInfo.putInt("island.superx.rightInfo.progressValue", Math.max(progressValue, 0));
        rightInfo.putInt("island.superx.rightInfo.progressColor", progressColor);
        rightInfo.putInt("island.superx.rightInfo.progressBgColor", progressBgColor);
        return rightInfo;
    }

    /**
     * subInfo is fixed at 3. subImage is put even when null, while the click response is added
     * only when it is non-null.
     */
    private static Bundle buildSeizeCardBaseInfoBundle(Icon icon, String title, String subName, Icon subImage, PendingIntent subClickResp) {
        Bundle baseInfo = new Bundle();
        baseInfo.putParcelable("notification.superx.baseInfos.icon", icon);
        baseInfo.putString("notification.superx.baseInfos.title", title);
        baseInfo.putString("notification.superx.baseInfos.content", subName);
        baseInfo.putInt("notification.superx.baseInfos.subInfo", 3);
        baseInfo.putParcelable("notification.superx.baseInfos.subImage", subImage);

        if (subClickResp != null) {
            baseInfo.putParcelable("notification.superx.baseInfos.subInfoClickResp", subClickResp);
        }
        return baseInfo;
    }

    /**
     * Turns the bitmap into an Icon and sets subInfo 5 with the progress extras. The stored
     * progress is clamped to at least 0, but the text uses the raw value. For example, 15 formats
     * the resource string with "15", while -1 formats it with "-" and stores 0.
     */
    private static Bundle buildBatteryCardBaseInfoBundle(Bitmap icon, String title, String content, int progressValue, @ColorInt int progressColor, @ColorInt int progressBgColor) {
        Icon ico = Icon.createWithBitmap(icon);
        Bundle baseInfo = new Bundle();
        baseInfo.putParcelable("notification.superx.baseInfos.icon", ico);
        baseInfo.putString("notification.superx.baseInfos.title", title);
        baseInfo.putString("notification.superx.baseInfos.content", content);
        baseInfo.putInt("notification.superx.baseInfos.subInfo", 5);
        // 设置进度值
        baseInfo.putInt("notification.superx.baseInfos.subProgress", Math.max(progressValue, 0));
        baseInfo.putInt("notification.superx.baseInfos.subProgressColor", progressColor);
        baseInfo.putInt("notification.superx.baseInfos.subProgressBgColor", progressBgColor);

        CharSequence progressContent = new SpannableString(AppContextHolder.sContext.getApplicationContext().getString(R.string.island_battery_info, progressValue > -1 ? String.valueOf(progressValue) : "-"));
        // The span covers the whole formatted string, not just the number, and is added only for a
        // known value of 0 or more.
        if (progressValue > -1) {
            ((SpannableString) progressContent).setSpan(new ForegroundColorSpan(progressColor), 0, progressContent.length(), 33);
        }
        baseInfo.putCharSequence("notification.superx.baseInfos.progressContent", progressContent);
        return baseInfo;
    }

    /**
     * subInfo is fixed at 6; a loading color of 0 is treated as unset and left out.
     */
    private static Bundle buildLoadingCardBaseInfoBundle(Icon icon, String title, String subName, @ColorInt int loadingColor) {
        Bundle baseInfo = new Bundle();
        baseInfo.putParcelable("notification.superx.baseInfos.icon", icon);
        baseInfo.putString("notification.superx.baseInfos.title", title);
        baseInfo.putString("notification.superx.baseInfos.content", subName);
        baseInfo.putInt("notification.superx.baseInfos.subInfo", 6);
        if (loadingColor != 0) {
            baseInfo.putInt("notification.superx.baseInfos.loadingColor", loadingColor);
        }

        return baseInfo;
    }

    /**
     * Collects the event fields as strings, so an appSuggest of 1 becomes "1". The appTrigger
     * argument is stored as app_extra_info, while app_trigger always holds this app's package
     * name. The map is turned into JSON with a new Gson and put on the given extension bundle.
     */
    private static void islandReportData(String requestId, String islandStatus, String islandContent, int appSuggest, String appTrigger, Bundle extension) {
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("request_id", requestId);
        eventInfo.put("island_status", islandStatus);
        eventInfo.put("island_content", islandContent);
        eventInfo.put("app_suggest", appSuggest + "");
        eventInfo.put("app_trigger", "com.android.vivo.tws.vivotws");
        eventInfo.put("app_extra_info", appTrigger);
        String eventInfoJson = (new Gson()).toJson(eventInfo);
        extension.putString("notification.superx.eventInfo", eventInfoJson);
    }

    /**
     * Builds a broadcast aimed at one package and carrying the seize details as extras. Extras
     * take no part in PendingIntent matching, so every call shares request code 0 and the same
     * action. What an existing PendingIntent carries then depends on the flag passed to EarUtils.
     */
    public static PendingIntent getSeizePendingIntent(Context context, Icon capsuleIcon, Icon cardIcon, String earphoneName, String mac, String deviceName) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setPackage("com.vivo.systemuiplugin:island");
        broadcastIntent.setAction("com.vivo.tws.action.SEIZE_ISLAND");
        broadcastIntent.putExtra("seize_earphone_capsule_icon", capsuleIcon);
        broadcastIntent.putExtra("seize_earphone_card_icon", cardIcon);
        broadcastIntent.putExtra("seize_earphone_name", earphoneName);
        broadcastIntent.putExtra("seize_device_MAC", mac);
        broadcastIntent.putExtra("seize_device_name", deviceName);

        return EarUtils.getBroadcastPendingIntent(context, 0, broadcastIntent, 134217728);
    }

    /**
     * Reads the receiver's volatile flag, or false while no receiver is attached.
     */
    public boolean islandExisted() {
        return mIslandReceiver == null ? false : mIslandReceiver.islandExisted();
    }

    /**
     * Keeps the application context, so the long-lived singleton holds no shorter-lived context. A
     * null argument throws NullPointerException.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        registerIslandReceiver();
    }

    /**
     * Cancels both timeouts, so neither clears a flag after shutdown. It unregisters only when
     * both a context and a receiver exist.
     */
    public void onTerminate() {
        mHandler.removeCallbacks(mTimeoutResetConnectOrLowBatteryStatus);
        mHandler.removeCallbacks(mTimeoutResetSeizeStatus);
        if (mContext != null && mIslandReceiver != null) {
            mContext.unregisterReceiver(mIslandReceiver);
        }
    }

    /**
     * Public static entry point so IslandTimeoutRunnable can reach the private clear method.
     */
    public static void resetSeizeStatus(IslandManager manager) {
        manager.clearSeizeVisible();
    }

    /**
     * Public static entry point so IslandTimeoutRunnable can reach the private clear method.
     */
    public static void resetConnectOrLowBatteryStatus(IslandManager manager) {
        manager.clearConnectOrLowBatteryVisible();
    }

    /**
     * The previous value from getAndSet is ignored, so this acts as a plain set.
     */
    private void clearConnectOrLowBatteryVisible() {
        mStatusConnectOrLowBatteryIslandVisible.getAndSet(false);
    }

    /**
     * getAndSet returns the old value, so only a change from false to true posts the timeout. For
     * example, a call at 0 ms posts the clear for 4000 ms, and a second call at 2000 ms returns
     * early. The flag is then cleared at 4000 ms, with no extension.
     */
    private void visibleStatusIsland() {
        if (mStatusConnectOrLowBatteryIslandVisible.getAndSet(true)) {
            return;
        }
        mHandler.postDelayed(mTimeoutResetConnectOrLowBatteryStatus, 4000L);
    }

    public boolean getStatusConnectOrLowBatteryIslandVisible() {
        return mStatusConnectOrLowBatteryIslandVisible.get();
    }

    /**
     * Unlike the connection clear, this also resets mLastState.
     */
    private void clearSeizeVisible() {
        mStatusSeizeIslandVisible.getAndSet(false);
        mLastState = -1;
    }

    /**
     * Same one-shot pattern as visibleStatusIsland, using the seize flag and its own runnable.
     */
    private void visibleSeizeStatusIsland() {
        if (mStatusSeizeIslandVisible.getAndSet(true)) {
            return;
        }
        mHandler.postDelayed(mTimeoutResetSeizeStatus, 4000L);
    }

    public boolean getStatusSeizeIslandVisible() {
        return mStatusSeizeIslandVisible.get();
    }

    /**
     * Matches the OnIslandStateChangeListener signature and routes by island type. Connection and
     * low battery share one flag, seize has its own, and any other type changes nothing.
     * existed=false cancels that kind's pending timeout, and existed=true sets the flag without
     * posting one. A null info, which the receiver sends after an exception, clears both flags and
     * both timeouts but leaves mLastState alone.
     */
    private void handleIslandStateChange(boolean existed, IslandCallbackInfo callbackInfo) {
        if (callbackInfo != null) {
            if (TextUtils.equals(callbackInfo.getIslandType(), IslandCallbackInfo.ISLAND_TYPE_CONNECTION) || TextUtils.equals(callbackInfo.getIslandType(), IslandCallbackInfo.ISLAND_TYPE_LOW_BATTERY)) {
                mStatusConnectOrLowBatteryIslandVisible.getAndSet(existed);
                if (!existed) {
                    mHandler.removeCallbacks(mTimeoutResetConnectOrLowBatteryStatus);
                }
            } else if (TextUtils.equals(callbackInfo.getIslandType(), IslandCallbackInfo.ISLAND_TYPE_SEIZE)) {
                mStatusSeizeIslandVisible.getAndSet(existed);
                if (!existed) {
                    mHandler.removeCallbacks(mTimeoutResetSeizeStatus);
                }
            }
        } else {
            mStatusConnectOrLowBatteryIslandVisible.getAndSet(false);
            mHandler.removeCallbacks(mTimeoutResetConnectOrLowBatteryStatus);
            mStatusSeizeIslandVisible.getAndSet(false);
            mHandler.removeCallbacks(mTimeoutResetSeizeStatus);
        }
    }

    /**
     * Lazy-holder singleton: sInstance is built when this class is first used.
     */
    public static final class InstanceHolder {
        static final IslandManager sInstance = new IslandManager();

        private InstanceHolder() {
        }
    }

}
