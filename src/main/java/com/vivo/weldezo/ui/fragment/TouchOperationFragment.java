/*
 * Edits the touch gestures (slide, double-click, long-press, each for the left and right ear) of
 * one Bluetooth device taken from the activity intent. onCreate checks the device and adds the
 * preference XML, then handleTaskAndUI reads a JSON config on an io thread and runs a fixed chain
 * of setup steps on the main thread. A single TwsDisplayController ties everything together: it is
 * registered as the service's notifier, given the IWeldeZo binder, shared by six per-gesture
 * preference controllers and used to report feature support. It calls back three listeners that
 * set each preference's value and look up its summary label in six value-to-label maps. onDestroy
 * detaches the controller and disposes the pending subscription.
 */
package com.vivo.weldezo.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;

import com.android.bluetoothsettings.tws.controller.AbstractPreferenceController;
import com.android.bluetoothsettings.tws.controller.DoubleClickLeftEarController;
import com.android.bluetoothsettings.tws.controller.DoubleClickRightEarController;
import com.android.bluetoothsettings.tws.controller.LongPressLeftEarController;
import com.android.bluetoothsettings.tws.controller.LongPressRightEarController;
import com.android.bluetoothsettings.tws.controller.SlideLeftEarController;
import com.android.bluetoothsettings.tws.controller.SlideRightEarController;
import com.android.bluetoothsettings.tws.controller.TwsDisplayController;
import com.android.bluetoothsettings.utils.Utils;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.R;
import com.vivo.weldezo.widget.TwsListPreference;
import com.vivo.vivotwslibrary.IWeldeZo;
import com.vivo.vivotwslibrary.service.TwsService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName TouchOperationFragment
 * @Description 触控操作
 */
public class TouchOperationFragment extends PreferenceFragment {

    private static final String TAG = "TouchOperationFragment";

    private TwsListPreference mSlideLeftEarPref;
    private TwsListPreference mSlideRightEarPref;
    private TwsListPreference mDoubleClickLeftEarPref;
    private TwsListPreference mDoubleClickRightEarPref;
    private TwsListPreference mLongPressLeftEarPref;
    private TwsListPreference mLongPressRightEarPref;

    /**
     * Each map goes from an entry value string such as "0" or "1" to its display label;
     * initHashMap fills them and the listener callbacks read them for summaries.
     */
    private final Map<String, String> mSlideLeftEarMap = new HashMap<>();
    private final Map<String, String> mSlideRightEarMap = new HashMap<>();
    private final Map<String, String> mDoubleClickLeftEarMap = new HashMap<>();
    private final Map<String, String> mDoubleClickRightEarMap = new HashMap<>();
    private final Map<String, String> mLongPressLeftEarMap = new HashMap<>();
    private final Map<String, String> mLongPressRightEarMap = new HashMap<>();

    private static final String KEY_SLIDE_LEFT_EAR = "slide_left_ear";
    private static final String KEY_SLIDE_RIGHT_EAR = "slide_right_ear";
    private static final String KEY_DOUBLE_CLICK_LEFT_EAR = "double_click_left";
    private static final String KEY_DOUBLE_CLICK_RIGHT_EAR = "double_click_right";
    private static final String KEY_LONG_PRESS_LEFT_EAR = "long_press_left_ear";
    private static final String KEY_LONG_PRESS_RIGHT_EAR = "long_press_right_ear";
    private static final String KEY_DOUBLE_CLICK_TITLE = "double_click_operation_container";
    private static final String KEY_LONG_PRESS_TITLE = "long_press_operation_container";
    private static final String KEY_SLIDE_TITLE = "slide_operation_container";

    /**
     * Used as the start index of the map-filling loops and as the cases of setVolumeConfig.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;

    /**
     * May be null; setTwsController, refreshUI's log line and onDestroy each check it.
     */
    private TwsService mService;
    private BluetoothDevice mBluetoothDevice = null;
    private List<AbstractPreferenceController> mPrefsControllers = new ArrayList<>();
    private TwsDisplayController mTwsController;
    private PreferenceCategory mSlideTitle;
    private PreferenceCategory mDoubleClickTitle;
    private PreferenceCategory mLongPressTitle;

    private Context mContext;

    /**
     * Subscription for the config load. Disposing it in onDestroy stops the main-thread setup from
     * running on a destroyed page.
     */
    private Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VOSManager.i(TAG, "onCreate start");

        mContext = getActivity();

        // A missing intent or device ends the page through finish() before any preferences are
        // added, so handleTaskAndUI is not reached.
        final Intent intent = getActivity().getIntent();
        if (intent == null) {
            VOSManager.w(TAG, "intent is null");
            finish();
            return;
        }
        mBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (mBluetoothDevice == null) {
            VOSManager.w(TAG, "Activity started without a remote Bluetooth device");
            finish();
            return;
        }
        addPreferencesFromResource(R.xml.touch_operation_layout);
        mService = TwsService.getAdapterService();

        // The rest of the setup runs asynchronously, so onCreate returns before the preferences
        // are bound or the controllers exist.
        handleTaskAndUI();

        VOSManager.i(TAG, "onCreate finished");
    }

    /**
     * Removes a whole category when the controller reports that neither ear supports that gesture.
     * hasFeature depends on the JSON config, which handleTaskAndUI loads before it calls this
     * method.
     */
    private void refreshUI() {
        if (mBluetoothDevice == null) {
            VOSManager.d(TAG, "mBluetoothDevice is null");
            return;
        }
        // Log only; it prints "unknown" when the service is absent.
        VOSManager.d(TAG, "refreshUI, model = " + (mService == null ? "unknown" : (mService.getModelByDevice(mBluetoothDevice, mBluetoothDevice) / 4)));

        /* 左右耳都不支持的操作，隐藏对应分组 */
        if (!mTwsController.hasFeature(KEY_SLIDE_LEFT_EAR, mBluetoothDevice)
                && !mTwsController.hasFeature(KEY_SLIDE_RIGHT_EAR, mBluetoothDevice)) {
            if (getPreferenceScreen() != null
                    && mSlideTitle != null) {
                getPreferenceScreen().removePreference(mSlideTitle);
            }
        }

        if (!mTwsController.hasFeature(KEY_DOUBLE_CLICK_LEFT_EAR, mBluetoothDevice)
                && !mTwsController.hasFeature(KEY_DOUBLE_CLICK_RIGHT_EAR, mBluetoothDevice)) {
            if (getPreferenceScreen() != null
                    && mSlideTitle != null) {
                getPreferenceScreen().removePreference(mDoubleClickTitle);
            }
        }

        if (!mTwsController.hasFeature(KEY_LONG_PRESS_LEFT_EAR, mBluetoothDevice)
                && !mTwsController.hasFeature(KEY_LONG_PRESS_RIGHT_EAR, mBluetoothDevice)) {
            if (getPreferenceScreen() != null
                    && mSlideTitle != null) {
                getPreferenceScreen().removePreference(mLongPressTitle);
            }
        }
    }

    /**
     * The controller is created on the calling thread, readConfigMapFromJson runs on the io
     * scheduler, and the single onNext runs the setup on the main thread. The order matters:
     * preferences must be found before setData and the listeners use them, the maps must be filled
     * before a listener callback looks up a label, the controller list must be filled before
     * refreshPreferences walks it, and refreshUI comes last so it removes categories only after
     * the controllers have displayed their preferences.
     */
    private void handleTaskAndUI() {
        VOSManager.d(TAG, "handleTaskAndUI");
        mTwsController = new TwsDisplayController(mContext);
        disposable = Observable.create(emitter -> {
            mTwsController.readConfigMapFromJson(mContext);
            emitter.onNext(new Object());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ignore -> {
                            initPreference();
                            setData();
                            initHashMap();
                            setTwsController();
                            setListener();
                            initTwsControllers();
                            refreshPreferences();
                            refreshUI();
                        }
                        , error -> {
                            // A failure in the config read only logs, and none of the setup steps
                            // run, so the preferences stay unbound.
                            VOSManager.e(TAG, "handleTaskAndUI error", error);
                        }
                );
    }

    /**
     * The casts assume the XML declares each key with this type. A key that is missing makes
     * findPreference return null, and the setShowNegativeButton calls below then throw.
     */
    private void initPreference() {
        mSlideLeftEarPref = (TwsListPreference) findPreference(KEY_SLIDE_LEFT_EAR);
        mSlideRightEarPref = (TwsListPreference) findPreference(KEY_SLIDE_RIGHT_EAR);
        mDoubleClickLeftEarPref = (TwsListPreference) findPreference(KEY_DOUBLE_CLICK_LEFT_EAR);
        mDoubleClickRightEarPref = (TwsListPreference) findPreference(KEY_DOUBLE_CLICK_RIGHT_EAR);
        mLongPressLeftEarPref = (TwsListPreference) findPreference(KEY_LONG_PRESS_LEFT_EAR);
        mLongPressRightEarPref = (TwsListPreference) findPreference(KEY_LONG_PRESS_RIGHT_EAR);

        mDoubleClickTitle = (PreferenceCategory) findPreference(KEY_DOUBLE_CLICK_TITLE);
        mLongPressTitle = (PreferenceCategory) findPreference(KEY_LONG_PRESS_TITLE);
        mSlideTitle = (PreferenceCategory) findPreference(KEY_SLIDE_TITLE);


        mSlideLeftEarPref.setShowNegativeButton(true);
        mSlideRightEarPref.setShowNegativeButton(true);
        mDoubleClickLeftEarPref.setShowNegativeButton(true);
        mDoubleClickRightEarPref.setShowNegativeButton(true);
        mLongPressLeftEarPref.setShowNegativeButton(true);
        mLongPressRightEarPref.setShowNegativeButton(true);
    }

    /**
     * Overseas builds, or devices without the translation app, get the overseas arrays. For
     * example, with isOversea false and the app installed, both ears use the non-overseas arrays.
     * initHashMap tests the same condition, so the summary labels match the listed entries.
     */
    private void setData() {
        int doubleClickValue = (VOSManager.isOversea()
                || !Utils.isTranslationAppInstalled(mContext)) ?
                R.array.double_click_entries_values_left_overseas
                : R.array.double_click_entries_values_left;
        mDoubleClickLeftEarPref.setEntryValues(doubleClickValue);

        int doubleClickEntries = (VOSManager.isOversea()
                || !Utils.isTranslationAppInstalled(mContext)) ?
                R.array.double_click_entries_overseas
                : R.array.double_click_entries;
        mDoubleClickLeftEarPref.setEntries(doubleClickEntries);

        int val = (VOSManager.isOversea()
                || !Utils.isTranslationAppInstalled(mContext)) ?
                R.array.double_click_entries_values_right_overseas
                : R.array.double_click_entries_values_right;
        mDoubleClickRightEarPref.setEntryValues(val);

        int val1 = (VOSManager.isOversea()
                || !Utils.isTranslationAppInstalled(mContext)) ?
                R.array.double_click_entries_overseas
                : R.array.double_click_entries;
        mDoubleClickRightEarPref.setEntries(val1);
    }

    /**
     * Pairs values[i] with keys[i] to build each value-to-label map. A map is filled only while it
     * is empty, so calling this again adds no duplicates. Each label array must be at least as
     * long as its value array, otherwise the loop throws ArrayIndexOutOfBoundsException.
     */
    private void initHashMap() {
        String[] values;
        String[] keys;
        if (mSlideLeftEarMap.size() == ZERO) {
            values = getResources().getStringArray(R.array.slide_left_entries_values);
            keys = getResources().getStringArray(R.array.slide_left_right_entries);
            int length = values.length;
            for (int i = ZERO; i < length; i++) {
                mSlideLeftEarMap.put(values[i], keys[i]);
            }
        }

        if (mSlideRightEarMap.size() == ZERO) {
            values = getResources().getStringArray(R.array.slide_right_entries_values);
            // Both slide maps share one label array and differ only in their value arrays.
            keys = getResources().getStringArray(R.array.slide_left_right_entries);
            int length = values.length;
            for (int i = ZERO; i < length; i++) {
                mSlideRightEarMap.put(values[i], keys[i]);
            }
        }

        // Picks the same overseas or regular arrays that setData gave the left double-click
        // preference.
        if (mDoubleClickLeftEarMap.size() == ZERO) {
            int doubleClickLeftValue = (VOSManager.isOversea()
                    || !Utils.isTranslationAppInstalled(mContext)) ?
                    R.array.double_click_entries_values_left_overseas
                    : R.array.double_click_entries_values_left;
            values = getResources().getStringArray(doubleClickLeftValue);

            int doubleClickLeftKey = (VOSManager.isOversea()
                    || !Utils.isTranslationAppInstalled(mContext)) ?
                    R.array.double_click_entries_overseas
                    : R.array.double_click_entries;
            keys = getResources().getStringArray(doubleClickLeftKey);

            int length = values.length;
            for (int i = ZERO; i < length; i++) {
                mDoubleClickLeftEarMap.put(values[i], keys[i]);
            }
        }
        if (mDoubleClickRightEarMap.size() == ZERO) {
            int doubleClickRightValue = (VOSManager.isOversea()
                    || !Utils.isTranslationAppInstalled(mContext)) ?
                    R.array.double_click_entries_values_right_overseas
                    : R.array.double_click_entries_values_right;
            values = getResources().getStringArray(doubleClickRightValue);

            int doubleClickRightKey = (VOSManager.isOversea()
                    || !Utils.isTranslationAppInstalled(mContext)) ?
                    R.array.double_click_entries_overseas
                    : R.array.double_click_entries;
            keys = getResources().getStringArray(doubleClickRightKey);

            int length = values.length;
            for (int i = ZERO; i < length; i++) {
                mDoubleClickRightEarMap.put(values[i], keys[i]);
            }
        }


        // Long press uses one label array for both ears, with separate value arrays.
        if (mLongPressLeftEarMap.size() == ZERO) {
            values = getResources().getStringArray(R.array.long_press_entries_values_left);
            keys = getResources().getStringArray(R.array.long_press_entries);
            int length = values.length;
            for (int i = ZERO; i < length; i++) {
                mLongPressLeftEarMap.put(values[i], keys[i]);
            }
        }
        if (mLongPressRightEarMap.size() == ZERO) {
            values = getResources().getStringArray(R.array.long_press_entries_values_right);
            keys = getResources().getStringArray(R.array.long_press_entries);
            int length = values.length;
            for (int i = ZERO; i < length; i++) {
                mLongPressRightEarMap.put(values[i], keys[i]);
            }
        }
    }

    /**
     * The controller is registered as the service's notifier before the binder is checked, so it
     * stays registered even when no binder is available.
     */
    private void setTwsController() {
        if (mService == null) {
            VOSManager.d(TAG, "mService is null, return");
            return;
        }
        mService.setTwsNotifier(mTwsController);
        IBinder binder = mService.getBinder();
        if (binder == null) {
            VOSManager.d(TAG, "binder is null, return");
            return;
        }
        // asInterface wraps the binder as an IWeldeZo, returning a local object or a proxy, which
        // the controller then uses to talk to the service.
        IWeldeZo twsService = IWeldeZo.Stub.asInterface(binder);
        mTwsController.setTwsService(twsService);
    }

    /**
     * The three listeners are the only way the preferences get their values and summaries from the
     * device.
     */
    private void setListener() {
        if (mTwsController != null) {
            mTwsController.setOnVolumeAdustConfChangeListener(mOnVolumeChangeListener);
            mTwsController.setOnDoubleClickChangeListener(mOnDoubleClickListener);
            mTwsController.setOnLongPressChangeListener(mOnLongPressListener);
        }
    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate controllers. All six share the
     * same display controller and device.
     */
    private void initTwsControllers() {
        mPrefsControllers.clear();
        mPrefsControllers.add(new SlideLeftEarController(mContext, mTwsController, mBluetoothDevice));
        mPrefsControllers.add(new SlideRightEarController(mContext, mTwsController, mBluetoothDevice));
        mPrefsControllers.add(new DoubleClickLeftEarController(mContext, mTwsController, mBluetoothDevice));
        mPrefsControllers.add(new DoubleClickRightEarController(mContext, mTwsController, mBluetoothDevice));
        mPrefsControllers.add(new LongPressLeftEarController(mContext, mTwsController, mBluetoothDevice));
        mPrefsControllers.add(new LongPressRightEarController(mContext, mTwsController, mBluetoothDevice));
    }

    /**
     * Each controller binds its own preference on the current screen.
     */
    private void refreshPreferences() {
        VOSManager.d(TAG, "refresh preference");
        for (AbstractPreferenceController pref : mPrefsControllers) {
            pref.displayPreference(getPreferenceScreen());
        }
    }

    /**
     * Splits one combined slide value into the two per-ear values. 0 sets both ears to 0, 1 sets
     * left 1 and right 0, 2 sets left 0 and right 2, and 3 sets left 1 and right 2. Any other
     * value is only logged. For example, val 3 gives the left value "1" and the right value "2",
     * and each summary is looked up in that ear's own map.
     */
    private void setVolumeConfig(int val) {
        if (val == ZERO) {
            String value = Integer.toString(val);
            mSlideLeftEarPref.setValue(value);
            mSlideLeftEarPref.setSummary(mSlideLeftEarMap.get(value));
            mSlideRightEarPref.setValue(value);
            mSlideRightEarPref.setSummary(mSlideRightEarMap.get(value));
        } else if (val == ONE) {
            String value = Integer.toString(val);
            mSlideLeftEarPref.setValue(value);
            mSlideLeftEarPref.setSummary(mSlideLeftEarMap.get(value));

            value = Integer.toString(ZERO);
            mSlideRightEarPref.setValue(value);
            mSlideRightEarPref.setSummary(mSlideRightEarMap.get(value));
        } else if (val == TWO) {
            String value = Integer.toString(val);
            mSlideLeftEarPref.setValue(Integer.toString(ZERO));
            mSlideLeftEarPref.setSummary(mSlideLeftEarMap.get(Integer.toString(ZERO)));

            mSlideRightEarPref.setValue(value);
            mSlideRightEarPref.setSummary(mSlideRightEarMap.get(value));
        } else if (val == THREE) {
            mSlideLeftEarPref.setValue(Integer.toString(ONE));
            mSlideLeftEarPref.setSummary(mSlideLeftEarMap.get(Integer.toString(ONE)));

            mSlideRightEarPref.setValue(Integer.toString(TWO));
            mSlideRightEarPref.setSummary(mSlideRightEarMap.get(Integer.toString(TWO)));
        } else {
            VOSManager.d(TAG, "setVolumeConfig else , state = " + val);
        }
    }

    /**
     * Does nothing when detached. Otherwise it pops this fragment's back-stack entry if there is
     * one, or finishes the host activity.
     */
    private void finish() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the controller's reference to the service interface.
        if (mTwsController != null) {
            mTwsController.setTwsService(null);
        }
        // Cleared only while the service still holds this page's controller: the screen this
        // page returns to may already have registered its own notifier in its onResume.
        if (mService != null && mService.getTwsNotifier() == mTwsController) {
            mService.setTwsNotifier(null);
        }
        // Stops the config load from running its main-thread setup after destruction.
        if (null != disposable) disposable.dispose();
    }


    /**
     * Turns the device's combined slide setting into the two slide preferences through
     * setVolumeConfig.
     */
    private TwsDisplayController.OnVolumeAdustConfChangeListener mOnVolumeChangeListener = new TwsDisplayController.OnVolumeAdustConfChangeListener() {
        @Override
        public void onVolumeAdustConfChange(int val) {
            VOSManager.d(TAG, "onVolumeValueChange, value = " + val);
            setVolumeConfig(val);
        }
    };
    /**
     * The ints become strings to match the entry values. A value missing from the map gets a null
     * summary.
     */
    private TwsDisplayController.OnDoubleClickChangeListener mOnDoubleClickListener = new TwsDisplayController.OnDoubleClickChangeListener() {
        @Override
        public void onDoubleClickSetChange(int leftVal, int rightVal) {
            VOSManager.d(TAG, "onDoubleClickValueChange, left = "+leftVal + ", right = " + rightVal);
            String lVal = Integer.toString(leftVal);
            String rVal = Integer.toString(rightVal);
            mDoubleClickLeftEarPref.setValue(lVal);
            mDoubleClickRightEarPref.setValue(rVal);
            mDoubleClickLeftEarPref.setSummary(mDoubleClickLeftEarMap.get(lVal));
            mDoubleClickRightEarPref.setSummary(mDoubleClickRightEarMap.get(rVal));
        }
    };

    /**
     * Same pattern as double-click, with the long-press maps; each ear's label comes from its own
     * map.
     */
    private TwsDisplayController.OnLongPressChangeListener mOnLongPressListener = new TwsDisplayController.OnLongPressChangeListener() {
        @Override
        public void onLongPressChange(int leftVal, int rightVal) {
            VOSManager.d(TAG, "onLongPressChange,left = "+leftVal+", right = "+rightVal);
            String lVal = Integer.toString(leftVal);
            String rVal = Integer.toString(rightVal);
            mLongPressLeftEarPref.setValue(lVal);
            mLongPressRightEarPref.setValue(rVal);
            mLongPressLeftEarPref.setSummary(mLongPressLeftEarMap.get(lVal));
            mLongPressRightEarPref.setSummary(mLongPressRightEarMap.get(rVal));
        }
    };
}
