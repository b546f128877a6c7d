/*
 * Drives one list preference that picks the double-click function of one earbud side: the
 * seven-argument constructor sets up the left side, the one with an extra byte the right side, and
 * each overridden method branches on earSide. Each constructor fills valueLabels by pairing that
 * side's option values with the shared titles by index. updateState selects the stored function in
 * the list and shows its label, substituting a fixed default code when the stored one has no
 * label. onPreferenceChange sends the chosen code through VipcHelper2, updates list and summary at
 * once and reports the page with EarUtils.
 */
package app.earbud.control;

import android.bluetooth.BluetoothDevice;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.bumptech.glide.CommonUtilsAliases;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.quickstart.QuickStartHelper;

import java.util.HashMap;

import app.core.ComponentHub;
import app.core2.DispatchHolder;
import app.database.AnimationHost;
import app.touch.ConfigResponseCallback;
import logutil.TwsLogUtils;
import app.earbud3.EarUtils;
import vipc.helper.VipcHelper2;

public final class DoubleClickController extends AbstractPrefController {

    public final Object callback;
    /**
     * Option value to display label for this side; used to check stored codes and to label the
     * summary and the report.
     */
    public final HashMap<String, String> valueLabels = new HashMap();
    /**
     * Last value picked, recorded even when the pick is then refused.
     */
    public String selectedValue;
    /**
     * 0 for left, 1 for right; fixed by the constructor that ran.
     */
    public final int earSide;

    public DoubleClickController(FragmentActivity fragment, EarbudSettings earbudSettings, EarbudStatus earbudStatus, BluetoothDevice bluetoothDevice, ConfigResponseCallback paramCallback, boolean slave, int pageSrc) {
        super(fragment, earbudSettings, earbudStatus, bluetoothDevice);
        this.earSide = 0;
        // Pairs values[i] with titles[i]; titles needs at least as many entries as values, and a
        // repeated value keeps the last title.
        if (valueLabels.size() == 0) {
            AnimationHost jovi = CommonUtilsAliases.A(pageSrc, fragment, slave);
            String[] values = jovi.getLeftValues();
            String[] titles = jovi.getTitles();
            int counts = values.length;

            for (int i = 0; i < counts; i++) {
                String value = values[i];
                String title = titles[i];
                valueLabels.put(value, title);
            }
        }
        callback = paramCallback;
    }
    public DoubleClickController(FragmentActivity fragment, EarbudSettings earbudSettings, EarbudStatus earbudStatus, BluetoothDevice bluetoothDevice, ConfigResponseCallback paramCallback, boolean slave, int pageSrc, byte paramByte) {
        super(fragment, earbudSettings, earbudStatus, bluetoothDevice);
        this.earSide = 1;
        if (valueLabels.size() == 0) {
            AnimationHost jovi = CommonUtilsAliases.A(pageSrc, fragment, slave);
            // Same setup as the left constructor, with the right-side values.
            String[] values = jovi.getRightValues();
            String[] titles = jovi.getTitles();
            int counts = values.length;

            for (int i = 0; i < counts; i++) {
                String value = values[i];
                String title = titles[i];
                valueLabels.put(value, title);
            }
        }

        this.callback = paramCallback;
    }


    /**
     * Both sides discard the superclass result and return false.
     */
    @Override
    public boolean isAvailable() {
        switch (earSide) {
            case 0:
                super.isAvailable();
                return false;
            case 1:
                super.isAvailable();
                return false;

        }
        return false;
    }

    /**
     * Key onPreferenceChange requires before acting; any side other than 0 gets the right key.
     */
    @Override
    public String getKey2() {
        String key2;
        switch (earSide) {
            case 0:
                key2 = "double_click_left";
                break;
            default:
                key2 = "double_click_right";
                break;
        }
        return key2;
    }

    /**
     * Non-null settings replace the stored ones, then nothing happens unless a ListPreference is
     * bound. A code missing from valueLabels becomes 6 on the left and 22 on the right: a left
     * code of 99 shows value "6" with that value's label. With no settings ever stored, the getter
     * throws and the exception is only logged.
     */
    @Override
    public void updateState(EarbudSettings mSettings) {
        // Any earSide other than 1 takes the left branch.
        switch (earSide) {
            case 0:
                default:
                    HashMap<String, String> leftLabels = this.valueLabels;
                    if (mSettings != null) {
                        this.settings = mSettings;
                    }

                    if ((this.preference == null) || !(this.preference instanceof ListPreference)) {
                        return;
                    }

                    try {
                        int doubleClick = this.settings.getLeftDoubleClickFunc();
                        TwsLogUtils.logDebug("DoubleClickLeftEarController", "get double_click_left : " + doubleClick);
                        String value = Integer.toString(doubleClick);
                        if (!leftLabels.containsKey(value)) {
                            value = Integer.toString(6);
                        }

                        ((ListPreference) this.preference).setValue(value);
                        this.preference.setSummary(leftLabels.get(value));
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("DoubleClickLeftEarController", "getLeftDoubleClickFunc failed", e);
                    }

                    break;
            case 1:
                HashMap<String, String> rightLabels = this.valueLabels;
                if (mSettings != null) {
                    this.settings = mSettings;
                }

                if ((this.preference == null) || !(this.preference instanceof ListPreference)) {
                    return;
                }

                try {
                    int doubleClickRight = this.settings.getRightDoubleClickFunc();
                    TwsLogUtils.logDebug("DoubleClickRightEarController", "get double_click_right : " + doubleClickRight);
                    String value = Integer.toString(doubleClickRight);
                    if (!rightLabels.containsKey(value)) {
                        value = Integer.toString(22);
                    }

                    ((ListPreference) this.preference).setValue(value);
                    this.preference.setSummary(rightLabels.get(value));
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("DoubleClickRightEarController", "rightEarDoubleClick failed", e);
                }
        }
    }

    /**
     * A preference whose key is not this side's key, or that is not a ListPreference, gets false
     * and the change is refused.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        switch (this.earSide) {
            case 0:
            default:
                if ("double_click_left".equals(preference.getKey()) && (preference instanceof ListPreference)) {
                    String value0 = (String) value;
                    TwsLogUtils.logDebug("DoubleClickLeftEarController", "onPreferenceChange double_click_left : " + value0);
                    String valueLabel = this.valueLabels.get(value0);
                    // When H returns true for the chosen label and
                    // QuickStartHelper.isJoviUninstallEnabled() is false, S gets the context and
                    // false is returned, so the list keeps its old value and nothing is sent or
                    // reported.
                    boolean restricted = CommonUtilsAliases.H(valueLabel);
                    this.selectedValue = value0;
                    if (restricted && !QuickStartHelper.isJoviUninstallEnabled()) {
                        CommonUtilsAliases.S(preference.getContext());
                        return false;
                    }
                    try {
                        // The value is parsed and formatted again, so "07" is sent as "7" and a
                        // non-numeric value throws here, is logged, and the list still takes it
                        // below; the handler gets this controller, 13 and the value.
                        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_double_click", device.getAddress(), String.valueOf(Integer.parseInt(value0))), new DispatchHolder(this, 13, value0));
                    } catch (Exception e) {
                        TwsLogUtils.logError("DoubleClickLeftEarController", "set failed double_click_left : " + value0);
                    }

                    ((ListPreference) preference).setValue(value0);
                    preference.setSummary(this.valueLabels.get(value0));
                    // List value and summary change without waiting for a response. The report
                    // code is 3 when sourceId is 1, else 8, with state -1 and the chosen label.
                    int pageId;
                    if (this.sourceId == 1) {
                        pageId = 3;
                    } else {
                        pageId = 8;
                    }
                    this.pendingMessage = pageId;
                    EarUtils.reportPageStatus(this.earInfo, this.sourceId, this.pendingMessage, -1, this.valueLabels.get(value0));
                    return true;
                }
                return false;
            case 1:
                TwsLogUtils.logDebug("DoubleClickRightEarController", "onPreferenceChange: " + value);
                if ("double_click_right".equals(preference.getKey()) && (preference instanceof ListPreference)) {
                    String value1 = (String) value;
                    TwsLogUtils.logDebug("DoubleClickRightEarController", "try set double_click_right : " + value1);
                    String valueLabel = this.valueLabels.get(value1);
                    boolean restricted = CommonUtilsAliases.H(valueLabel);
                    this.selectedValue = value1;
                    if (restricted && !QuickStartHelper.isJoviUninstallEnabled()) {
                        CommonUtilsAliases.S(preference.getContext());
                        return false;
                    }
                    try {
                        // Same request as the left side; the handler gets this controller, 14 and
                        // the value.
                        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_double_click", device.getAddress(), String.valueOf(Integer.parseInt(value1))), new ComponentHub(this, 14, value1));

                    } catch (Exception e) {
                        TwsLogUtils.logError("DoubleClickRightEarController", "set failed double_click_right : " + value1);
                    }

                    ((ListPreference) preference).setValue(value1);
                    preference.setSummary(this.valueLabels.get(value1));
                    // Report code 4 when sourceId is 1, else 9.
                    int pageId;
                    if (this.sourceId == 1) {
                        pageId = 4;
                    } else {
                        pageId = 9;
                    }
                    this.pendingMessage = pageId;
                    EarUtils.reportPageStatus(this.earInfo, this.sourceId, this.pendingMessage, -1, this.valueLabels.get(value1));
                    return true;
                }
                return false;
        }
    }

    /**
     * Both sides return false, so clicks are not consumed and choices arrive through
     * onPreferenceChange.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean doubleClickEarphonePref;
        switch (this.earSide) {
            case 0:
            default:
                doubleClickEarphonePref = false;
                break;
            case 1:
                doubleClickEarphonePref = false;
                break;
        }
        return doubleClickEarphonePref;
    }
}
