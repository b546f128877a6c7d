/*
 * Shows a pairing dialog for a Bluetooth device from a started, non-bindable Android service, and
 * stops the service once no dialog remains. onCreate builds the dimension delegate and view model,
 * registers a settings observer and creates a bond monitor. onStartCommand records the first
 * device it receives and attaches the view model. showView and finishView, the ViewCallback
 * methods, hand their work to a main-looper handler, where checkTimeout, recheckDialog and
 * finishService keep polling until the dialog is gone. onDestroy drops pending posts and releases
 * every helper.
 */
package com.android.vivo.tws.caltavo.manager;

import util.Logger;
import util.DeviceUtils;

import viewmodel.FastPairViewModel;

import app.compat.ViewUtils;
import app.grid.GridSystemFactory;

import caltavo.dimension.CaltaVoViewDelegate;
import caltavo.dimension.PairViewType;

import ui.PairDialog;

import bond.BondStateMonitor;

import render.effect.SettingsObserver;

import callback.ViewCallback;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class WithDialogTwsCaltaVoOsViewService extends Service implements ViewCallback {
    private static final String TAG = "WithDialogTwsCaltaVoOsViewService";

    private CaltaVoViewDelegate taskBarListener;
    private PairDialog dialog;
    private FastPairViewModel pairManager;
    private Handler mHandler;
    private BondStateMonitor bluetoothHelper;
    private BluetoothDevice device;

    public WithDialogTwsCaltaVoOsViewService() {
        // Bound to the main looper, so every posted runnable runs on the UI thread whichever
        // thread calls in.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void sendDevice(BluetoothDevice device) {
        if (device != null)  {
            bluetoothHelper.startMonitoring(device);
        }
    }

    // Cancels a dialog older than the delay, otherwise checks it again later.
    private boolean checkTimeout() {
        // Example: a dialog created at 1000 ms and checked at 1300 ms gives 300, which is not
        // above 500, so a recheck is posted. At about 1800 ms the age is 800, which exceeds 500,
        // and the dialog is cancelled. Returns true whenever a dialog exists, whether or not it
        // was cancelled.
        long delayMillis = 500;
        if (dialog != null) {
            long createTime = dialog.getCreateTime();
            long current = System.currentTimeMillis();
            if (current - createTime > delayMillis) {
                dialog.cancel();
            }else if (mHandler != null) {
                // recheckDialog calls back into this method, so the check repeats every 500 ms
                // until the dialog is cancelled or cleared.
                mHandler.postDelayed(this::recheckDialog, delayMillis);
            }
            return true;
        }
        return false;
    }

    private void initBinding() {
        Logger.info(TAG, "initBinding");
        // The pair view's dimension delegate follows task-bar changes; fold layout on a foldable used as a pad.
        taskBarListener = new GridSystemFactory(13).create(ViewUtils.isFoldAndScreenAsPad(app.AppContextHolder.getContext())
                ? PairViewType.FOLD : PairViewType.PHONE);
        pairManager = new FastPairViewModel(this);
    }

    private void recheckDialog(){
        checkTimeout();
    }

    private void finishService() {
        // A dialog that came up meanwhile is cancelled as finishView does; its dismissal stops the
        // service.
        if (checkTimeout()) {
            return;
        }
        // Reached only when no dialog exists 3000 ms after finishView.
        Logger.info(TAG, "finishView end but not onDestroy so stopSelf");
        stopSelf();
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        Logger.info(TAG, "showBackClampDialog, onDismiss");
        // Clearing the field makes the next showDialog build a fresh dialog and lets checkTimeout
        // report that none exists.
        dialog = null;
        stopSelf();
    }

    /**
     * Created with the instance, so it is never null. onDestroy unregisters it through the content
     * resolver, which takes a ContentObserver.
     */
    private final SettingsObserver changeObserver = new SettingsObserver(this::notifyTaskBarChanged);

    private void notifyTaskBarChanged() {
        Logger.debug(TAG, "onTaskBarChanged");
        if (taskBarListener != null) {
            taskBarListener.onTaskBarChanged();
        }
    }

    private void runOnUiThread(Runnable runnable) {
        try {
            // After onDestroy mHandler is null; the resulting exception is caught and logged
            // instead of reaching the caller.
            mHandler.post(runnable);
        } catch (Exception e) {
            Logger.error(TAG, "runOnUiThread", e);
        }
    }

    @Override
    public void showView() {
        runOnUiThread(this::showDialog);
    }

    @Override
    public boolean finishView() {
        // While a dialog exists, no stop is scheduled and false is returned.
        if (checkTimeout()) {
            Logger.info(TAG, "finishView with dialog");
            return false;
        }
        if (mHandler != null) {
            // Example: finishView at time t stops the service at t+3000 ms unless a dialog
            // appeared in between.
            mHandler.postDelayed(this::finishService, 3000);
        } else {
            Logger.info(TAG, "finishView end but not onDestroy mHandler is null");
            stopSelf();
        }
        return true;
    }

    public void restartDialog() {
        Logger.info(TAG, "onRestart");
        // Only a dialog that exists but is hidden has its presenter resumed.
        if (dialog != null && !dialog.isShowing()) {
            dialog.getPresenter().resume();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(TAG, "onConfigurationChanged");
        if (dialog != null && dialog.isShowing()) {
            if(taskBarListener!=null){
                dialog.setTaskBarListener(taskBarListener);
            }
        }

        if (DeviceUtils.isFoldable()){
            if (dialog != null && dialog.isShowing()){
                dialog.updateUi();
                Logger.info(TAG, "updatePairUI");
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
        initBinding();
        if (changeObserver != null) {
            changeObserver.registerObservers(app.AppContextHolder.getContext());
        }
        bluetoothHelper = new BondStateMonitor(app.AppContextHolder.getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothHelper != null) {
            bluetoothHelper.release();
        }
        if (pairManager != null) {
           pairManager.onTerminate();
        }

        if (changeObserver != null) {
            app.AppContextHolder.getContext().getContentResolver().unregisterContentObserver(changeObserver);
        }
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        // Dropping all posts keeps pending finishService or recheckDialog calls from running after
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        Logger.info(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Logger.info(TAG, "onStartCommand");
        try {
            if (intent != null) {
                BluetoothDevice newDevice = intent.getParcelableExtra("device");
                // Only the first non-null device is kept and monitored. device is never reset, so
                // later intents naming another device are ignored. A null intent, which a sticky
                // restart may deliver, skips straight to attaching the view model.
                if (newDevice != null && device == null) {
                    device = newDevice;
                    sendDevice(newDevice);
                }
            }

            if (pairManager != null) {
                pairManager.attach(this);
            }

        } catch (Exception e) {
            Logger.error(TAG, "onStartCommand: " + e.getMessage());
        }
        return START_STICKY;
    }

    public void showDialog() {
        // Built once, then configured, prepared and bound to the view model before it is first
        // shown. Repeated showView calls only show it again if it is hidden.
        if (dialog == null) {
            dialog = new PairDialog(app.AppContextHolder.getContext(), this::onDialogDismissed);
            dialog.setPairManager(pairManager);
            dialog.setTaskBarListener(taskBarListener);
            dialog.updateUi();
            dialog.prepare();
            pairManager.bindDialog(dialog);
            Logger.info(TAG, "new dialog");
        }
        if (!dialog.isShowing()) {
            dialog.show();
            Logger.info(TAG, "show dialog");
        }
        Logger.info(TAG, "set manager and data");
    }
}
