/*
 * Settings screen for the dual-connection feature of an earbud. Arguments read in onCreate supply
 * the connection data, the Bluetooth device, the remove flag and the dual version; initViews then
 * builds the switch and a device list preference from them and hands the data to the presenter.
 * setQuabeTraEnabled updates the presenter, requests earbud information when the state flips, and
 * keeps quabeTraData and the switch in step.
 */
package app.quabetra.ui;

import app.bridge2.FeatureBridge;
import app.compat.CachedBondStateAndName;
import app.quabetra.QuabeTraPresenter;
import app.features.boot.BootStateBase;
import app.home.presenter.SharedCallback;
import logutil.TwsLogUtils;
import upgrade.QuabeTraHandler;
import app.dialog.VDialog;
import vipc.helper.VipcHelper2;

import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import com.vivo.config.TwsConfigClient;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;
import com.vivo.tws.settings.home.widget.BaseSettingsFragment;
import com.vivo.tws.settings.home.widget.PaddingHeadPreference;
import com.vivo.tws.settings.wifiaudio.DualWifiAudioController;
import com.vivo.ui.base.widget.TWSSwitchButtonPreference;
import com.vivo.ui.base.widget.TwsBaseActivity;

/**
 * Serves as the FeatureBridge listener of its device preference, with QuabeTraPresenter as
 * presenter and lifecycle observer.
 */
public class QuabeTraFragment extends BaseSettingsFragment<QuabeTraPresenter> implements FeatureBridge {
    private static final String TAG = "QuabeTraFragment";
    private static final String PREFIX_KEY = "dual_connection_widgets";
    public static final String KEY_DUAL_CONNECTION_DATA = "DUAL_CONNECTION_DATA";
    /**
     * Alternative list view ID, used only on automotive devices when the parent contains it.
     */
    private static final int RECYCLER_VIEW_FOR_SCREEN_CAST_ID = 2131363039;
    /**
     * Normal list view ID, looked up in the parent on every non-automotive path.
     */
    private static final int RECYCLER_VIEW_ID = 2131363040;
    public QuabeTraData quabeTraData = null;
    public PreferenceScreen widgetScreen;
    public PreferenceCategory deviceCategory;
    public TWSSwitchButtonPreference switchPreference;
    public BluetoothDevicePreference devicePreference;

    public QuabeTraData.Device device;

    public BluetoothDevice bluetoothDevice = null;
    public DualWifiAudioController wifiAudioHelper;
    public LiveData lifecycleObserver;
    public boolean supportRemove = false;
    /**
     * Main-looper handler; onDestroy drops its queued work and sets it to null, so any later use
     * has to check for null.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public VDialog helper;

    /**
     * Dual version from the arguments; 4 or more sets the device limit to dualVersion - 1,
     * anything lower (including the default 0) sets it to 2.
     */
    public int dualVersion = 0;

    @Override
    public final int initHelper() {
        return 2132082690;
    }

    @Override
    public final String getPageName() {
        return TAG;
    }

    /**
     * Returns true only when every argument read succeeds; on an exception it logs and returns
     * false, and fields already read keep their new values. With no arguments it returns false
     * without touching the fields.
     */
    public final boolean initData() {
        if (getArguments() != null) {
            try {
                quabeTraData = (QuabeTraData) getArguments().getSerializable(KEY_DUAL_CONNECTION_DATA);
                bluetoothDevice = getArguments().getParcelable("device");
                supportRemove = getArguments().getBoolean("support_remove");
                dualVersion = getArguments().getInt("key_dual_version");
                return true;
            } catch (Exception e) {
                TwsLogUtils.logDebugWithThrowable(TAG, "initData ==> get intent extra ", e);
            }
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the fields are filled before the base class starts its
        // creation work; the returned flag is not checked.
        initData();
        super.onCreate(savedInstanceState);
        // The presenter watches this fragment's lifecycle from creation on.
        getLifecycle().addObserver((LifecycleObserver) presenter);
    }

    @Override
    public final BootStateBase createPresenter() {
        QuabeTraPresenter presenter = new QuabeTraPresenter(this);
        presenter.callback = new SharedCallback(9, presenter);
        getActivity();
        return presenter;
    }

    @Override
    public final void refreshData() {
        presenter.updateWithBluetoothDevice(quabeTraData, bluetoothDevice);
    }

    @Override
    public final void initViews(View view) {
        // initPreferences reads quabeTraData, so without it the inflated screen is left as
        // it is.
        if (quabeTraData != null) {
            initPreferences();
            refreshData();
        }
    }

    @Override
    public final RecyclerView onCreateRecyclerView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {

        // On automotive devices the screen-cast list view is used when the parent has one, and
        // only its scroll view is linked; otherwise the normal setup below runs.
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            RecyclerView recyclerView = parent.findViewById(RECYCLER_VIEW_FOR_SCREEN_CAST_ID);
            if (recyclerView != null) {
                if (getActivity() instanceof TwsBaseActivity) {
                    ((TwsBaseActivity) getActivity()).setScrollViewByChild(null, recyclerView);
                }
                return recyclerView;
            }
        }
        // Without a parent the base class builds the list view instead.
        if (parent == null) {
            TwsLogUtils.logError(TAG, "parent is null");
            return super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        }
        RecyclerView recyclerView = parent.findViewById(RECYCLER_VIEW_ID);
        // With no item animator, row moves and range changes show at once.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(onCreateLayoutManager());
        recyclerView.setAccessibilityDelegateCompat(new RecyclerViewAccessibilityDelegate(recyclerView));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (getActivity() instanceof TwsBaseActivity) {
            TwsBaseActivity activity = (TwsBaseActivity) getActivity();
            recyclerView.setPadding(
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),
                    recyclerView.getPaddingBottom()
            );
            // Registers the list with the activity together with the nested scroll container found
            // in the parent.
            activity.setScrollViewByChild((NestedScrollLayout) parent.findViewById(android.R.id.list_container), recyclerView);
        }
        return recyclerView;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TwsLogUtils.logInfo(TAG, "mDevice:" + bluetoothDevice);
        // The MAC device list is loaded only when a Bluetooth device came with the arguments.
        if (bluetoothDevice != null) {
            presenter.loadMacDevicesList(bluetoothDevice);
            return view;
        }
        return view;
    }

    /**
     * Call only after inflation and with quabeTraData set. Preferences missing from the
     * layout are skipped one by one.
     */
    public final void initPreferences() {

        PaddingHeadPreference padding = findPreference("padding_head");

        switchPreference = findPreference("dual_connection_switch");

        widgetScreen = (PreferenceScreen) findPreference(PREFIX_KEY);
        if (widgetScreen != null) {
            widgetScreen.setSelectable(false);
            widgetScreen.setOnPreferenceClickListener(new FalsePreferenceListener());
        }

        deviceCategory = (PreferenceCategory) findPreference("category_device");
        if (deviceCategory != null) {
            // The device list preference gets the same data and device as the switch, reports back
            // through this fragment as its listener, and follows the fragment's lifecycle.
            devicePreference = new BluetoothDevicePreference(getContext(), quabeTraData, bluetoothDevice, supportRemove);
            devicePreference.listener = this;
            deviceCategory.addPreference(devicePreference);

            getLifecycle().addObserver(devicePreference);
        }

        if (switchPreference != null) {
            switchPreference.applyChecked(quabeTraData.isEnable());
            TwsConfigClient.EARBUD.getConfigByDeviceName(CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice));
            // For example, dualVersion 4 allows 3 devices and puts 3 into the subtitle;
            // dualVersion 3 or 0 uses the fixed two-device texts and a limit of 2.
            if (dualVersion >= 4) {
                switchPreference.setTitle(getString(2131821088));
                devicePreference.setDeviceConnectMax(dualVersion - 1);
                switchPreference.setSubtitle(getString(2131821086, dualVersion - 1));
            } else {
                devicePreference.setDeviceConnectMax(2);
                switchPreference.setTitle(getString(2131821087));
                switchPreference.setSubtitle(getString(2131821085));
            }
            switchPreference.setWaitCallback(new QuabeTraSwitchListener(this));
        }
        // Starts the list at the top once the preferences are added.
        getListView().scrollToPosition(0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending callback and message, so nothing posted earlier
            // runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (devicePreference != null) {
            // Forces the device list to redraw for the new configuration.
            devicePreference.refreshRecyclerViewUiForce();
        }
    }


    /**
     * Order matters here. The earbud information request is sent only when the state really
     * changes, which is judged against quabeTraData before setEnable updates it below.
     * Updating first would mean the request is never sent.
     */
    public final void setQuabeTraEnabled(boolean enabled) {
        // The presenter is told first, whether or not the value changed.
        presenter.setQuabeTraEnabled(enabled);
        if (quabeTraData.isEnable() != enabled) {
            VipcHelper2.send(VipcHelper2.buildRequest("information_feature", "get_earbud_information", bluetoothDevice.getAddress(), ""), new QuabeTraHandler(enabled, 2));
        }
        quabeTraData.setEnable(enabled);
        // Sets the switch to match, so a call from code also updates the screen.
        switchPreference.applyChecked(enabled);
    }
}
