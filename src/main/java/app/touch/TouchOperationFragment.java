package app.touch;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.preference.J_2;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.vipc.databus.interfaces.AsyncCall;

import java.util.HashMap;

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
}
