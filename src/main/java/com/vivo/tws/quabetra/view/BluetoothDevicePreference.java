/*
 * Preference that shows the dual-connection device list in a RecyclerView and turns connect
 * actions into requests. The list is built once, at the first bind, and refreshData refills the
 * local device list from a QuabeTraData snapshot. connectDevice and connectAndMoveFront mark a
 * device with state 2 and send a one-device change through updateConnectState. They then rebind or
 * move the affected rows. Lifecycle and theme-color callbacks update backgroundColor and pass
 * non-zero values to the adapter, and onDestroy clears and drops the main-thread handler.
 */
package com.vivo.tws.quabetra.view;

import appcontext.AppContextHolder;
import annotations.ProxyFactory;
import app.earbud2.EarbudFeatureHandler;
import app.json.CommonUtils;

import quabetra.device.DeviceListAdapter;
import quabetra.device.DeviceViewHolder2;

import app.quabetra.ui.QuabeTraFragment;
import app.quabetra.ui.QuabeTraHandler;
import app.quabetra.ui.LayoutRunnable;
import app.quabetra.ui.TagAwareItemAnimator;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LifecycleEventHandler;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.PreferenceLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.PreferenceClickListener;
import androidx.preference.BasePreference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.vivo.tws.R;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.QuabeTraUtil;
import com.vivo.tws.settings.wifiaudio.DualWifiAudioController;

import logutil.TwsLogUtils;

import java.util.ArrayList;

import vipc.helper.VipcHelper2;

import app.compat.ResUtils;
import app.compat.ViewUtils;

import snap.SnapItemAnimator;

/**
 * Shows the dual-connection devices in a RecyclerView. It keeps its own copy of the device list
 * next to quabeTraData, and both must stay in the same order.
 */
public class BluetoothDevicePreference extends BasePreference implements View.OnClickListener, PreferenceLifecycleObserver,
                                                              VThemeIconUtils.ISystemColorRom14,
                                                              LifecycleEventHandler {
    private static final String TAG = "BluetoothDevicePreference";
    public static final int defaultFlag = 0;

    public QuabeTraData quabeTraData;
    public RecyclerView recyclerView;
    public DeviceListAdapter adapter;
    public QuabeTraFragment listener;
    /**
     * This is the same list object that is handed to DeviceListAdapter at the first bind. Because
     * the field is final, refreshData and connectAndMoveFront change it in place and never replace
     * it.
     */
    public final ArrayList<QuabeTraData.Device> devices = new ArrayList<>();
    /**
     * Starts at 2 and is overwritten by setDeviceConnectMax.
     */
    public int maxConnectCount = 2;
    public final BluetoothDevice currentEarphone;
    public final boolean supportRemove;
    /**
     * Copied to the adapter at bind time and by n(). A value of 0 counts as unset and is not
     * copied.
     */
    public int backgroundColor;
    public LiveData<Boolean> lifecycle;
    /**
     * Bound to the main looper. releaseHandler clears its queue and sets it to null on destroy, so
     * any later use must check for null.
     */
    public QuabeTraHandler mainHandler = new QuabeTraHandler(Looper.getMainLooper(), this);
    public DualWifiAudioController wifiAudioSettings;

    public BluetoothDevicePreference(Context context, QuabeTraData data,
            BluetoothDevice device, boolean supportRemove) {
        super(context, null);
        setLayoutResource(2131558751);
        quabeTraData = data;
        currentEarphone = device;
        this.supportRemove = supportRemove;
        CommonUtils.INSTANCE.getClass();
        // The starting color depends on skin mode. The theme callbacks below can overwrite it
        // later.
        if (ViewUtils.isSkinMode()) {
            backgroundColor = ResUtils.getThemeColor(2131099826);
        } else {
            backgroundColor = ResUtils.getThemeColor(2131099827);
        }
    }

    /**
     * Stores the given click listener in the inherited field h0 and does nothing else.
     */
    @Override
    public final void O(PreferenceClickListener value) {
        this.h0 = value;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Setup runs only on the first bind. Later binds reuse the same RecyclerView and adapter,
        // even when a different holder is passed in.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) holder.findViewById(R.id.device_list);
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            // The adapter gets the local list, a back reference to this preference, and then the
            // current background color.
            adapter = new DeviceListAdapter(devices, this.supportRemove);
            adapter.preference = this;
            recyclerView.setAdapter(adapter);
            adapter.color = backgroundColor;

            TagAwareItemAnimator animator = new TagAwareItemAnimator();
            recyclerView.setRecycledViewPool(animator);
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // Clears the flag only on a SnapItemAnimator. Any other animator type is left
            // unchanged.
            if (itemAnimator instanceof SnapItemAnimator) {
                ((SnapItemAnimator) itemAnimator).animationEnabled = false;
            }
            // Data that arrived before the first bind is loaded here, because refreshData returns
            // before notifying while recyclerView is still null.
            if (quabeTraData != null && !quabeTraData.getDevices().isEmpty()) {
                refreshData(quabeTraData);
            }
            // On tablets the list gets rounded corners, with a radius computed from the system
            // style config.
            if (ViewUtils.isTabletMode()) {
                SystemStyleConfig.e();
                final int radius = ProxyFactory.computeCornerRadius(SystemStyleConfig.i, com.bumptech.glide.CommonUtilsAliases.r(12.0F), 0, 3);
                com.torviria.core.utils.RoundCornerUtils.i(recyclerView, radius);
            }
            // The adapter was just created, so this always runs and binds every row once after
            // setup.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null device is ignored. Otherwise quabeTraData and adapter must already exist. The
     * device is marked state 2 and the change is sent before the connect request goes out.
     */
    public void connectDevice(QuabeTraData.Device device, int position) {
        if (null != device) {
            ArrayList<QuabeTraData.Device> deviceList = new ArrayList<>();
            // The state is set before the list is built, so the request carries state 2 for this
            // device.
            device.setConnectState(2);
            deviceList.add(device);
            quabeTraData.setConnecting(true);
            updateConnectState(deviceList);
            // Only this row is rebound, so position must match the device's index in the adapter.
            adapter.notifyItemChanged(position);
            if (recyclerView != null) {
                // A holder is found only when the row is laid out. If none is found, the summary
                // step is skipped.
                DeviceViewHolder2 holder = (DeviceViewHolder2) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.summaryView.setVisibility(View.VISIBLE);
                    TwsLogUtils.logDebug(TAG, "connect anim");
                }
                // Posted to the view's message queue, so it runs after this method returns.
                recyclerView.post(new LayoutRunnable(this, 1));
            }
            QuabeTraUtil.sendBroadcastForVivoWatch(getContext(), device, currentEarphone);
        }
    }

    /**
     * Moves the chosen device to index 1 and leaves index 0 in place. connectPosition must be a
     * valid index in both lists. The list in quabeTraData and the local copy are separate
     * lists, so each one is moved.
     */
    public void connectAndMoveFront(QuabeTraData.Device device, int connectPosition) {
        TwsLogUtils.logDebug(TAG, " connectAndMoveFront 1 connectPosition = " + connectPosition);
        if (null != device) {
            ArrayList<QuabeTraData.Device> deviceList = new ArrayList<>();
            device.setConnectState(2);
            deviceList.add(device);
            quabeTraData.setConnecting(true);
            // The entry at connectPosition in quabeTraData is set to state 2, in addition to the
            // device argument.
            quabeTraData.getDevices().get(connectPosition).setConnectState(2);
            // remove returns the element, which is reinserted at index 1. With connectPosition 3,
            // [A,B,C,D] becomes [A,D,B,C].
            quabeTraData.getDevices().add(1, quabeTraData.getDevices().remove(connectPosition));
            TwsLogUtils.logDebug(TAG, "connectAndMoveFront after moved " + quabeTraData);
            updateConnectState(deviceList);
            devices.add(1, devices.remove(connectPosition));
            adapter.notifyItemMoved(connectPosition, 1);
            // Rebinds the rows between 1 and connectPosition. For connectPosition 3, count is 3
            // (rows 1 to 3). For connectPosition 0, count is 2 (rows 1 to 2), because row 0 moved
            // down to 1.
            int count = Math.abs(1 - connectPosition) + 1;
            adapter.notifyItemRangeChanged(1, count);
            TwsLogUtils.logDebug(TAG, "notifyItemMoved:  " + devices.get(1).getConnectState() + " 1");
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
            QuabeTraUtil.sendBroadcastForVivoWatch(getContext(), device, currentEarphone);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Wraps only the given devices in a new QuabeTraData with opt type 2 and sends it as Gson JSON
     * under settings_feature, keyed by the earphone's address. The reply goes to an
     * EarbudFeatureHandler built with 17 and false. The parameter shadows the devices field.
     * Nothing is sent for an empty list or when currentEarphone is null.
     */
    public void updateConnectState(ArrayList<QuabeTraData.Device> devices) {
        if (devices.isEmpty()) {
            TwsLogUtils.logDebug(TAG, "updateConnectState ==> list is null or empty");
            return;
        }
        final BluetoothDevice device = currentEarphone;
        if (device == null) {
            TwsLogUtils.logDebug(TAG, "updateConnectState ==> mCurrentEarphone is null");
            return;
        }
        QuabeTraData data = new QuabeTraData();
        data.setDevices(devices);
        data.setOptType(2);
        VipcHelper2.requestAsync(VipcHelper2.createRequest(
                "settings_feature",
                "set_dual_connection_device_change",
                device.getAddress(),
                new Gson().toJson(data)), new EarbudFeatureHandler(17, false));
    }

    /**
     * Null or empty data is ignored and the old list stays. Otherwise quabeTraData is replaced and
     * the local list is cleared and refilled from it. The adapter is notified only once the
     * RecyclerView exists; before that, onBindViewHolder does the load.
     */
    public void refreshData(QuabeTraData data) {
        if (data == null) {
            TwsLogUtils.logDebug(TAG, "refreshData ==> data is invalid");
            return;
        }
        if (data.getDevices().isEmpty()) {
            TwsLogUtils.logDebug(TAG, "refreshData ==> data is empty");
            return;
        }
        devices.clear();
        quabeTraData = data;
        devices.addAll(quabeTraData.getDevices());
        TwsLogUtils.logDebug(TAG, "refreshData ==> list: " + devices);
        TwsLogUtils.logDebug(TAG, "refreshData ==> mQuabeTraData: " + quabeTraData);
        if (recyclerView == null) {
            TwsLogUtils.logDebug(TAG, "refreshData ==> mLlTips or mRecyclerView is null");
            return;
        }

        adapter.notifyDataSetChanged();

        TwsLogUtils.logDebug(TAG, "refreshData ==> notifyDataSetChanged: ");
    }

    /**
     * On ON_RESUME this calls SystemStyleConfig.k with the application context, true, this
     * preference and 0; this class implements the ISystemColorRom14 callbacks below. Other events
     * are ignored.
     */
    @Override
    public void c(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            SystemStyleConfig.k(AppContextHolder.context.getApplicationContext(), true, this, 0);
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    /**
     * Releases the handler. onResume above is empty, so resume work happens only in c.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        releaseHandler();
    }

    /**
     * Because the handler is set to null, a second call does nothing.
     */
    private void releaseHandler() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * When SystemStyleConfig.h() is true, the color comes from SystemStyleConfig.d after e() runs.
     * Otherwise the default color is used. The float argument is not read.
     */
    @Override
    public void setSystemColorRom13AndLess(float i) {
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e();
            backgroundColor = SystemStyleConfig.d;
            n();
        } else {
            setViewDefaultColor();
        }
    }

    /**
     * Night mode reads index 1, so the array needs at least 2 entries. The day variant below reads
     * index 2 and needs at least 3.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] iArr) {
        backgroundColor = iArr[1];
        n();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] iArr) {
        backgroundColor = iArr[2];
        n();
    }

    @Override
    public void setViewDefaultColor() {
        backgroundColor = ViewUtils.getDefaultColor();
        n();
    }

    /**
     * Sets the color to 0, which n() does not copy, so the adapter keeps its last color.
     */
    @Override
    public void setMyDynamicColor() {
        AppContextHolder.getInstance();
        boolean dynamicColor = SystemStyleConfig.a;
        backgroundColor = 0;
        AppContextHolder.getInstance();
        n();
    }

    // Refreshes the preference and passes a set background color on to the list adapter
    @Override
    public void n() {
        super.n();
        if (adapter != null && backgroundColor != 0) {
            adapter.color = backgroundColor;
        }
    }

    /**
     * Setting the adapter again drops every holder, so each row is rebuilt for the new
     * configuration. Does nothing before the first bind.
     */
    public void refreshRecyclerViewUiForce() {
        if (recyclerView != null && adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Only stores the new maximum. The log shows the new value next to the old one.
     */
    public void setDeviceConnectMax(int connectMax) {
        TwsLogUtils.logDebug(TAG, "setDeviceConnectMax: " + connectMax + " mDeviceConnectMax = " + maxConnectCount);
        maxConnectCount = connectMax;
    }

}
