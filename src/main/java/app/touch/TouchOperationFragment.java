package app.touch;

import android.bluetooth.BluetoothDevice;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.BasePreferenceFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.tws.R;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudSettingsChangedNotification;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.settings.home.widget.CommonListPreference;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Response;

import java.util.ArrayList;
import java.util.HashMap;

import app.caltavo.DispatchRunnable;
import app.compat.CachedBondStateAndName;
import app.earbud.control.AbstractPrefController;
import app.earbud.control.ButtonPreferencesController;
import app.earbud.control.DoubleClickController;
import app.earbud.control.HeadWearClickListController;
import app.earbud.control.LongPressEarController;
import app.earbud.control.RalleLixController;
import app.earbud.control.TouchActionController;
import app.earbud3.EarUtils;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

/**
 * The touch settings page of an earbud: the gesture entries of both ears, the gesture video with
 * its preview image, and the earbud settings, status and config it was filled from (earbudInfo).
 * Its helpers (SwitchRunnable 13/14, GlobalLayoutListener 0, the listeners of this package) read
 * and write these fields directly.
 */
public class TouchOperationFragment extends BasePreferenceFragment {
    public BluetoothDevice bluetoothDevice;
    public final TouchState earbudInfo = new TouchState();
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    public int deviceModel;
    public int touchType;
    public int buttonType;
    public int keyTapAdjustVolume;
    /** -1 once the entries were highlighted (see GlobalLayoutListener kind 0). */
    public int highlightType = -1;

    public ListPreference doubleClickLeft;
    public ListPreference doubleClickRight;
    public ListPreference triplePressLeftEar;
    public ListPreference triplePressRightEar;
    public Preference headwearClickContainer;

    // Entry value -> summary maps, filled once (SwitchRunnable kind 13).
    public final HashMap touchOptionValues = new HashMap();
    public final HashMap doubleClickValues = new HashMap();
    public final HashMap leftSummaries = new HashMap();
    public final HashMap rightSummaries = new HashMap();
    public final HashMap longPressValues = new HashMap();

    public AsyncCall settingsFeatureCall;
    public AsyncCall informationFeatureCall;

    public boolean ralleLixShown;
    public boolean noiseReductionSupported;
    /** The controllers of this page's rows, made once the earbud's settings are known. */
    public ArrayList<AbstractPrefController> controllers;

    public VideoView videoView;
    public boolean videoPrepared;
    public int videoWidth;
    public int videoHeight;
    public View previewLayout;
    public ImageView previewImage;

    /**
     * Shows the rows of this page's gesture (GuidePagerAdapter's arguments), then asks for the
     * earbud's config: its reply fills the entries (DelayedTask 3), the status and settings follow.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            touchType = bundle.getInt("type_id");
            buttonType = bundle.getInt("button_type");
            deviceModel = bundle.getInt("device_model");
            keyTapAdjustVolume = bundle.getInt("key_tap_adjust_volume");
            highlightType = bundle.getInt("type_highlight", -1);
            ralleLixShown = bundle.getBoolean("is_should_show_fast_learning");
            noiseReductionSupported = bundle.getBoolean("is_support_noise_reduction");
        }
        bluetoothDevice = requireActivity().getIntent().getParcelableExtra("device");
        setPreferencesFromResource(R.xml.touch_operation_preference, rootKey);
        doubleClickLeft = findPreference("double_click_left");
        doubleClickRight = findPreference("double_click_right");
        triplePressLeftEar = findPreference("triple_press_left_ear");
        triplePressRightEar = findPreference("triple_press_right_ear");
        headwearClickContainer = findPreference("headwear_click_container");
        // Each page keeps the rows of its own gesture.
        String pageKey;
        if (touchType == TouchType.SLIDE.getTouchType()) {
            pageKey = "slide_operation_container";
        } else if (touchType == TouchType.LONG_PRESS.getTouchType()) {
            pageKey = "long_press_operation_container";
        } else if (touchType == TouchType.HEAD_BUTTON.getTouchType()) {
            pageKey = "headwear_click_container";
        } else {
            pageKey = "touch_click_operation_container";
        }
        PreferenceScreen screen = getPreferenceScreen();
        for (int i = screen.getPreferenceCount() - 1; i >= 0; i--) {
            Preference preference = screen.getPreference(i);
            boolean touchRow = "touch_click_operation_container".equals(pageKey)
                    && ("button_operation_container".equals(preference.getKey()) || "fast_learning".equals(preference.getKey()));
            if (!pageKey.equals(preference.getKey()) && !touchRow) {
                screen.removePreference(preference);
            }
        }
        // A button switch shows when the earbud has that button (its bit in the button operation).
        setButtonVisible("refuse_calling", 1);
        setButtonVisible("calling_answer_or_hangup", 2);
        setButtonVisible("audio_play_or_stop", 4);
        setButtonVisible("call_recording_triple", 8);
        setButtonVisible("key_photograph", 32);
        setButtonVisible("triple_click_with_calling", 1);
        setButtonVisible("double_click_with_calling", 2);
        setButtonVisible("touch_click_power_click_without_calling", 4);
        Preference buttons = findPreference("button_operation_container");
        if (buttons != null) {
            buttons.setVisible((buttonType & (1 | 2 | 4 | 8 | 32)) > 0);
        }
        // Each slide side offers its own volume-adjust part (SwitchRunnable 13 labels them).
        ListPreference slideLeft = findPreference("slide_left_ear");
        if (slideLeft != null) {
            slideLeft.setEntries(2130903094);
            slideLeft.setEntryValues(2130903093);
        }
        ListPreference slideRight = findPreference("slide_right_ear");
        if (slideRight != null) {
            slideRight.setEntries(2130903094);
            slideRight.setEntryValues(2130903095);
        }
        if (triplePressLeftEar != null) {
            triplePressLeftEar.setVisible(isTriplePressType());
        }
        if (triplePressRightEar != null) {
            triplePressRightEar.setVisible(isTriplePressType());
        }
        // The option list a gesture row opens sets the choice on this earbud for this page.
        HashMap extra = new HashMap();
        extra.put("audio_effect_device", bluetoothDevice.getAddress());
        extra.put("type_id", String.valueOf(touchType));
        setExtraConfig(screen, extra);
        VipcHelper2.requestAsync(VipcHelper2.createRequest("config_feature", "get_config_by_name", bluetoothDevice.getAddress(),
                CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice)), new ConfigResponseCallback(this));
    }

    private void setButtonVisible(String key, int button) {
        Preference preference = findPreference(key);
        if (preference != null) {
            preference.setVisible((buttonType & button) > 0);
        }
    }

    private static void setExtraConfig(PreferenceGroup group, HashMap extra) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof CommonListPreference) {
                ((CommonListPreference) preference).setExtraConfig(extra);
            } else if (preference instanceof PreferenceGroup) {
                setExtraConfig((PreferenceGroup) preference, extra);
            }
        }
    }

    /** The gesture's video, with its preview picture over it, above the rows. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.touch_operation_fragment, container, false);
        ((ViewGroup) view.findViewById(R.id.touch_list_container)).addView(super.onCreateView(inflater, container, savedInstanceState));
        videoView = view.findViewById(R.id.touch_video);
        previewLayout = view.findViewById(R.id.touch_preview_layout);
        previewImage = view.findViewById(R.id.touch_preview_image);
        return view;
    }

    /** The list is a VRecyclerView, which highlights the rows (GlobalLayoutListener kind 0). */
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        VRecyclerView listView = new VRecyclerView(requireContext(), null);
        listView.setLayoutManager(onCreateLayoutManager());
        return listView;
    }

    /**
     * The video of this page's gesture (the dark one in night mode) loops with its cover as
     * background until its first frame shows; pages without one show none.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(0, this));
        Bundle bundle = getArguments();
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int videoId = bundle == null ? 0 : bundle.getInt(night ? "video_id_dark" : "video_id");
        if (videoId == 0) {
            videoView.setVisibility(View.GONE);
            return;
        }
        videoView.setBackgroundResource(bundle.getInt(night ? "draw_id_dark" : "draw_id"));
        videoView.setOnPreparedListener(new PreparedListener(this, 0));
        videoView.setOnErrorListener(new ErrorListener(this, 0));
        videoView.setVideoURI(Uri.parse("android.resource://" + requireContext().getPackageName() + "/" + videoId));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.start();
            uiHandler.post(new DelayedTask(this, 2));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (settingsFeatureCall != null) {
            settingsFeatureCall.unSubscribe();
        }
        if (informationFeatureCall != null) {
            informationFeatureCall.unSubscribe();
        }
    }

    /**
     * The controllers of this page's rows, with the earbud's settings and status as they are now:
     * they bind their rows, show the current choices and send the ones made here.
     */
    public ArrayList<AbstractPrefController> createControllers() {
        FragmentActivity activity = requireActivity();
        EarbudSettings settings = earbudInfo.earbudSettings;
        EarbudStatus status = earbudInfo.earbudStatus;
        ArrayList<AbstractPrefController> list = new ArrayList<>();
        if (touchType == TouchType.SLIDE.getTouchType()) {
            list.add(new TouchActionController(activity, settings, status, bluetoothDevice, 0));
            list.add(new TouchActionController(activity, settings, status, bluetoothDevice, 1));
        } else if (touchType == TouchType.LONG_PRESS.getTouchType()) {
            list.add(new LongPressEarController(activity, settings, status, bluetoothDevice, noiseReductionSupported, 0));
            list.add(new LongPressEarController(activity, settings, status, bluetoothDevice, noiseReductionSupported, 1));
        } else if (touchType == TouchType.HEAD_BUTTON.getTouchType()) {
            list.add(new HeadWearClickListController(activity, settings, status, bluetoothDevice));
            list.add(new ButtonPreferencesController(activity, settings, status, bluetoothDevice));
        } else {
            ConfigResponseCallback callback = new ConfigResponseCallback(this);
            list.add(new DoubleClickController(activity, settings, status, bluetoothDevice, callback, isGptAgentSupported(), keyTapAdjustVolume));
            list.add(new DoubleClickController(activity, settings, status, bluetoothDevice, callback, isGptAgentSupported(), keyTapAdjustVolume, (byte) 1));
            if (isTriplePressType()) {
                list.add(new TouchActionController(activity, settings, status, bluetoothDevice, isGptAgentSupported(), keyTapAdjustVolume, 2));
                list.add(new TouchActionController(activity, settings, status, bluetoothDevice, isGptAgentSupported(), keyTapAdjustVolume, 3));
            }
            list.add(new ButtonPreferencesController(activity, settings, status, bluetoothDevice));
            list.add(new RalleLixController(activity, settings, status, bluetoothDevice, ralleLixShown));
        }
        for (AbstractPrefController controller : list) {
            controller.sourceId = touchType;
        }
        return list;
    }

    /**
     * The adapter position of the preference with this key in the list, or -1 when the screen
     * does not show it.
     */
    public int findRecyclerIndexForKey(String key) {
        RecyclerView listView = getListView();
        if (listView == null || !(listView.getAdapter() instanceof PreferenceGroup.PreferencePositionCallback)) {
            return -1;
        }
        return ((PreferenceGroup.PreferencePositionCallback) listView.getAdapter()).getPreferenceAdapterPosition(key);
    }

    /**
     * Scrolls the list so that the preference with this key comes into view; nothing happens for
     * a key the list does not show.
     */
    public void smoothScrollToHighlightItem(String key) {
        int index = findRecyclerIndexForKey(key);
        if (index >= 0) {
            getListView().smoothScrollToPosition(index);
        }
    }

    /** The press and touch pages of triple-press earbuds also carry the triple-press entries. */
    public boolean isTriplePressType() {
        return touchType == TouchType.PRESS_TRIPLE.getTouchType() || touchType == TouchType.TOUCH_TRIPLE.getTouchType();
    }

    /**
     * The plain press and touch pages keep their fixed rows and offer the compact double-click
     * set.
     */
    public boolean isNotEditableType() {
        return touchType == TouchType.PRESS.getTouchType() || touchType == TouchType.TOUCH.getTouchType();
    }

    /**
     * The assistant entry is offered only with the agent app installed, on API 35 and up, and when
     * bit 16 of the button operation is set (the same check as the quick-start list).
     */
    public boolean isGptAgentSupported() {
        return EarUtils.isPackageInstalled(getContext(), "com.vivo.ai.gptagent") && Build.VERSION.SDK_INT >= 35 && (buttonType & 16) > 0;
    }

    /**
     * Highlights the entry with this key, order steps of delay ms after the first one; a key the
     * list does not show is skipped.
     */
    public void highlightEarItem(VRecyclerView listView, int order, int delay, String key) {
        int index = findRecyclerIndexForKey(key);
        if (listView == null || index < 0) {
            return;
        }
        listView.highlightBackgroundEnabled = true;
        listView.postDelayed(new DispatchRunnable(index, 0, listView), 500L + (long) order * delay);
    }

    /**
     * Shows each row's current choice from the stored settings: the first time the settings are
     * known the page's controllers are made and bind their rows, later they update them.
     */
    public void liveUpdateEarPrefSummary() {
        if (earbudInfo.earbudSettings == null || getActivity() == null) {
            return;
        }
        if (controllers == null) {
            controllers = createControllers();
            for (AbstractPrefController controller : controllers) {
                controller.displayPreference(getPreferenceScreen(), earbudInfo.earbudSettings);
            }
            return;
        }
        for (AbstractPrefController controller : controllers) {
            controller.updateState(earbudInfo.earbudSettings);
        }
    }

    /**
     * Takes the settings and status changes of this fragment's earbud from a subscription reply
     * and refreshes the summaries on the UI thread; other devices and commands are ignored.
     */
    public static void handleResponse(TouchOperationFragment fragment, Response response) {
        TwsVipcPacket packet = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
        if (packet == null || fragment.bluetoothDevice == null || !fragment.bluetoothDevice.getAddress().equals(packet.getDevice())) {
            return;
        }
        try {
            if ("earbud_settings_changed".equals(packet.getCommand())) {
                EarbudSettingsChangedNotification notification = new Gson().fromJson(packet.getParam(), EarbudSettingsChangedNotification.class);
                if (notification != null && notification.getSettings() != null) {
                    fragment.earbudInfo.earbudSettings = notification.getSettings();
                    fragment.uiHandler.post(new DelayedTask(fragment, 0));
                }
            } else if ("earbud_status_changed".equals(packet.getCommand())) {
                EarbudStatusChangedNotification notification = new Gson().fromJson(packet.getParam(), EarbudStatusChangedNotification.class);
                if (notification != null && notification.getStatus() != null) {
                    fragment.earbudInfo.earbudStatus = notification.getStatus();
                    fragment.uiHandler.post(new DelayedTask(fragment, 1));
                }
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TouchOperationNewFragment", "handleResponse", e);
        }
    }

    /**
     * The rows are bound again by new controllers, which take the earbud status just received (the
     * long-press options follow the earbud's features).
     */
    public void refreshPreferenceLayout() {
        controllers = null;
        liveUpdateEarPrefSummary();
    }

    /**
     * Once the gesture video of this model is prepared, the video and its preview take the
     * video's aspect ratio at their current width.
     */
    public void updateTouchBitmapLayout(int deviceModel) {
        videoPrepared = true;
        TwsLogUtils.logDebug("TouchOperationNewFragment", "updateTouchBitmapLayout, model: " + deviceModel + ", video: " + videoWidth + "x" + videoHeight);
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        fitToVideo(videoView);
        fitToVideo(previewLayout);
    }

    private void fitToVideo(View view) {
        if (view == null || view.getWidth() <= 0 || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = view.getWidth() * videoHeight / videoWidth;
        view.setLayoutParams(params);
    }

    /**
     * Takes the tap-volume flag from the config just stored, then rebuilds the entries and
     * summaries on the UI thread.
     */
    public void fillPreferenceParams() {
        if (earbudInfo.twsConfig != null && earbudInfo.twsConfig.getFeature() != null) {
            keyTapAdjustVolume = earbudInfo.twsConfig.getFeature().getTapAdjustVolume();
        }
        uiHandler.post(new DelayedTask(this, 3));
    }
}
