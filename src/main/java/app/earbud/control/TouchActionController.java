/*
 * Drives four list preferences for earbud touch gestures, chosen by variant: 0 and 1 are slide on
 * the left and right ear, and 2 and 3 are triple press on the left and right. Each constructor
 * fills valueLabels, a map from list value to display label. updateState turns the stored settings
 * into a list value and summary. onPreferenceChange merges the new choice with the other ear's
 * current setting, sends it asynchronously to the device by address, updates settings and the
 * list, and reports page status. The two slide variants share one volume-adjust integer, while
 * triple press sends both ears' values together.
 */
package app.earbud.control;

import android.bluetooth.BluetoothDevice;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.LogJoiner;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import app.database.schema.TypedDelegate;
import app.earbud3.EarUtils;
import logging.LogHelper;
import logutil.TwsLogUtils;
import thirdapp.PackageMonitor;
import app.database.AnimationHost;
import vipc.helper.VipcHelper2;
import app.wrapper.DelegateHost;

import java.util.HashMap;

//耳机滑动与三击触控动作控制器
public final class TouchActionController extends AbstractPrefController {
    /**
     * Maps list values to the labels used for every summary; a lookup miss gives a null summary.
     */
    public final HashMap valueLabels;
    /**
     * Picks the key, the value mapping and the request used by every method; it is set once in the
     * constructor.
     */
    public final int variant;

    // 滑动调节音量的构造器：variant 0 为左耳，1 为右耳
    public TouchActionController(FragmentActivity context, EarbudSettings settings, EarbudStatus earbudStatus,
                                 BluetoothDevice device, int variant) {
        // Slide constructor: the labels come from fixed string-array resources.
        super(context, settings, earbudStatus, device);
        this.variant = variant;
        // Each branch pairs keys[i] with values[i], so the label array needs at least as many
        // entries as the key array. Variant 1 reads its own key array and every other variant
        // reads the default one, with the same labels.
        switch (variant) {
            case 1:
                this.valueLabels = new HashMap();
                if (valueLabels.size() == 0) {
                    String[] keys = context.getResources().getStringArray(2130903095);
                    String[] values = context.getResources().getStringArray(2130903094);
                    for (int i = 0; i < keys.length; i++) {
                        valueLabels.put(keys[i], values[i]);
                    }
                }
                return;
            default:
                this.valueLabels = new HashMap();
                if (valueLabels.size() == 0) {
                    String[] keys = context.getResources().getStringArray(2130903093);
                    String[] values = context.getResources().getStringArray(2130903094);
                    for (int i = 0; i < keys.length; i++) {
                        valueLabels.put(keys[i], values[i]);
                    }
                }
                return;
        }
    }

    // 三击动作的构造器：variant 2 为左耳，3 为右耳
    public TouchActionController(FragmentActivity context, EarbudSettings settings,
                                 EarbudStatus earbudStatus, BluetoothDevice device, boolean isNotCebrano,
                                 int productIndex, int variant) {
        // Triple-press constructor: the labels come from the object returned for productIndex and
        // isNotCebrano.
        super(context, settings, earbudStatus, device);
        this.variant = variant;
        // Variant 3 keys the labels by getRightValues and every other variant by getLeftValues.
        // The loop runs over the labels, so the key array must be at least that long, and either
        // array being null leaves the map empty.
        switch (variant) {
            case 3:
                this.valueLabels = new HashMap();
                AnimationHost adapter = com.bumptech.glide.CommonUtilsAliases.K(productIndex, context, isNotCebrano);
                String[] values = adapter.getValues();
                String[] keys = adapter.getRightValues();
                if (values != null && keys != null) {
                    for (int i = 0; i < values.length; i++) {
                        valueLabels.put(keys[i], values[i]);
                    }
                }
                return;
            default:
                this.valueLabels = new HashMap();
                AnimationHost defaultAdapter = com.bumptech.glide.CommonUtilsAliases.K(productIndex, context, isNotCebrano);
                String[] defaultValues = defaultAdapter.getValues();
                String[] defaultKeys = defaultAdapter.getLeftValues();
                if (defaultValues != null && defaultKeys != null) {
                    for (int i = 0; i < defaultValues.length; i++) {
                        valueLabels.put(defaultKeys[i], defaultValues[i]);
                    }
                }
                return;
        }
    }

    @Override
    public final String getKey2() {

        // Any variant above 2 falls through to the right-ear triple-press key.
        switch (this.variant) {
            case 0:
                return "slide_left_ear";
            case 1:
                return "slide_right_ear";
            case 2:
                return "triple_press_left_ear";
            default:
                return "triple_press_right_ear";
        }
    }

    @Override
    public boolean isAvailable() {
        // Every branch ends in false, because the base method returns false after logging;
        // variants 0 and 1 call it only for its log line.
        switch (this.variant) {
            case 0:
                super.isAvailable();
                break;
            case 1:
                super.isAvailable();
                break;
            default:
                return super.isAvailable();
        }
        return false;
    }

    @Override
    public final void updateState(EarbudSettings settings) {

        switch (this.variant) {
            case 0:
                if (settings != null) {
                    this.settings = settings;
                }
                // Settings are stored before this check, so they are kept even when no list
                // preference is bound yet.
                if (preference == null || !(preference instanceof ListPreference)) {
                    return;
                }
                try {
                    // Null stored settings throw here; the catch logs it and leaves the list
                    // unchanged.
                    int level = this.settings.getVolumeAdjustConfig();
                    TwsLogUtils.logDebug("com.vivo.tws.touch.controller.SlideLeftEarController",
                            "updateState slide_left_ear : " + level);
                    String result = "0";
                    // Only the left part of the shared value is shown: levels 1 and 3 give "1",
                    // levels 0 and 2 give "0", and any other level sets null as both value and
                    // label.
                    switch (level) {
                        case 0:
                            break;
                        case 1:
                            result = "1";
                            break;
                        case 2:
                            break;
                        case 3:
                            result = "1";
                            break;
                        default:
                            result = null;
                            break;
                    }
                    ((ListPreference) preference).setValue(result);
                    // The summary uses the same string as the list value, so a label must exist
                    // under that key in valueLabels.
                    preference.setSummary((CharSequence) valueLabels.get(result));
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(
                            "com.vivo.tws.touch.controller.SlideLeftEarController",
                            "slideLeftEarConf failed", e);
                }
                return;
            case 1:
                if (settings != null) {
                    this.settings = settings;
                }
                if (preference == null || !(preference instanceof ListPreference)) {
                    return;
                }
                try {
                    int level = this.settings.getVolumeAdjustConfig();
                    TwsLogUtils.logDebug("com.vivo.tws.touch.controller.SlideRightEarController",
                            "updateState slide_right_ear : " + level);
                    String result = "0";
                    // The right part shows as "2" for levels 2 and 3 and as "0" for levels 0 and
                    // 1; for example, level 3 shows "1" on the left list and "2" here.
                    switch (level) {
                        case 0:
                            result = "0";
                            break;
                        case 1:
                            result = "0";
                            break;
                        case 2:
                            result = "2";
                            break;
                        case 3:
                            result = "2";
                            break;
                        default:
                            result = null;
                            break;
                    }
                    ((ListPreference) preference).setValue(result);
                    preference.setSummary((CharSequence) valueLabels.get(result));
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(
                            "com.vivo.tws.touch.controller.SlideRightEarController",
                            "updateState slideRightEarConf failed", e);
                }
                return;
            case 2:
                HashMap labels = valueLabels;
                if (settings != null) {
                    this.settings = settings;
                    this.settings.setTriplePressLeft(settings.getTriplePressLeft());
                    this.settings.setTriplePressRight(settings.getTriplePressRight());
                }
                if (preference == null || !(preference instanceof ListPreference)) {
                    return;
                }
                try {
                    // Left and right triple press are stored as separate values, unlike the single
                    // integer shared by both slides.
                    int left = this.settings.getTriplePressLeft();
                    TwsLogUtils.logDebug("TripleClickLeftController",
                            "triple_press_left : " + left);
                    String key = Integer.toString(left);
                    // A value with no label falls back to key 255, so a summary appears only if
                    // 255 has a label too.
                    if (!labels.containsKey(key)) {
                        key = Integer.toString(255);
                    }
                    ((ListPreference) preference).setValue(key);
                    preference.setSummary((CharSequence) labels.get(key));
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("TripleClickLeftController",
                            "mTriplePressLeft failed", e);
                }
                return;
            default:
                HashMap rightLabels = valueLabels;
                if (settings != null) {
                    this.settings = settings;
                    this.settings.setTriplePressLeft(settings.getTriplePressLeft());
                    this.settings.setTriplePressRight(settings.getTriplePressRight());
                }
                if (preference == null || !(preference instanceof ListPreference)) {
                    return;
                }
                try {
                    int right = this.settings.getTriplePressRight();
                    TwsLogUtils.logDebug("TripleClickRightController",
                            "get triple_press_right : " + right);
                    String rightKey = Integer.toString(right);
                    // The right ear uses the same fallback to 255.
                    if (!rightLabels.containsKey(rightKey)) {
                        rightKey = Integer.toString(255);
                    }
                    ((ListPreference) preference).setValue(rightKey);
                    preference.setSummary((CharSequence) rightLabels.get(rightKey));
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("TripleClickRightController",
                            "triple_press_right failed", e);
                }
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        String strVal;
        switch (this.variant) {
            case 0:
                // handled is set before the key check, so a refused change still marks it.
                handled = true;
                if (!"slide_left_ear".equals(preference.getKey())) {
                    return false;
                }
                // right keeps the right ear's part of the shared value: 2 when the old level is 2
                // or 3, otherwise 0. A failed read also leaves 0.
                int right = 0;
                try {
                    int left = this.settings.getVolumeAdjustConfig();
                    TwsLogUtils.logDebug("com.vivo.tws.touch.controller.SlideLeftEarController",
                            "onPreferenceChange slide_left_ear" +
                                    " oldValue : "
                                    + left + " , right : 0");
                    switch (left) {
                        case 0:
                            break;
                        case 1:
                            break;
                        case 2:
                            right = 2;
                            break;
                        case 3:
                            right = 2;
                            break;
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(
                            "com.vivo.tws.touch.controller.SlideLeftEarController",
                            "onPreferenceChange first", e);
                }
                strVal = (String) value;
                // The stored settings change before the device answers, so the next updateState
                // already reads the merged value.
                if (this.settings != null) {
                    try {
                        // Worked case: old level 2 and a pick of "1" give 1 + 2 = 3, so the right
                        // ear's part survives.
                        this.settings.setVolumeAdjustConfig(Integer.parseInt(strVal) + right);
                    } catch (Exception e2) {
                        TwsLogUtils.logErrorWithThrowable(
                                "com.vivo.tws.touch.controller.SlideLeftEarController",
                                "onPreferenceChange", e2);
                    }
                }
                TwsLogUtils.logDebug("com.vivo.tws.touch.controller.SlideLeftEarController",
                        "try set slide_left_ear : " + strVal + " , right : " + right);
                try {
                    // The same merged value goes to the device as a string. The callback gets the
                    // chosen string, the kept part and 1 for the left ear. A null device or a
                    // non-numeric value is caught and logged.
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature",
                            "set_volume_adjust", this.device.getAddress(),
                            String.valueOf(Integer.parseInt(strVal) + right)),
                            new PackageMonitor(this, strVal, right, 1));
                } catch (Exception e3) {
                    TwsLogUtils.logErrorWithThrowable(
                            "com.vivo.tws.touch.controller.SlideLeftEarController",
                            "onPreferenceChange second", e3);
                }
                ((ListPreference) preference).setValue(strVal);
                // The list value and summary take the choice even when the request failed; the
                // ListPreference cast just before depends only on the key check.
                preference.setSummary((CharSequence) valueLabels.get(strVal));
                // Code 14 is kept in pendingMessage and reported with the chosen label; the right
                // ear uses 15.
                this.pendingMessage = 14;
                EarUtils.reportPageStatus(this.earInfo, this.sourceId, this.pendingMessage, -1,
                        (String) valueLabels.get(strVal));
                return true;
            case 1:
                handled = true;
                if (!"slide_right_ear".equals(preference.getKey())) {
                    return false;
                }
                // left2 keeps the left ear's part: 1 when the old level is 1 or 3, otherwise 0.
                int left2 = 0;
                try {
                    int volumeConfig = this.settings.getVolumeAdjustConfig();
                    switch (volumeConfig) {
                        case 0:
                            break;
                        case 1:
                            left2 = 1;
                            break;
                        case 2:
                            break;
                        case 3:
                            left2 = 1;
                            break;
                    }
                } catch (Exception e4) {
                    TwsLogUtils.logErrorWithThrowable(
                            "com.vivo.tws.touch.controller.SlideRightEarController",
                            "onPreferenceChange first", e4);
                }
                String rightValue = (String) value;
                if (this.settings != null) {
                    try {
                        // Example: old level 1 and a pick of "2" store 2 + 1 = 3, so the left part
                        // survives.
                        this.settings.setVolumeAdjustConfig(Integer.parseInt(rightValue) + left2);
                    } catch (Exception e5) {
                        TwsLogUtils.logErrorWithThrowable(
                                "com.vivo.tws.touch.controller.SlideRightEarController",
                                "onPreferenceChange", e5);
                    }
                }
                TwsLogUtils.logDebug("com.vivo.tws.touch.controller.SlideRightEarController",
                        "try set slide_right_ear : " + rightValue + " , left : " + left2);
                try {
                    // The callback gets the choice, the kept part and 2 for the right ear.
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature",
                            "set_volume_adjust", this.device.getAddress(),
                            String.valueOf(Integer.parseInt(rightValue) + left2)),
                            new PackageMonitor(this, rightValue, left2, 2));
                } catch (Exception e6) {
                    TwsLogUtils.logErrorWithThrowable(
                            "com.vivo.tws.touch.controller.SlideRightEarController",
                            "onPreferenceChange second", e6);
                }
                ((ListPreference) preference).setValue(rightValue);
                preference.setSummary((CharSequence) valueLabels.get(rightValue));
                this.pendingMessage = 15;
                EarUtils.reportPageStatus(this.earInfo, this.sourceId, this.pendingMessage, -1,
                        (String) valueLabels.get(rightValue));
                return true;

            case 2:
                handled = true;
                // Triple press also checks the type, so a non-list preference returns false
                // instead of failing the cast.
                if (!"triple_press_left_ear".equals(preference.getKey())
                        || !(preference instanceof ListPreference)) {
                    return false;
                }
                strVal = (String) value;
                StringBuilder builder = StringUtils2.buildMessage("try set triple_press_left : ",
                        strVal, ", ");
                LogHelper.appendAndLog(builder, (String) valueLabels.get(strVal),
                        "TripleClickLeftController");
                try {
                    // The request carries both ears as "left,right"; for example, choosing 4 while
                    // the right value is 2 sends "4,2". Any exception here skips the settings
                    // update, but the list still changes below.
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature",
                            "set_triple_press", this.device.getAddress(),
                            strVal + "," + this.settings.getTriplePressRight()),
                            new DelegateHost(7, this));
                    this.settings.setTriplePressLeft(Integer.parseInt(strVal));
                } catch (Exception e7) {
                    TwsLogUtils.logError("TripleClickLeftController",
                            "set failed triple_click_left : " + strVal);
                }
                ((ListPreference) preference).setValue(strVal);
                preference.setSummary((CharSequence) valueLabels.get(strVal));
                // Reported with source 1 and code 17; the right ear uses 18.
                EarUtils.reportPageStatus(this.earInfo, 1, 17, -1,
                        (String) valueLabels.get(strVal));
                return true;
            default:
                handled = true;
                if (!"triple_press_right_ear".equals(preference.getKey())
                        || !(preference instanceof ListPreference)) {
                    return false;
                }
                strVal = (String) value;
                LogJoiner.u("try set triple_press_right : ", strVal,
                        "TripleClickRightController");
                try {
                    // The right ear sends the stored left value first, so a left value of 4 and a
                    // pick of 2 send "4,2".
                    VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature",
                            "set_triple_press", this.device.getAddress(),
                            this.settings.getTriplePressLeft() + "," + strVal),
                            new TypedDelegate(6, this));
                    this.settings.setTriplePressRight(Integer.parseInt(strVal));
                } catch (Exception e8) {
                    TwsLogUtils.logError("TripleClickRightController",
                            "set failed triple_click_left : " + strVal);
                }
                ((ListPreference) preference).setValue(strVal);
                preference.setSummary((CharSequence) valueLabels.get(strVal));
                EarUtils.reportPageStatus(this.earInfo, 1, 18, -1,
                        (String) valueLabels.get(strVal));
                return true;
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Clicks are never consumed; each variant acts only through onPreferenceChange.
        return false;
    }


}
