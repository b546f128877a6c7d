/*
 * Shows a preference screen for the touch gestures of the Bluetooth device passed in the host
 * activity's intent (slide, double click and long press, per ear), above a looping demo video.
 * onCreate reads the device and the video, cover and touch-type arguments. handleTaskAndUI then
 * reads the controller's JSON config on an IO thread and, back on the main thread, binds the
 * preferences, fills their entries, builds value-to-label maps, hooks the TwsDisplayController to
 * the shared TwsService, registers change listeners and builds one preference controller per
 * gesture and ear. The listeners write values reported by the controller into the list preferences
 * and use the maps for their summaries, so both must exist before the listeners are registered.
 * Video playback follows pause, resume and the user-visible hint, gated by isReady, and onDestroy
 * detaches the controller from the shared service.
 */
package com.vivo.weldezo.ui.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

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
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preference fragment that must be hosted by an activity whose intent carries a BluetoothDevice;
 * without one it closes itself in onCreate and sets nothing else up.
 */
public class TouchOperationNewFragment extends PreferenceFragment {

    private static final String TAG = "TouchOperationNewFragment";

    /**
     * Keys of the three preference categories that refreshUI may remove whole, depending on the
     * touch type.
     */
    private static final String KEY_SLIDE_TITLE = "slide_operation_container";
    private static final String KEY_CLICK_TITLE = "touch_click_operation_container";
    private static final String KEY_NOT_EDITABLE_TITLE = "not_editable_operation_container";

    /**
     * Keys of the six editable gesture lists, looked up in initPreference and kept in the fields
     * below.
     */
    private static final String KEY_SLIDE_LEFT_EAR = "slide_left_ear";
    private static final String KEY_SLIDE_RIGHT_EAR = "slide_right_ear";
    private static final String KEY_DOUBLE_CLICK_LEFT_EAR = "double_click_left";
    private static final String KEY_DOUBLE_CLICK_RIGHT_EAR = "double_click_right";
    private static final String KEY_LONG_PRESS_LEFT_EAR = "long_press_left_ear";
    private static final String KEY_LONG_PRESS_RIGHT_EAR = "long_press_right_ear";
    /**
     * Keys of the four read-only entries; they never open a dialog and only get fixed summaries
     * from refreshUI.
     */
    private static final String KEY_NOT_EDITABLE_PLAY_EAR = "not_editable_play_ear";
    private static final String KEY_NOT_EDITABLE_ANSWER_CALLING_EAR = "not_editable_answer_calling_ear";
    private static final String KEY_NOT_EDITABLE_REFUSE_CALLING_EAR = "not_editable_refuse_calling_ear";
    private static final String KEY_NOT_EDITABLE_STOP_CALLING_EAR = "not_editable_stop_calling_ear";

    private static final String EXTRA_DEVICE = "device";
    /**
     * Values of the type_id argument, tested in refreshUI and setData; ZERO also serves as the
     * empty back-stack count in finish.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;

    private TwsListPreference mSlideLeftEarPref;
    private TwsListPreference mSlideRightEarPref;
    private TwsListPreference mDoubleClickLeftEarPref;
    private TwsListPreference mDoubleClickRightEarPref;
    private TwsListPreference mLongPressLeftEarPref;
    private TwsListPreference mLongPressRightEarPref;
    private TwsListPreference mNotEditablePlayEarPref;
    private TwsListPreference mNotEditableAnswerCallingEarPref;
    private TwsListPreference mNotEditableRefuseCallingEarPref;
    private TwsListPreference mNotEditableStopCallingEarPref;

    /**
     * Found by key in initPreference; refreshUI checks each for null before removing it from the
     * screen.
     */
    private PreferenceCategory mSlideTitle;
    private PreferenceCategory mClickTitle;
    private PreferenceCategory mNotEditableTitle;

    private Context mContext;
    /**
     * Shared service from TwsService.getAdapterService(); when it is null, no notifier, binder or
     * listeners are set up, and the preferences get no reported values.
     */
    private TwsService mService;
    /**
     * Created in handleTaskAndUI and passed to every gesture controller; setTwsController gives it
     * the IWeldeZo proxy, and its change callbacks drive the three listeners at the end of this
     * class.
     */
    private TwsDisplayController mTwsController;

    /**
     * Maps from a list entry value to its display label, per gesture and ear; filled once by
     * initHashMap and read by setVolumeConfig and the listeners. A value missing from a map gives
     * a null summary.
     */
    private final Map<String,String> mSlideLeftEarMap = new HashMap<>();
    private final Map<String,String> mSlideRightEarMap = new HashMap<>();
    private final Map<String,String> mDoubleClickLeftEarMap = new HashMap<>();
    private final Map<String,String> mDoubleClickRightEarMap = new HashMap<>();
    private final Map<String,String> mLongPressLeftEarMap = new HashMap<>();
    private final Map<String,String> mLongPressRightEarMap = new HashMap<>();


    private BluetoothDevice mBluetoothDevice = null;
    /**
     * Rebuilt by initTwsControllers and walked by refreshPreferences, one controller per editable
     * gesture and ear.
     */
    private List<AbstractPreferenceController> mPrefsControllers = new ArrayList<>();


    /**
     * Set at the end of initVideoView and cleared in onDestroy; start and pause calls are skipped
     * while it is false, because mVideoView is created only in onCreateView.
     */
    private boolean isReady;
    private VideoView mVideoView;
    /**
     * Raw resource id of the demo video, drawable id of its cover and the touch type, all read
     * from the fragment arguments; they stay 0 when there are no arguments, and type 0 leaves
     * every category on screen.
     */
    private int mVideoId;
    private int mCoverId;
    private int mTouchType;

    /**
     * Subscription of the config load started in handleTaskAndUI; disposed in onDestroy.
     */
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Fragment onCreate runs before onCreateView, so mVideoId and mCoverId are already set
        // when initVideoView builds the path and cover.
        View view = inflater.inflate(R.layout.fragment_touch_preference, null);
        mVideoView = view.findViewById(R.id.vv_touch);
        initVideoView();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VOSManager.i(TAG, "onCreate start");
        // The host activity serves as context for the controllers and resource lookups.
        mContext = getActivity();
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            VOSManager.w(TAG, "intent is null");
            finish();
            return;
        }
        // Without a device, finish() runs and the method returns before the service and controller
        // are set, so those fields stay null for onDestroy.
        mBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (mBluetoothDevice == null) {
            VOSManager.w(TAG, "Activity started without a remote Bluetooth device");
            finish();
            return;
        }
        Bundle bundle = getArguments();
        // Arguments are optional; without them the ids and the touch type keep their default of 0.
        if(bundle != null) {
            mVideoId = getArguments().getInt("video_id");
            mCoverId = getArguments().getInt("draw_id");
            mTouchType = getArguments().getInt("type_id");
        }
        // The preferences must be added before handleTaskAndUI, since its main-thread step finds
        // them by key.
        addPreferencesFromResource(R.xml.touch_operation_new_layout);
        mService = TwsService.getAdapterService();

        handleTaskAndUI();

        VOSManager.i(TAG, "onCreate finished");
    }

    /**
     * Adapts the screen to mTouchType. Type 1 removes the slide category and the play entry and
     * relabels the three call entries. Type 2 removes only the slide category and relabels all
     * four read-only entries. Type 3 removes the click and read-only categories, leaving only
     * slide. Type 0 and any other value change nothing.
     */
    private void refreshUI() {
        VOSManager.d(TAG, "refreshUI, mTouchType = " + mTouchType);
        switch (mTouchType) {
            case ZERO:
                break;
            case ONE:
                // The two removals are skipped together if any of the three is null.
                if (getPreferenceScreen() != null && mSlideTitle != null && mNotEditablePlayEarPref != null) {
                    getPreferenceScreen().removePreference(mSlideTitle);
                    getPreferenceScreen().removePreference(mNotEditablePlayEarPref);
                }
                if(mNotEditableAnswerCallingEarPref != null) {
                    mNotEditableAnswerCallingEarPref.setSummary(R.string.vivo_touch_operation_doubleclick);
                }
                if(mNotEditableRefuseCallingEarPref != null) {
                    mNotEditableRefuseCallingEarPref.setSummary(R.string.vivo_long_press_operation);
                }
                if(mNotEditableStopCallingEarPref != null) {
                    mNotEditableStopCallingEarPref.setSummary(R.string.vivo_touch_operation_click);
                }
                break;
            case TWO:
                // The play entry stays for this type and gets the single-click label instead of
                // being removed.
                if (getPreferenceScreen() != null && mSlideTitle != null) {
                    getPreferenceScreen().removePreference(mSlideTitle);
                }
                if(mNotEditablePlayEarPref != null) {
                    mNotEditablePlayEarPref.setSummary(R.string.vivo_touch_operation_click);
                }
                if(mNotEditableAnswerCallingEarPref != null) {
                    mNotEditableAnswerCallingEarPref.setSummary(R.string.vivo_touch_operation_click);
                }
                if(mNotEditableRefuseCallingEarPref != null) {
                    mNotEditableRefuseCallingEarPref.setSummary(R.string.vivo_touch_operation_doubleclick);
                }
                if(mNotEditableStopCallingEarPref != null) {
                    mNotEditableStopCallingEarPref.setSummary(R.string.vivo_touch_operation_click);
                }
                break;
            case THREE:
                if (getPreferenceScreen() != null
                        && mClickTitle != null
                        && mNotEditableTitle != null) {
                    getPreferenceScreen().removePreference(mClickTitle);
                    getPreferenceScreen().removePreference(mNotEditableTitle);
                }
                break;
        }

    }

    /**
     * Reads the JSON config off the main thread, then runs all preference work on the main thread,
     * where preference and view calls belong.
     */
    private void handleTaskAndUI() {
        VOSManager.d(TAG, "handleTaskAndUI");
        mTwsController = new TwsDisplayController(mContext);
        disposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            mTwsController.readConfigMapFromJson(mContext);
            emitter.onNext(new Object());
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> {
            // Order matters: initPreference binds the fields later steps use; setData and
            // initHashMap pick the same arrays, so every entry value has a label; the maps are
            // built before setListener, so a callback can fill summaries; refreshUI runs last, on
            // the screen the controllers have already displayed.
            initPreference();
            setData();
            initHashMap();
            setTwsController();
            setListener();
            initTwsControllers();
            refreshPreferences();
            refreshUI();
        }, throwable -> VOSManager.e(TAG, "handleTaskAndUI error", throwable));
    }

    /**
     * Connects the controller to the shared service, first as its notifier and then, when the
     * service exposes a binder, as holder of the IWeldeZo proxy built from it.
     */
    private void setTwsController() {
        if(mService == null) {
            VOSManager.d(TAG, "mService is null, return");
            return;
        }
        // The controller is registered as notifier even if no binder is available yet. In that
        // case it gets no IWeldeZo.
        mService.setTwsNotifier(mTwsController);
        IBinder binder = mService.getBinder();
        if(binder == null) {
            VOSManager.d(TAG, "binder is null, return");
            return;
        }
        // asInterface wraps the binder in an AIDL proxy, or returns the local implementation when
        // the service lives in this process.
        IWeldeZo iWeldeZo = IWeldeZo.Stub.asInterface(binder);
        mTwsController.setTwsService(iWeldeZo);
    }

    /**
     * Registered only when the service exists, matching setTwsController; the listeners write into
     * fields that initPreference and initHashMap have already filled.
     */
    private void setListener() {
        if(mService != null) {
            mTwsController.setOnVolumeAdustConfChangeListener(mOnVolumeChangeListener);
            mTwsController.setOnDoubleClickChangeListener(mOnDoubleClickListener);
            mTwsController.setOnLongPressChangeListener(mOnLongPressListener);
        }
    }

    /**
     * Clearing first keeps a repeated call from adding a second set. Every controller shares the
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
     * Chooses entries and entry values for both double-click lists. Type 2 uses the
     * double_click_press arrays, other types the double_click arrays; within each, the overseas
     * arrays are used when VOSManager.isOversea() is true or the translation app is not installed.
     * initHashMap makes the same choice, so change both together.
     */
    private void setData() {
        if(mTouchType == TWO) {
            mDoubleClickLeftEarPref.setEntryValues((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                    ? R.array.double_click_press_entries_values_left_overseas : R.array.double_click_press_entries_values_left);
            mDoubleClickLeftEarPref.setEntries((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                    ? R.array.double_click_press_entries_overseas : R.array.double_click_press_entries);

            mDoubleClickRightEarPref.setEntryValues((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                    ? R.array.double_click_press_entries_values_right_overseas : R.array.double_click_press_entries_values_right);
            mDoubleClickRightEarPref.setEntries((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                    ? R.array.double_click_press_entries_overseas : R.array.double_click_press_entries);
        } else {
            mDoubleClickLeftEarPref.setEntryValues((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                    ? R.array.double_click_entries_values_left_overseas : R.array.double_click_entries_values_left);
            mDoubleClickLeftEarPref.setEntries((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                    ? R.array.double_click_entries_overseas : R.array.double_click_entries);

            mDoubleClickRightEarPref.setEntryValues((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                    ? R.array.double_click_entries_values_right_overseas : R.array.double_click_entries_values_right);
            mDoubleClickRightEarPref.setEntries((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                    ? R.array.double_click_entries_overseas : R.array.double_click_entries);
        }
    }

    private void refreshPreferences() {
        VOSManager.d(TAG, "refresh preference");
        // Each controller displays its own preference on the current screen.
        for(AbstractPreferenceController prefsController: mPrefsControllers) {
            prefsController.displayPreference(getPreferenceScreen());
        }
    }

    /**
     * Splits one slide setting into two per-ear values: 0 sets both ears to 0, 1 sets left 1 and
     * right 0, 2 sets left 0 and right 2, and 3 combines them as left 1 and right 2. Any other
     * value is only logged and leaves both lists unchanged. Summaries come from the slide maps, so
     * initHashMap must have run.
     */
    private void setVolumeConfig(int value) {
        if(value == 0) {
            String strValue = Integer.toString(value);
            mSlideLeftEarPref.setValue(strValue);
            mSlideLeftEarPref.setSummary(mSlideLeftEarMap.get(strValue));
            mSlideRightEarPref.setValue(strValue);
            mSlideRightEarPref.setSummary(mSlideRightEarMap.get(strValue));
        } else if(value == 1) {
            String strValue = Integer.toString(value);
            mSlideLeftEarPref.setValue(strValue);
            mSlideLeftEarPref.setSummary(mSlideLeftEarMap.get(strValue));
            mSlideRightEarPref.setValue("0");
            mSlideRightEarPref.setSummary(mSlideRightEarMap.get("0"));
        } else if(value == 2) {
            String strValue = Integer.toString(value);
            mSlideLeftEarPref.setValue("0");
            mSlideLeftEarPref.setSummary(mSlideLeftEarMap.get("0"));
            mSlideRightEarPref.setValue(strValue);
            mSlideRightEarPref.setSummary(mSlideRightEarMap.get(strValue));
        } else if(value == 3) {
            mSlideLeftEarPref.setValue("1");
            mSlideLeftEarPref.setSummary(mSlideLeftEarMap.get("1"));
            mSlideRightEarPref.setValue("2");
            mSlideRightEarPref.setSummary(mSlideRightEarMap.get("2"));
        } else {
            VOSManager.d(TAG, "setVolumeConfig else , state = " + value);
        }
    }

    /**
     * HashMap是无序的<br>
     * HashMap通过key-value来获取相应的数据比较的使用<br>
     */
    private void initHashMap() {
        // Each map is filled only while it is empty, so later calls keep the first pairs. Keys and
        // labels are paired by index, so a label array shorter than its key array makes the loop
        // throw; both slide maps share one label array.
        if(mSlideLeftEarMap.size() == 0) {
            String[] keys = getResources().getStringArray(R.array.slide_left_entries_values);
            String[] values = getResources().getStringArray(R.array.slide_left_right_entries);
            for (int i = 0, length = keys.length; i < length; i++) {
                mSlideLeftEarMap.put(keys[i], values[i]);
            }
        }
        if(mSlideRightEarMap.size() == 0) {
            String[] keys = getResources().getStringArray(R.array.slide_right_entries_values);
            String[] values = getResources().getStringArray(R.array.slide_left_right_entries);
            for (int i = 0, length = keys.length; i < length; i++) {
                mSlideRightEarMap.put(keys[i], values[i]);
            }
        }
        if(mDoubleClickLeftEarMap.size() == 0) {
            // Same type and overseas choice as setData, so these keys match the entry values set
            // on the preference.
            if(mTouchType == TWO) {
                String[] keys = getResources().getStringArray((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                        ? R.array.double_click_press_entries_values_left_overseas : R.array.double_click_press_entries_values_left);
                String[] values = getResources().getStringArray((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                        ? R.array.double_click_press_entries_overseas : R.array.double_click_press_entries);
                for (int i = 0, length = keys.length; i < length; i++) {
                    mDoubleClickLeftEarMap.put(keys[i], values[i]);
                }
            } else {
                String[] keys = getResources().getStringArray((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                        ? R.array.double_click_entries_values_left_overseas : R.array.double_click_entries_values_left);
                String[] values = getResources().getStringArray((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                        ? R.array.double_click_entries_overseas : R.array.double_click_entries);
                for (int i = 0, length = keys.length; i < length; i++) {
                    mDoubleClickLeftEarMap.put(keys[i], values[i]);
                }
            }
        }
        if(mDoubleClickRightEarMap.size() == 0) {
            if(mTouchType == TWO) {
                String[] keys = getResources().getStringArray((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                        ? R.array.double_click_press_entries_values_right_overseas : R.array.double_click_press_entries_values_right);
                String[] values = getResources().getStringArray((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                        ? R.array.double_click_press_entries_overseas : R.array.double_click_press_entries);
                for (int i = 0, length = keys.length; i < length; i++) {
                    mDoubleClickRightEarMap.put(keys[i], values[i]);
                }
            } else {
                String[] keys = getResources().getStringArray((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                        ? R.array.double_click_entries_values_right_overseas : R.array.double_click_entries_values_right);
                String[] values = getResources().getStringArray((VOSManager.isOversea() || !Utils.isTranslationAppInstalled(mContext))
                        ? R.array.double_click_entries_overseas : R.array.double_click_entries);
                for (int i = 0, length = keys.length; i < length; i++) {
                    mDoubleClickRightEarMap.put(keys[i], values[i]);
                }
            }
        }
        // Both long-press maps share one label array and differ only in their key arrays.
        if(mLongPressLeftEarMap.size() == 0) {
            String[] keys = getResources().getStringArray(R.array.long_press_entries_values_left);
            String[] values = getResources().getStringArray(R.array.long_press_entries);
            for (int i = 0, length = keys.length; i < length; i++) {
                mLongPressLeftEarMap.put(keys[i], values[i]);
            }
        }
        if(mLongPressRightEarMap.size() == 0) {
            String[] keys = getResources().getStringArray(R.array.long_press_entries_values_right);
            String[] values = getResources().getStringArray(R.array.long_press_entries);
            for (int i = 0, length = keys.length; i < length; i++) {
                mLongPressRightEarMap.put(keys[i], values[i]);
            }
        }
    }

    /**
     * Binds the fields by key. Each key must name a TwsListPreference or PreferenceCategory in the
     * layout: a wrong type fails the cast, and a missing list entry fails the calls at the end.
     * Editable lists get a negative button, and the read-only ones never open a dialog.
     */
    private void initPreference() {
        mSlideLeftEarPref = (TwsListPreference) findPreference(KEY_SLIDE_LEFT_EAR);
        mSlideRightEarPref = (TwsListPreference) findPreference(KEY_SLIDE_RIGHT_EAR);
        mDoubleClickLeftEarPref = (TwsListPreference) findPreference(KEY_DOUBLE_CLICK_LEFT_EAR);
        mDoubleClickRightEarPref = (TwsListPreference) findPreference(KEY_DOUBLE_CLICK_RIGHT_EAR);
        mLongPressLeftEarPref = (TwsListPreference) findPreference(KEY_LONG_PRESS_LEFT_EAR);

        mLongPressRightEarPref = (TwsListPreference) findPreference(KEY_LONG_PRESS_RIGHT_EAR);
        mLongPressRightEarPref = (TwsListPreference) findPreference(KEY_LONG_PRESS_RIGHT_EAR);
        mNotEditablePlayEarPref = (TwsListPreference) findPreference(KEY_NOT_EDITABLE_PLAY_EAR);
        mNotEditableAnswerCallingEarPref = (TwsListPreference) findPreference(KEY_NOT_EDITABLE_ANSWER_CALLING_EAR);
        mNotEditableRefuseCallingEarPref = (TwsListPreference) findPreference(KEY_NOT_EDITABLE_REFUSE_CALLING_EAR);
        mNotEditableStopCallingEarPref = (TwsListPreference) findPreference(KEY_NOT_EDITABLE_STOP_CALLING_EAR);
        mSlideTitle = (PreferenceCategory) findPreference(KEY_SLIDE_TITLE);
        mClickTitle = (PreferenceCategory) findPreference(KEY_CLICK_TITLE);
        mNotEditableTitle = (PreferenceCategory) findPreference(KEY_NOT_EDITABLE_TITLE);
        mSlideLeftEarPref.setShowNegativeButton(true);
        mSlideRightEarPref.setShowNegativeButton(true);
        mDoubleClickLeftEarPref.setShowNegativeButton(true);
        mDoubleClickRightEarPref.setShowNegativeButton(true);
        mLongPressLeftEarPref.setShowNegativeButton(true);
        mLongPressRightEarPref.setShowNegativeButton(true);

        mNotEditablePlayEarPref.setNeedShowDialog(false);
        mNotEditableAnswerCallingEarPref.setNeedShowDialog(false);
        mNotEditableRefuseCallingEarPref.setNeedShowDialog(false);
        mNotEditableStopCallingEarPref.setNeedShowDialog(false);
    }

    private void initVideoView() {
        // Draws on top with a transparent surface, so the cover background set below shows until
        // the first video frame renders.
        mVideoView.setZOrderOnTop(true);
        mVideoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        //加载视频地址
        String uri = "android.resource://" + getActivity().getPackageName() + "/" +mVideoId;
        mVideoView.setVideoPath(uri);
        mVideoView.setBackgroundResource(mCoverId);
        // On API 26 and later, AUDIOFOCUS_NONE keeps the player from requesting audio focus, so
        // the looping demo does not interrupt other audio.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVideoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The demo loops; the info listener removes the cover once the first frame has
                // rendered.
                mp.setLooping(true);
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                            //清除背景
                            mVideoView.setBackgroundResource(0);
                            mVideoView.setBackgroundColor(0);
                        }
                        // Returning true marks every info event as handled.
                        return true;
                    }
                });
            }
        });
        // From here on, onResume and setUserVisibleHint may control playback.
        isReady = true;
    }


    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
        // Puts the cover back over the paused video; onResume clears it again when the surface is
        // still valid.
        mVideoView.setBackgroundResource(mCoverId);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReady) {
            mVideoView.start();
            // The surface kept its frames, so no new rendering-start event will clear the cover.
            if (mVideoView.getHolder().getSurface().isValid()) {
                mVideoView.setBackgroundResource(0);
                mVideoView.setBackgroundColor(0);
            }
            // Playback is started first, then paused again right away when the page is not visible
            // to the user.
            if (!getUserVisibleHint()) {
                mVideoView.pause();
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isReady) {
            if (isVisibleToUser) {
                mVideoView.start();
            } else {
                mVideoView.pause();
            }
        }
    }

    /**
     * Closes this page by popping the back stack when it has entries, or else finishes the whole
     * activity; it does nothing once the fragment has no activity.
     */
    private void finish() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > ZERO) {
            fragmentManager.popBackStack();
        } else {
            activity.finish();
        }
    }

    /**
     * Stores the reported left and right long-press values as strings and takes their summaries
     * from the long-press maps; for example, left 1 and right 0 set the values "1" and "0" and the
     * labels mapped to them.
     */
    private TwsDisplayController.OnLongPressChangeListener mOnLongPressListener = new TwsDisplayController.OnLongPressChangeListener() {
        @Override
        public void onLongPressChange(int left, int right) {
            VOSManager.d(TAG, "onLongPressChange,left = "+left+", right = "+right);
            String leftStr = Integer.toString(left);
            String twoStr = Integer.toString(right);
            mLongPressLeftEarPref.setValue(leftStr);
            mLongPressRightEarPref.setValue(twoStr);
            mLongPressLeftEarPref.setSummary(mLongPressLeftEarMap.get(leftStr));
            mLongPressRightEarPref.setSummary(mLongPressRightEarMap.get(twoStr));
        }
    };

    /**
     * Same pattern for double click; the labels come from the arrays initHashMap chose for the
     * touch type and region.
     */
    private TwsDisplayController.OnDoubleClickChangeListener mOnDoubleClickListener = new TwsDisplayController.OnDoubleClickChangeListener() {
        @Override
        public void onDoubleClickSetChange(int left, int right) {
            VOSManager.d(TAG, "onDoubleClickValueChange, left = "+left + ", right = "+right);
            String leftValue = Integer.toString(left);
            String rightValue = Integer.toString(right);
            mDoubleClickLeftEarPref.setValue(leftValue);
            mDoubleClickRightEarPref.setValue(rightValue);
            mDoubleClickLeftEarPref.setSummary(mDoubleClickLeftEarMap.get(leftValue));
            mDoubleClickRightEarPref.setSummary(mDoubleClickRightEarMap.get(rightValue));
        }
    };

    /**
     * Passes the single slide setting to setVolumeConfig, which splits it per ear.
     */
    private TwsDisplayController.OnVolumeAdustConfChangeListener mOnVolumeChangeListener = new TwsDisplayController.OnVolumeAdustConfChangeListener() {
        @Override
        public void onVolumeAdustConfChange(int value) {
            VOSManager.d(TAG, "onVolumeValueChange, value = "+value);
            setVolumeConfig(value);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first, so a later visibility callback cannot start the suspended video.
        isReady = false;
        if (mVideoView != null) {
            mVideoView.suspend();
        }
        // Disposing stops the main-thread step if the config read is still running, so no
        // preference work runs on a destroyed fragment.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if(mService != null) {
            // Detaches the listeners and the service binding so the controller no longer calls
            // into this destroyed fragment. The notifier is cleared only while it is still this
            // page's controller: the screen this page returns to may already have set its own.
            if (mService.getTwsNotifier() == mTwsController) {
                mService.setTwsNotifier(null);
            }
            mTwsController.setOnVolumeAdustConfChangeListener(null);
            mTwsController.setOnDoubleClickChangeListener(null);
            mTwsController.setOnLongPressChangeListener(null);
        }
        // Null when onCreate returned early, since the controller is created only in
        // handleTaskAndUI; otherwise its IWeldeZo reference is dropped.
        if(mTwsController != null) {
            mTwsController.setTwsService(null);
        }
    }
}
