/*
 * Runs background update checks for TWS earbuds as a process-wide singleton whose messages are
 * handled on the main looper. MSG_INIT_SDK acts only while the intelligent-installation global
 * setting reads "1". It registers a receiver for connectivity, battery, power and the daily-check
 * action, and schedules a repeating alarm that sends that action once a day at a random time
 * between 0:10 and 3:58. The inited flag keeps this setup to one successful run.
 * MSG_DO_CHECK_UPGRADE asks ComponentHub for an update check only when the battery is above 30,
 * Wi-Fi is connected, the screen is off and the setting is still on.
 */
package app.upgrade3;

import app.dalvaria.ui.MultiRoleReceiver;

import app.skill.CyroTiaProvider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import app.holder.DispatchHelper;

import app.compat.TwsCompatUtils;

import app.earbud3.EarUtils;

import app.core.ComponentHub;

import app.jovi.RomVersionUtils;

import logging.LogHelper;

import logutil.TwsLogUtils;

/**
 * TWS耳机升级管理器
 *
 */
public final class TwsUpgradeManager implements Handler.Callback {
    private static final String TAG = "TwsUpgradeManager";
    public static final int MSG_DO_CHECK_UPGRADE = 1;
    public static final int MSG_INIT_SDK = 2;
    public static final String PER_DAY_CHECK_ACTION = "com.vivo.tws.per.day.check.upgrade";
    /**
     * 手机当前电量
     */
    public int batteryLevel;
    /**
     * Set only after registerReceivers and scheduleDailyCheck complete without throwing, so a
     * failed init can run again on the next MSG_INIT_SDK.
     */
    public volatile boolean inited;
    public volatile boolean downloading;
    public CyroTiaProvider helper;
    public Context context;
    public Handler handler;
    public MultiRoleReceiver screenReceiver;
    /**
     * 单例对象
     */
    public static volatile TwsUpgradeManager sInstance;

    public static TwsUpgradeManager getInstance(Context context) {
        // Double-checked locking on the volatile sInstance: only the first call builds the
        // manager, and later calls ignore their context.
        if (sInstance == null) {
            synchronized (TwsUpgradeManager.class) {
                if (sInstance == null) {
                    TwsUpgradeManager manager = new TwsUpgradeManager();
                    manager.batteryLevel = 0;
                    manager.inited = false;
                    manager.downloading = false;
                    manager.helper = new CyroTiaProvider(14);
                    manager.context = context.getApplicationContext();
                    // The main looper with this as callback makes handleMessage run on the main
                    // thread.
                    manager.handler = new Handler(Looper.getMainLooper(), manager);
                    sInstance = manager;
                }
            }
        }
        return sInstance;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DO_CHECK_UPGRADE:
                boolean allow = canCheckUpgrade();
                LogHelper.logBoolean("doCheckUpgrade allow:", TAG, allow);
                // The update check is requested only when all conditions hold; otherwise the
                // message ends with just the log line.
                if (allow) {
                    ComponentHub.getInstance(context).checkUpgrade2("com.android.vivo.tws.weldezo", new DispatchHelper(11, this));
                }
                break;
            case MSG_INIT_SDK:
                // While the setting is off the message is ignored and inited stays false, so a
                // later MSG_INIT_SDK can try again.
                if (isOtaInstalling()) {
                    try {
                        if (inited) {
                            TwsLogUtils.logDebug(TAG, "has been inited.");
                        } else {
                            registerReceivers();
                            scheduleDailyCheck();
                            inited = true;
                            TwsLogUtils.logDebug(TAG, "tws upgrade init end");
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logError(TAG, "TwsUpgradeManager.initSdk failed");
                    }
                }
                break;
        }
        // Returning false lets the Handler run its own handleMessage after this callback as well.
        return false;
    }

    /**
     * 读取智能安装开关是否开启
     */
    public final boolean isOtaInstalling() {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            String string = Settings.Global.getString(contentResolver, "vivo_update_intelligent_installation");
            TwsLogUtils.logDebug(TAG, "getOtaState:  " + string);
            // Only the exact string "1" counts as on; a missing setting, which reads as null, or
            // any other value counts as off.
            return "1".equals(string);
        }
        return false;
    }

    /**
     * 是否可以进行升级检查
     */
    public final boolean canCheckUpgrade() {
        // The level is read from BatteryManager only while the cached value is 0, so after the
        // first nonzero read it keeps that value unless other code updates batteryLevel.
        if (batteryLevel == 0) {
            batteryLevel = ((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE)).getIntProperty(4);
        }
        // All four conditions must hold: a level of 31 with Wi-Fi, the screen off and the setting
        // on allows a check, while 30 does not.
        return batteryLevel > 30 && TwsCompatUtils.isWifiNetworkConnected(context) && isScreenOff() && isOtaInstalling();
    }

    /**
     * 手机屏幕是否熄灭
     */
    public final boolean isScreenOff() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // A non-interactive device counts as screen off; with no PowerManager the method
            // returns false, which blocks the check.
            return !powerManager.isInteractive();
        }
        return false;
    }

    /**
     * 注册广播
     */
    public final void registerReceivers() {
        // Each call builds a fresh receiver and replaces the previous reference.
        screenReceiver = new MultiRoleReceiver(8, this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        // The daily alarm's action is included so its broadcast reaches this same receiver.
        intentFilter.addAction("com.vivo.tws.per.day.check.upgrade");
        RomVersionUtils.tryRegisterReceiver(context, screenReceiver, intentFilter, null, 4);
    }

    /**
     * 使用AlarmManager(setRepeating())闹钟 + 广播触发
     */
    public final void scheduleDailyCheck() {
        Context appContext = context;
        /** 定义一个 Intent，用于触发 BroadcastReceiver */
        Intent intent = new Intent(PER_DAY_CHECK_ACTION);
        // Limiting the intent to the app's package keeps the broadcast to the app's own receivers.
        intent.setPackage("com.android.vivo.tws.weldezo");
        try {
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            // FLAG_NO_CREATE only looks up an existing PendingIntent; if one is found, its alarm
            // is cancelled before rescheduling, so repeated calls don't stack alarms.
            PendingIntent broadcastPendingIntent = EarUtils.getBroadcastPendingIntent(appContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
            if (alarmManager != null) {
                if (broadcastPendingIntent != null) {
                    alarmManager.cancel(broadcastPendingIntent);
                }
                /** 定义另一个 PendingIntent，用于在每天的固定时间触发 BroadcastReceiver */
                PendingIntent broadcastPendingIntent2 = EarUtils.getBroadcastPendingIntent(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                /** 获取当前系统时间 */
                long currentTimeMillis = System.currentTimeMillis();
                /** 设置为默认时区的日历 */
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                // nextInt(49) yields 0 to 48, so the minute set below falls between 10 and 58.
                int nextInt = new Random().nextInt(49);
                /** 随机生成一个小时，范围是 0 到 3 */
                calendar.set(Calendar.HOUR_OF_DAY, new Random().nextInt(4));
                calendar.set(Calendar.MINUTE, nextInt + 10);
                // The second and millisecond are set to their current values, leaving them
                // unchanged.
                calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
                calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
                /** 获取设置后的日历时间，减去当前时间戳，得到目标时间的延迟 */
                long timeInMillis = calendar.getTimeInMillis() - currentTimeMillis;
                // For example, at 22:00 with a target of 2:30 today, the delay is about -19.5
                // hours; adding a day makes it 4.5 hours.
                if (timeInMillis < 0) {
                    /** 如果延迟为负数，则推迟到第二天的同一时间 */
                    timeInMillis += 86400000;
                }
                // The first trigger is elapsedRealtime plus the delay worked out from wall-clock
                // time, and it repeats every 24 hours after that.
                alarmManager.setRepeating(2, SystemClock.elapsedRealtime() + timeInMillis, 86400000L, broadcastPendingIntent2);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "Set per day check update alarm failed!", e);
        }
    }
}
