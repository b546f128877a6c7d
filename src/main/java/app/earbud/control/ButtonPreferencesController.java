/*
 * Maps a set of switch preferences onto bits of one integer mask, the quick operation button
 * value, and sends that mask to the earbud whenever a switch changes. displayPreference looks the
 * switches up by key once, ticks them from the settings through updateState and registers the
 * controller as their change and click listener. updateSettings and updateState reload the button
 * id and the mask from EarbudSettings and tick each switch whose bit is set. onPreferenceChange
 * flips the matching bit, sends "button,mask" through VipcHelper2 and reports the change with
 * EarUtils. Several switches share one bit, so after the next updateState they show the same
 * state.
 */
package app.earbud.control;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import androidx.preference.LogJoiner;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.ui.base.widget.TWSSwitchButtonPreference;

import java.util.ArrayList;
import java.util.Iterator;

import app.earbud3.EarUtils;
import app.cyrotia.LocalSkillHandler;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

public final class ButtonPreferencesController extends AbstractPrefController {

    /**
     * Button id sent ahead of the mask in the request string; only updateState sets it, and only
     * from non-null settings.
     */
    public int quickOperationButton;
    /**
     * Bit mask of enabled actions; this class reads and writes bits 1, 2, 4, 8 and 0x20.
     * onPreferenceChange edits it in place before sending, so it can differ from the stored
     * settings until updateSettings or updateState reloads it.
     */
    public int quickOperationButtonValue;
    /**
     * Switches that get this controller as listener; it also marks displayPreference as done,
     * since it stays null until the first call with a non-null screen.
     */
    public ArrayList preferences;
    public SwitchPreference audioPlayPref;
    public SwitchPreference callingAnswerPref;
    public SwitchPreference refuseCallingDoublePressPref;
    public SwitchPreference refuseCallingPref;
    public SwitchPreference keyPhotographPref;
    public SwitchPreference callRecordingTriplePref;
    public SwitchPreference touchClickPowerPref;
    public SwitchPreference doubleClickWithCallingPref;
    public SwitchPreference tripleClickWithCallingPref;

    public ButtonPreferencesController(Context context, EarbudSettings earbudSettings, EarbudStatus earbudStatus, BluetoothDevice bluetoothDevice) {
        super(context, earbudSettings, earbudStatus, bluetoothDevice);
    }

    /**
     * Returning false leaves the click unconsumed, so normal preference handling goes on; switch
     * toggles reach this controller through onPreferenceChange.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public void displayPreference(PreferenceScreen preferenceScreen, EarbudSettings earbudSettings) {
        super.displayPreference(preferenceScreen, earbudSettings);
        // Runs once per controller: a null screen leaves everything unset so a later call can
        // still do the setup, and once the list exists further calls do nothing.
        if (preferenceScreen != null && this.preferences == null) {
            this.preferences = new ArrayList();
            // findPreference gives null for a key that is not on the screen; updateState and the
            // listener loop below skip null switches.
            this.audioPlayPref = (SwitchPreference) preferenceScreen.findPreference("audio_play_or_stop");
            this.callingAnswerPref = (SwitchPreference) preferenceScreen.findPreference("calling_answer_or_hangup");
            this.refuseCallingDoublePressPref = (SwitchPreference) preferenceScreen.findPreference("refuse_calling_double_press");
            this.refuseCallingPref = (SwitchPreference) preferenceScreen.findPreference("refuse_calling");
            this.keyPhotographPref = (SwitchPreference) preferenceScreen.findPreference("key_photograph");
            this.callRecordingTriplePref = (SwitchPreference) preferenceScreen.findPreference("call_recording_triple");
            this.callRecordingTriplePref = (SwitchPreference) preferenceScreen.findPreference("call_recording_triple");
            this.touchClickPowerPref = (SwitchPreference) preferenceScreen.findPreference("touch_click_power_click_without_calling");
            this.doubleClickWithCallingPref = (SwitchPreference) preferenceScreen.findPreference("double_click_with_calling");
            this.tripleClickWithCallingPref = (SwitchPreference) preferenceScreen.findPreference("triple_click_with_calling");
            TwsLogUtils.logDebug("ButtonPreferencesController", "DSH_displayPreference, mCallRecordingPrf = " + this.callRecordingTriplePref);
            // Ticks the switches from non-null earbudSettings, or from the mask already held;
            // nothing is sent to the earbud here.
            this.updateState(earbudSettings);
            this.preferences.add(this.audioPlayPref);
            this.preferences.add(this.callingAnswerPref);
            this.preferences.add(this.refuseCallingDoublePressPref);
            this.preferences.add(this.refuseCallingPref);
            // The photograph switch joins the list, and so gets listeners, only if it exists and
            // is visible at this point; a hidden one is still ticked by updateState.
            if (this.keyPhotographPref != null && this.keyPhotographPref.isVisible()) {
                this.preferences.add(this.keyPhotographPref);
            }
            this.preferences.add(this.callRecordingTriplePref);
            this.preferences.add(this.touchClickPowerPref);
            this.preferences.add(this.doubleClickWithCallingPref);
            this.preferences.add(this.tripleClickWithCallingPref);
            // Null entries for keys missing from the screen are in the list too, so the loop
            // checks each one before attaching listeners.
            if (this.preferences.size() > 0) {
                Iterator iterator = this.preferences.iterator();

                while (iterator.hasNext()) {
                    Preference pref = (Preference) iterator.next();
                    if (pref != null) {
                        pref.setOnPreferenceChangeListener(this);
                        pref.setOnPreferenceClickListener(this);
                    }
                }
            }
        }
    }

    /**
     * With null settings the stored settings are kept and nothing else happens; otherwise they are
     * stored and updateState reloads the button id and mask from them and reticks every switch.
     */
    @Override
    public void updateSettings(EarbudSettings earbudSettings) {
        if (earbudSettings != null) {
            this.settings = earbudSettings;
        }

        if ((this.settings != null) && (earbudSettings != null)) {
            this.quickOperationButtonValue = this.settings.getQuickOperationButtonValue();
            this.updateState(earbudSettings);
        }

    }

    /**
     * Null settings reticks the switches from the mask already held, which keeps local edits made
     * by onPreferenceChange. Example: mask 0x26 ticks audio play and touch click power (bit 4),
     * calling answer and double click with calling (bit 2) and key photograph (0x20), and clears
     * refuse calling, triple click with calling and call recording.
     */
    @Override
    public void updateState(EarbudSettings earbudSettings) {
        if (earbudSettings != null) {
            this.quickOperationButton = earbudSettings.getQuickOperationButton();
            this.quickOperationButtonValue = earbudSettings.getQuickOperationButtonValue();
        }

        if (this.audioPlayPref != null) {
            this.audioPlayPref.setChecked((this.quickOperationButtonValue & 4) > 0);
        }
        LogJoiner.q(new StringBuilder("(mQuickOperationButtonValue & Constant.VALUE_CALLING_ANSWER_OR_HANGUP) > 0)"),
                (this.quickOperationButtonValue & 2) > 0, "ButtonPreferencesController");
        if (this.callingAnswerPref != null) {
            this.callingAnswerPref.setChecked((this.quickOperationButtonValue & 2) > 0);
        }

        if (this.refuseCallingDoublePressPref != null) {
            // This key has two meanings: when its title equals the string resource it shows bit 2,
            // as onPreferenceChange treats it, otherwise bit 1. With mask 0x26 it is ticked only
            // in the first case.
            int which = 1;
            if (TextUtils.equals(this.context.getString(2131820717), this.refuseCallingDoublePressPref.getTitle())) {
                which = 2;
            }

            this.refuseCallingDoublePressPref.setChecked((which & this.quickOperationButtonValue) > 0);
        }
        if (this.refuseCallingPref != null) {
            this.refuseCallingPref.setChecked((this.quickOperationButtonValue & 1) > 0);
        }
        if (this.callRecordingTriplePref != null) {
            this.callRecordingTriplePref.setChecked((this.quickOperationButtonValue & 8) > 0);
        }
        if (this.keyPhotographPref != null) {
            this.keyPhotographPref.setChecked((this.quickOperationButtonValue & 0x20) > 0);
        }
        if (this.touchClickPowerPref != null) {
            this.touchClickPowerPref.setChecked((this.quickOperationButtonValue & 4) > 0);
        }
        if (this.doubleClickWithCallingPref != null) {
            this.doubleClickWithCallingPref.setChecked((this.quickOperationButtonValue & 2) > 0);
        }

        if (this.tripleClickWithCallingPref != null) {
            this.tripleClickWithCallingPref.setChecked((this.quickOperationButtonValue & 1) > 0);
        }

    }

    @Override
    public String getKey2() {
        return null;
    }

    /**
     * The superclass result is discarded; this controller always reports false.
     */
    @Override
    public boolean isAvailable() {
        super.isAvailable();
        return false;
    }

    /**
     * Expects o to be a Boolean. A preference that is neither switch type is refused with false;
     * for the rest the mask is edited, sent and reported, and true is returned even if sending
     * threw, so the switch keeps its new state.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        this.handled = true;
        if (!(preference instanceof SwitchPreference) && !(preference instanceof TWSSwitchButtonPreference)) {
            return false;
        } else {
            String key = preference.getKey();
            int which = 0;
            boolean value = ((Boolean) o).booleanValue();
            // State passed to the report: 0 when switched on, 1 when switched off.
            this.state = value ? 0 : 1;
            TwsLogUtils.logDebug("ButtonPreferencesController", "try set Key: " + key + " value: " + value);
            // A key not listed below leaves the mask unchanged, but the mask is still sent and the
            // report still made.
            switch (key) {
                case "call_recording_triple":
                    // Each case adds or removes its bit only when the switch and the bit disagree,
                    // so repeating a value changes nothing. Example with mask 6 and bit 8:
                    // switching on gives which 8 and mask 14; switching on again finds bit 8 set,
                    // which stays 0, and the mask stays 14.
                    if ((this.quickOperationButtonValue & 8) > 0) {
                        if (!value) {
                            which = 8;
                        }

                        this.quickOperationButtonValue -= which;
                    } else {
                        if (value) {
                            which = 8;
                        }

                        this.quickOperationButtonValue += which;
                    }
                    break;
                case "refuse_calling":
                case "triple_click_with_calling":
                case "refuse_calling_double_press":
                    // Same title test as updateState: a matching title edits bit 2 with report
                    // code 10, any other title edits bit 1.
                    boolean calling = TextUtils.equals(this.context.getString(2131820717), preference.getTitle());
                    if (calling) {
                        this.pendingMessage = 10;
                        if ((this.quickOperationButtonValue & 2) > 0) {
                            if (!value) {
                                which = 2;
                            }

                            this.quickOperationButtonValue -= which;
                        } else {
                            if (value) {
                                which = 2;
                            }

                            this.quickOperationButtonValue += which;
                        }
                    } else {
                        // Report code 5 for the double press key and 13 for refuse_calling; triple
                        // click then overrides the 13 with 25.
                        if ("refuse_calling_double_press".equals(key)) {
                            this.pendingMessage = 5;
                        } else {
                            this.pendingMessage = 13;
                        }

                        if ("triple_click_with_calling".equals(key)) {
                            this.pendingMessage = 25;
                        }

                        if ((this.quickOperationButtonValue & 1) > 0) {
                            if (!value) {
                                which = 1;
                            }

                            this.quickOperationButtonValue -= which;
                        } else {
                            if (value) {
                                which = 1;
                            }

                            this.quickOperationButtonValue += which;
                        }
                    }
                    break;
                case "double_click_with_calling":
                case "calling_answer_or_hangup":
                    // Both keys edit bit 2; report code 24 for the double click key, 2 for calling
                    // answer.
                    this.pendingMessage = 2;
                    if ("double_click_with_calling".equals(key)) {
                        this.pendingMessage = 24;
                    }

                    if ((this.quickOperationButtonValue & 2) > 0) {
                        if (!value) {
                            which = 2;
                        }

                        this.quickOperationButtonValue -= which;
                    } else {
                        if (value) {
                            which = 2;
                        }

                        this.quickOperationButtonValue += which;
                    }
                    break;
                case "audio_play_or_stop":
                case "touch_click_power_click_without_calling":
                    // Both keys edit bit 4; report code 21 for the touch click key, 1 for audio
                    // play.
                    this.pendingMessage = 1;
                    if ("touch_click_power_click_without_calling".equals(key)) {
                        this.pendingMessage = 21;
                    }

                    if ((this.quickOperationButtonValue & 4) > 0) {
                        if (!value) {
                            which = 4;
                        }

                        this.quickOperationButtonValue -= which;
                    } else {
                        if (value) {
                            which = 4;
                        }

                        this.quickOperationButtonValue += which;
                    }
                    break;
                // Edits bit 0x20 only; the report code is left as it was.
                case "key_photograph":
                    if ((this.quickOperationButtonValue & 0x20) > 0) {
                        if (!value) {
                            which = 32;
                        }

                        this.quickOperationButtonValue -= which;
                    } else {
                        if (value) {
                            which = 32;
                        }

                        this.quickOperationButtonValue += which;
                    }
                    break;
                default:
                    break;
            }

            TwsLogUtils.logDebug("ButtonPreferencesController", "try set mQuickOperationButton: " + this.quickOperationButton + " : " + this.quickOperationButtonValue);
            // Request value is button id and mask joined by a comma, e.g. button 3 and mask 6 give
            // "3,6".
            String value1 = this.quickOperationButton + "," + this.quickOperationButtonValue;

            // A failure building or sending the request is only logged; the report below is still
            // made and true returned.
            try {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_touch_operation_button", device.getAddress(), value1), new LocalSkillHandler(9));
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("ButtonPreferencesController", "set failed ButtonPreferencesController", e);
            }

            EarUtils.reportPageStatus(this.earInfo, this.sourceId, this.pendingMessage, this.state, (String) null);
            return true;
        }
    }
}
