/*
 * Receives broadcasts that drive earphone log collection, upload and export. Each call re-fetches
 * the adapter service and log manager singletons into the fields, stops if either is missing or
 * the intent has no action, then branches on the action, ignoring case. Three known actions are
 * handled directly: a collect notice builds a LogBroadcastBean and requests the earphone log, a
 * retry re-exports by log code, and an upload action uploads the current code. Any other action is
 * treated as an export request, which is dropped while a user upload runs or the earbuds are known
 * to be disconnected; otherwise a fetched task's callback calls exportLog with the new log code.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import logmanager.EarphoneLogListener;
import earphone.EarphoneLogManager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.tws.bean.LogBroadcastBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import logging.TwsLog;

public class EarphoneLogReceiver extends BroadcastReceiver {

    /**
     * Overwritten on every onReceive; exportLog reads it later from the fetch callback, so it sees
     * whatever the latest broadcast stored.
     */
    private VivoAdapterService adapterService;
    private EarphoneLogManager logManager;

    // Broadcast asking to collect the earphone log of a reported exception
    private final String notifyAction = "vivo.bluetooth.earphonelog.collect.notify";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both singletons are looked up per broadcast rather than once; a null from either ends
        // handling, since the branches below read them.
        adapterService = VivoAdapterService.getInstance();
        logManager = VivoAdapterService.getEarphoneLogManager();
        if (null == adapterService) {
            TwsLog.warn("EarphoneLogReceiver", "mVivoAdapterService is null !");
            return;
        }

        if (null == logManager) {
            TwsLog.warn("EarphoneLogReceiver", "mEarphoneLogManager is null !");
            return;
        }

        if (null == intent || null == intent.getAction()) {
            TwsLog.warn("EarphoneLogReceiver", "intent or action is null !");
            return;
        }

        TwsLog.debug("EarphoneLogReceiver",
                "onReceive, action: " + intent.getAction());
        // Matching ignores case, so an action differing only in letter case takes the same branch.
        if (intent.getAction().equalsIgnoreCase(notifyAction)) {
            try {
                String bdAddress = intent.getStringExtra("bd_addr");
                // -1 marks a missing id; the bean is still built, but the request below is skipped
                // for it.
                int exceptionId = intent.getIntExtra("exception_id", -1);
                String exceptionDesc = intent.getStringExtra("exception_detail"); // 额外描述字符串
                // The "exception_desc" extra ends up in setExceptionDesc and "exception_detail" in
                // setExceptionDetail; the local variable names do not follow the keys.
                String exceptionScenes = intent.getStringExtra("exception_desc");
                // Yields local time down to milliseconds; the epoch time set below is read
                // separately, so the two can differ by a few milliseconds.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                String receiverTimeStr = formatter.format(new Date());
                LogBroadcastBean bean = new LogBroadcastBean();
                bean.setBtAddress(bdAddress);
                bean.setExceptionDetail(exceptionDesc);
                bean.setExceptionId(exceptionId);
                bean.setReceiverTimeStr(receiverTimeStr);
                bean.setReceiverTime(System.currentTimeMillis());
                bean.setExceptionDesc(exceptionScenes);
                // checkBluetoothAddress rejects null and anything other than six colon-separated
                // uppercase hex pairs, so a lowercase or absent address skips the request without
                // logging.
                if (BluetoothAdapter.checkBluetoothAddress(bdAddress) && exceptionId != -1) {
                    requestLog(bean);
                }

            } catch (Exception e) {
                // Any failure while reading extras or requesting is only logged; the method
                // returns either way.
                TwsLog.error("EarphoneLogReceiver", "onReceive,error:", e);
            }
            return;
        } else if (intent.getAction().equalsIgnoreCase("com.vivo.tws.LOG_NOTIFICATION_CLICK_RETRY")) {
            // Retry logs upload/export
            String logCode = intent.getStringExtra("log_code");
            // Extras are passed on unchecked: a missing code arrives as null and a missing mode as
            // -1.
            int logMode = intent.getIntExtra("log_mode", -1);
            boolean isTws = intent.getBooleanExtra("tws_self_log", false);
            retryUpload(logCode, logMode, isTws);
            return;
        } else if (intent.getAction().equalsIgnoreCase("vivo.intent.earphonelog.EarphoneLogUpload")) {
            // The log of the current code is uploaded, in the log mode the manager holds.
            LogUploadManager.getInstance().uploadLogOnWorker(LogUploadManager.getInstance().currentLogCode,
                    logManager.logMode.get(), false);
            return;
        }
        // Only unrecognised actions reach this point; an export is refused while a user headset
        // upload is running, and the manager is told about it.
        if (logManager.isUserHeadsetLogsUploadInProgress()) {
            TwsLog.debug("EarphoneLogReceiver",
                    "onReceive export earphone log, isUserHeadsetLogsUploadInProgress, ignore! ");
            logManager.notifyUploadInProgress();
            return;
        }
        // A null connection manager lets the export proceed; only a known state other than
        // CONNECTED stops it.
        if ((adapterService.earbudConnectionManager != null
                && adapterService.earbudConnectionManager.connectionStateHolder.getState() != app.bluetooth5.ConnectionState.CONNECTED)) {
            TwsLog.info("EarphoneLogReceiver",
                    "onReceive export earphone log, not connected, ignore! ");
            return;
        }
        boolean showNotification = false;
        if (intent.hasExtra("showNotification")) {
            showNotification = intent.getBooleanExtra("showNotification", false);
        }
        // The callback hands the fetched code to exportLog and ignores the userReport flag.
        LogUploadManager.getInstance().fetchNewTask(new UploadResultCallback() {
            @Override
            public void onUploadResult(String logCode, boolean userReport) {
                TwsLog.debug("EarphoneLogReceiver", "onLogCodeFetched logCode = " + logCode);
                exportLog(logCode);
            }
        }, showNotification);
    }

    /**
     * Checks the connection again because it can change between the fetch and this callback;
     * returns true on every path, so callers get no status from it.
     */
    private boolean exportLog(String logCode) {
        if ((adapterService.earbudConnectionManager != null)
                && (adapterService.earbudConnectionManager.connectionStateHolder.getState()
                != app.bluetooth5.ConnectionState.CONNECTED)) {
            TwsLog.info("EarphoneLogReceiver",
                    "KEY_START_DOWNLOAD not connected");
            return true;
        }
        TwsLog.info("EarphoneLogReceiver", "exportEarphoneLog: start");
        if (null != logManager) {
            LogUploadManager.getInstance().exportLog2(false, logCode, false, false);
        }
        return true;
    }

    /**
     * Passes the bean to the log manager when present; the result is always true.
     */
    private boolean requestLog(LogBroadcastBean bean) {
        TwsLog.info("EarphoneLogReceiver", "requestEarphoneLog: start");
        if (null != logManager) {
            logManager.requestEarphoneLog(bean);
        }
        return true;
    }

    private void retryUpload(String mCurrentLogCode, int logMode, boolean isTWS) {
        LogUploadManager.getInstance().retryExportLogByCode(mCurrentLogCode, logMode, isTWS);
    }

    /**
     * Only logs switch-state changes and final success; progress reports are ignored.
     */
    EarphoneLogListener logListener = new EarphoneLogListener() {
        @Override
        public void onLogSwitchStateChanged(int progress, int logSwitchSate) {
            TwsLog.info("EarphoneLogReceiver", "logSwitchSate:" + logSwitchSate);
        }

        @Override
        public void onProgress(int progress, long totalSize, long curSize, boolean done) {
        }

        @Override
        public void onResult(int progress, boolean success, int type) {
            TwsLog.info("EarphoneLogReceiver", "success:" + success);
        }
    };
}
