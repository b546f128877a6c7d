package app.touch;

import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.preference.J_2;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.tws.bean.EarbudSettingsChangedNotification;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Response;

import java.util.HashMap;
import java.util.Map;

import app.caltavo.DispatchRunnable;
import app.earbud3.EarUtils;
import logutil.TwsLogUtils;

/**
 * The touch settings page of an earbud: the gesture entries of both ears, the gesture video with
 * its preview image, and the earbud settings, status and config it was filled from (earbudInfo).
 * Its helpers (SwitchRunnable 13/14, GlobalLayoutListener 0, the listeners of this package) read
 * and write these fields directly.
 */
public class TouchOperationFragment extends J_2 {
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

    public VideoView videoView;
    public boolean videoPrepared;
    public int videoWidth;
    public int videoHeight;
    public View previewLayout;
    public ImageView previewImage;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
        setPreferenceScreen(screen);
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

    /** Shows each ear's current gesture, from the stored settings, as its entry summary. */
    public void liveUpdateEarPrefSummary() {
        if (earbudInfo.earbudSettings == null) {
            return;
        }
        setEarSummary(doubleClickLeft, leftSummaries, earbudInfo.earbudSettings.getLeftDoubleClickFunc());
        setEarSummary(doubleClickRight, rightSummaries, earbudInfo.earbudSettings.getRightDoubleClickFunc());
        if (isTriplePressType()) {
            setEarSummary(triplePressLeftEar, longPressValues, earbudInfo.earbudSettings.getTriplePressLeft());
            setEarSummary(triplePressRightEar, longPressValues, earbudInfo.earbudSettings.getTriplePressRight());
        }
    }

    private static void setEarSummary(ListPreference preference, Map summaries, int func) {
        if (preference == null) {
            return;
        }
        String value = String.valueOf(func);
        preference.setValue(value);
        Object summary = summaries.get(value);
        if (summary != null) {
            preference.setSummary((CharSequence) summary);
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
     * The triple-press entries show only on the triple-press pages; the summaries are then taken
     * again from the stored settings.
     */
    public void refreshPreferenceLayout() {
        boolean triplePress = isTriplePressType();
        if (triplePressLeftEar != null) {
            triplePressLeftEar.setVisible(triplePress);
        }
        if (triplePressRightEar != null) {
            triplePressRightEar.setVisible(triplePress);
        }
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
