/*
 * Keeps an earphone settings screen in step with the earphone state held by a presenter and with
 * the Bluetooth link. The host fills the nullable preference and category fields. initData then
 * copies the presenter bean's switch values, hearing-protection data and LE Audio recording mode
 * into those preferences, and ends by refreshing the feature switch. Later calls adjust parts of
 * the screen: enabling shown preferences by connection state, adding or removing categories, and
 * changing single switches as values arrive. Several update methods log and return when their
 * preference or the presenter field is null; others assert with !! that every field they touch is
 * already set.
 */
package earphone.settings

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import androidx.media3.exoplayer.SwitchingListener
import androidx.preference.LogJoiner
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import com.vivo.commonbase.bean.EarbudFeatures
import com.vivo.tws.settings.home.widget.CommonListPreference
import com.vivo.tws.settings.moreset.view.RecommendPreference
import com.vivo.tws.widget.HearingProtectPreference
import com.vivo.ui.base.wrapper.WrapperSwitchPreference
import app.compat.TwsCompatUtils
import app.compat.ViewUtils
import app.bluetooth4.BluetoothConnectionManager
import app.bluetooth4.ConnectionState
import app.theme.download.EarInfoCallback
import earphone.settings2.EarphoneSettingFragment
import logformat.LogConcat
import logutil.TwsLogUtils
import app.earphone.presenter.EarphoneSetPresenter

/**
 * The helper creates no preference itself; every field below is assigned from outside. Any method
 * that reaches one through !! throws if that assignment has not happened yet.
 */
class EarphoneSetPreferenceHelper(val host: EarphoneSettingFragment) {

    @JvmField var earphoneCategory: PreferenceCategory? = null
    @JvmField var settingsCategory: PreferenceCategory? = null
    @JvmField var monitorCategory: PreferenceCategory? = null
    @JvmField var recommendCategory: PreferenceCategory? = null
    @JvmField var wearMonitorPreference: SwitchPreference? = null
    @JvmField var noiseAntiWindPreference: SwitchPreference? = null
    @JvmField var recordingModePreference: CommonListPreference? = null
    @JvmField var translationModePreference: PreferenceScreen? = null
    @JvmField var ktvPreference: PreferenceScreen? = null
    @JvmField var smartUnlockPreference: PreferenceScreen? = null
    @JvmField var featureSwitchPreference: SwitchPreference? = null
    @JvmField var translationCategory: PreferenceCategory? = null
    @JvmField var extraCategory: PreferenceCategory? = null
    @JvmField
    var recommendPreference: RecommendPreference? = null
    @JvmField var earphoneFitTestPreference: PreferenceScreen? = null
    @JvmField var dalvaRiaSoundPreference: PreferenceScreen? = null
    @JvmField var deviceListCategory: PreferenceCategory? = null
    @JvmField var hearingProtectPreference: HearingProtectPreference? = null
    @JvmField var dropReminderPreference: SwitchPreference? = null
    @JvmField var wearCategory: PreferenceCategory? = null
    @JvmField
    var singleEarAncPreference: WrapperSwitchPreference? = null
    @JvmField var supportTranslationMode = false
    @JvmField var supportSmartUnlock = false
    @JvmField
    var presenter: EarphoneSetPresenter? = null
    @JvmField var screen: PreferenceScreen? = null
    @JvmField var supportFitTest: Boolean = false

    @JvmField
    val observer = SwitchingListener(24, this)

    /**
     * Applies the bean in a fixed order: the wear-monitor and anti-wind switches, then single-ear
     * ANC and hearing protection when the bean has settings, a device and a feature bean. After
     * that come the drop reminder, the recording mode on LE Audio setups, and last the feature
     * switch.
     */
    fun initData(presenter: EarphoneSetPresenter) {
        val earphoneSetBean = presenter.earphoneSetBean
        if (earphoneSetBean != null) {
            updateWearMonitorPreference(earphoneSetBean.wearMonitorSwitch)
            updateNoiseAntiWindPreference(earphoneSetBean.noiseAntiWindSwitch)
            val settings = earphoneSetBean.earbudSettings
            if (settings != null) {
                // Only a value of 1 turns the switch on; 0 or any other number leaves it off.
                val enabled = settings.getSingleEarANCSwitch() == 1
                if (singleEarAncPreference != null) {
                    singleEarAncPreference!!.n0(enabled)
                    singleEarAncPreference!!.a0()
                }
                val device = earphoneSetBean.device
                if (device != null) {
                    val featureBean = earphoneSetBean.feature
                    if (featureBean != null) {
                        var version = 0
                        val features: EarbudFeatures? = earphoneSetBean.earFeatures
                        // Without earbud features, the hearing-protection version is read straight
                        // from the feature bean; with them, it is looked up by id against that
                        // same bean.
                        if (features == null) {
                            version = featureBean.getHearingProtection()
                        } else {
                            // 18 is the feature id of hearing protection
                            version = features.getVersionByIdAndConfig(18, featureBean)
                        }
                        // Asserted non-null, so the hearing-protect preference must be set
                        // whenever the bean carries settings, a device and a feature bean.
                        hearingProtectPreference!!.setHearingData(
                            device,
                            version,
                            settings.isHearingSwitchOpen(),
                            settings.getHearingNoticeSound(),
                            host
                        )
                    }
                }
            }
        }

        // Takes the parameter rather than the field, so the drop reminder can update even before
        // the presenter field is assigned.
        updateDropReminderPreference(presenter)
        // The recording mode is handled only when both the phone and the bound device support LE
        // Audio; every other case just logs that there is no recording mode.
        if (TwsCompatUtils.isPhoneSupportLeAudio() && TwsCompatUtils.isLeAudioDevice(earphoneSetBean!!.device)) {
            if (recordingModePreference != null) {
                val context: Context? = host.getContext()
                if (context != null) {
                    var value: String? = null
                    val mode: Int
                    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // Reads the current mode from the audio system as a parameter string; an empty
                    // reply goes straight to the first-item branch further down.
                    var deviceRecord = audioManager.getParameters("TWS_RECORDING_MODE")
                    if (!TextUtils.isEmpty(deviceRecord)) {
                        TwsLogUtils.logDebug(
                            TAG,
                            "preview recording mode pair: $deviceRecord"
                        )
                        // the reply has the form key=value
                        val mode = deviceRecord.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        // A reply without '=' splits into a single piece, so value stays null and
                        // the first-item branch runs. For example, a reply ending in "=2" gives
                        // value "2".
                        if (mode.size > 1) {
                            value = mode[1]
                        }
                    }
                    val entryValues = recordingModePreference!!.getEntryValues()
                    val entries = recordingModePreference!!.getEntries()

                    if (!TextUtils.isEmpty(value)) {
                        LogJoiner.u("preview mode split: ", value, TAG)
                        // Stays -1 when parsing fails, which routes the value to the default
                        // branch. For example, "2" becomes index 1, while "x" stays -1.
                        var recording: Int = -1
                        try {
                            // the reported mode starts at 1, the list index at 0
                            recording = (value!!.toInt()) - 1
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable(
                                TAG,
                                "the recording mode is not a integer!", e
                            )
                        }
                        // Only list indexes 0, 1 and 2 are kept. A reported 0 gives -1 and a
                        // reported 4 gives 3; both fall back to index 0 and write the first entry
                        // value back as the mode.
                        if (recording < 3 && recording >= 0) {
                            mode = recording
                        } else {
                            mode = 0
                            // The write-back needs at least three entry values and a non-null
                            // first one. Without them, nothing is sent, yet the summary below
                            // still shows entry 0.
                            if (entryValues != null && entryValues.size >= 3 && entryValues[0] != null) {
                                TwsLogUtils.logDebug(
                                    TAG,
                                    "set default recording mode to audio: " + entryValues[mode]
                                )
                                audioManager.setParameters("TWS_RECORDING_MODE=" + entryValues[mode])
                                if (TwsCompatUtils.isLeAudioDevice(earphoneSetBean.device)) {
                                    TwsCompatUtils.isPhoneSupportLeAudio()
                                }
                            }
                        }

                        // Fewer than three entries would not cover the index chosen above, so
                        // summary and selection are then left as they were.
                        if (entries != null && entries.size >= 3) {
                            recordingModePreference!!.setSummary(entries[mode])
                            recordingModePreference!!.setValueIndex(mode)
                        }
                    } else {

                        // With no readable mode, the first entry is shown and, when enough entry
                        // values exist, the first value is pushed to the audio system as the mode.
                        TwsLogUtils.logDebug(
                            TAG,
                            "do not found preview recording mode, set the first item"
                        )
                        if (entries != null && entries.size >= 3 && entries[0] != null) {
                            recordingModePreference!!.setSummary(entries[0])
                            recordingModePreference!!.setValueIndex(0)

                        }
                        if (entryValues != null && entryValues.size >= 3 && entryValues[0] != null) {
                            TwsLogUtils.logDebug(
                                TAG,
                                "set default recording mode: " + entryValues[0]
                            )
                            audioManager.setParameters(
                                "TWS_RECORDING_MODE=" +
                                        entryValues[0]
                            )
                            if (TwsCompatUtils.isLeAudioDevice(earphoneSetBean.device)) {
                                TwsCompatUtils.isPhoneSupportLeAudio()
                            }
                        }
                    }
                }
            }
        } else {
            TwsLogUtils.logDebug(TAG, "initRecordingMode: not support le audio,has not record_Mode")
        }

        // Runs at the end of every path through initData. It asserts that the feature switch, the
        // presenter field and its anotherHelper are all set.
        refreshSwitchPreference()
    }


    /**
     * A dongle connection removes the wear-monitor switch from settingsCategory; otherwise the
     * switch is added back. The presenter field is only checked, not used, but it must be set for
     * either change to happen.
     */
    fun refreshWearMonitorPreference(isDongleConnect: Boolean) {
        LogConcat.logBoolean("refreshWearMonitorPreference isDongleConnect == ", TAG, isDongleConnect)
        if (wearMonitorPreference == null) {
            TwsLogUtils.logInfo(
                TAG,
                "refreshWearMonitorPreference mEarphoneMonitorPre == null"
            )
            return
        }
        if (presenter == null) {
            TwsLogUtils.logInfo(TAG, "refreshWearMonitorPreference mPresenter == null")
            return
        }
        if (isDongleConnect) {
            settingsCategory!!.removePreference(wearMonitorPreference!!)
        } else {
            settingsCategory!!.addPreference(wearMonitorPreference!!)
        }
    }

    /**
     * Missing earbud settings count as 0, so the switch ends unchecked; only a stored 1 checks it.
     * The bean itself is asserted non-null.
     */
    fun updateDropReminderPreference(presenter: EarphoneSetPresenter?) {
        TwsLogUtils.logInfo(
            TAG,
            "updateDropReminderPreference presenter = $presenter"
        )
        if (dropReminderPreference == null || presenter == null) {
            TwsLogUtils.logInfo(
                TAG,
                "updateWearMonitorPreference mEarphoneMonitorPre == null"
            )
            return
        }

        val earphoneSet = presenter.earphoneSetBean
        val settings = earphoneSet!!.earbudSettings
        var onOff = 0
        if (settings != null) {
            onOff = settings.getDropReminder()
        }
        dropReminderPreference!!.setChecked((onOff == 1))
    }

    /**
     * Like the wear-monitor update, it needs both the preference and the presenter field. Only a
     * value of 1 checks the switch.
     */
    fun updateNoiseAntiWindPreference(onOff: Int) {
        LogJoiner.h(onOff, "updateNoiseAntiWindPreference onOff == ", TAG)
        if (noiseAntiWindPreference == null) {
            TwsLogUtils.logInfo(
                TAG,
                "updateNoiseAntiWindPreference mNoiseAntiWindPre == null"
            )
            return
        }
        if (presenter == null) {
            TwsLogUtils.logInfo(
                TAG,
                "updateNoiseAntiWindPreference mPresenter == null"
            )
            return
        }
        noiseAntiWindPreference!!.setChecked((onOff == 1))
    }

    /**
     * Any connection state other than DISCONNECTED counts as a live link. The enabled flag then
     * comes from TwsCompatUtils.isFeatureSupported, given the device type, that link flag and the
     * earbud info, so it is not the link state alone.
     */
    fun updatePreferenceByConnectState(deviceState: BluetoothDevice?) {
        var isBluetoothConnected = false
        val connectionState =
            BluetoothConnectionManager.instance.getConnectionState(deviceState)
        if (ConnectionState.DISCONNECTED != connectionState) {
            isBluetoothConnected = true
        }

        // All eleven preference fields below and the presenter field are asserted, so calling this
        // method before the screen is bound throws.
        val earphoneSet = presenter!!.earphoneSetBean
        val isConnected = TwsCompatUtils.isFeatureSupported(
            earphoneSet!!.deviceType,
            isBluetoothConnected, earphoneSet.infoFromEarBud
        )
        TwsLogUtils.logInfo(
            TAG,
            "updatePreferenceByConnectState, getDeviceType = " + presenter!!.earphoneSetBean!!.deviceType +
                    " , isBluetoothConnected: " + isBluetoothConnected
        )

        // Only preferences that are shown get the new enabled state; the rest keep their
        // previous state.
        if (wearMonitorPreference!!.isShown) {
            LogConcat.logBoolean("updatePreferenceByConnectState,mEarphoneMonitorPre isShown,isConnected = ", TAG, isConnected)
            wearMonitorPreference!!.setEnabled(isConnected)
        }

        if (dropReminderPreference!!.isShown) {
            LogConcat.logBoolean("updatePreferenceByConnectState,mDropReminderPre isShown,isConnected = ", TAG, isConnected)
            dropReminderPreference!!.setEnabled(isConnected)
        }

        if (noiseAntiWindPreference!!.isShown) {
            LogConcat.logBoolean("updatePreferenceByConnectState,mNoiseAntiWindPre isShown,isConnected = ", TAG, isConnected)
            noiseAntiWindPreference!!.setEnabled(isConnected)
        }

        if (recordingModePreference!!.isShown) {
            LogConcat.logBoolean("updatePreferenceByConnectState,mRecordModePre isShown,isConnected = ", TAG, isConnected)
            recordingModePreference!!.setEnabled(isConnected)
        }

        if (this.translationModePreference!!.isShown) {
            LogConcat.logBoolean("updatePreferenceByConnectState,mTranslationModePre isShown,isConnected = ", TAG, isConnected)
            this.translationModePreference!!.setEnabled(isConnected)
        }

        if (this.ktvPreference!!.isShown) {
            LogConcat.logBoolean("updatePreferenceByConnectState,mKtvPre isShown,isConnected = ", TAG, isConnected)
            ktvPreference!!.setEnabled(isConnected)
        }
        if ((smartUnlockPreference!!.isShown)) {
            LogConcat.logBoolean("updatePreferenceByConnectState,mSmartUnlockPre isShown,isConnected = ", TAG, isConnected)
            smartUnlockPreference!!.setEnabled(isConnected)
        }
        if ((earphoneFitTestPreference!!.isShown)) {
            LogConcat.logBoolean("updatePreferenceByConnectState,mEarphoneFitTestPre isShown,isConnected = ", TAG, isConnected)
            earphoneFitTestPreference!!.setEnabled(isConnected)
        }

        if ((dalvaRiaSoundPreference!!.isShown)) {
            LogConcat.logBoolean("updatePreferenceByConnectState,mDalvaRiaSound isShown,isConnected = ", TAG, isConnected)
            dalvaRiaSoundPreference!!.setEnabled(isConnected)
        }

        if (hearingProtectPreference!!.isShown) {
            LogConcat.logBoolean("updatePreferenceByConnectState,mHearingProtectPre isShown,isConnected = ", TAG, isConnected)
            hearingProtectPreference!!.setEnabled(isConnected)
        }

        // Handled like the others above, but without a log line.
        if ((singleEarAncPreference!!.isShown)) {
            singleEarAncPreference!!.setEnabled(isConnected)
        }
    }

    /**
     * Copies the fields into locals so that the null checks smart-cast. If any of the three is
     * null, nothing changes and only a debug line is logged.
     */
    fun updateRecommendPreference() {
        val recommendPreference = this.recommendPreference
        val preferenceScreen = screen
        val recommendCategory = this.recommendCategory
        if (recommendPreference != null && preferenceScreen != null && recommendCategory != null) {
            // An empty recommendItems list takes the removePreference branch for both the category and the
            // preference. Any items take the addPreference branch, in the reverse order.
            if (recommendPreference.recommendItems.isEmpty()) {
                preferenceScreen.removePreference(recommendCategory)
                recommendCategory.removePreference(recommendPreference)
            } else {
                recommendCategory.addPreference(recommendPreference)
                preferenceScreen.addPreference(recommendCategory)
            }
            return
        }
        TwsLogUtils.logDebug(TAG, "updateRecommendPreference is null")
    }

    /**
     * Maps a stored value back to its label: findIndexOfValue gives the position of newValue among
     * the entry values. For example, a match on the second value gives index 1 and sets the
     * summary to entries[1]. A null preference or null lists leave everything as it is.
     */
    fun updateRecordingModePreference(newValue: String?) {
        LogJoiner.u("updateRecordingModePreference, newValue is :", newValue, TAG)
        if (recordingModePreference != null) {
            val entries = recordingModePreference!!.getEntries()
            val entryValues = recordingModePreference!!.getEntryValues()
            if (entries != null && entryValues != null) {
                val index = recordingModePreference!!.findIndexOfValue(newValue)
                // An index is applied only if it lies in 0 until entries.size. Any other result
                // from findIndexOfValue leaves the shown entry unchanged.
                if (index > -1 && index < entries.size) {
                    TwsLogUtils.logDebug(
                        TAG,
                        "update the recording mode, value: " + entries[index]
                    )
                    recordingModePreference!!.setSummary(entries[index])
                    recordingModePreference!!.setValueIndex(index)
                }
            }
        }
    }


    /**
     * Every preference and category used here is asserted non-null, as is the screen, so all of
     * them must be bound before this runs.
     */
    fun updateCategoriesVisibility() {
        // && binds tighter than ||, so the first branch runs when none of the four in the first
        // group are shown, or when none of the five in the second group do. Tablet mode
        // takes the same removePreference call either way.
        if (!this.earphoneFitTestPreference!!.isShown && !this.translationModePreference!!.isShown && !this.ktvPreference!!.isShown && !this.smartUnlockPreference!!.isShown || (!dalvaRiaSoundPreference!!.isShown && !wearMonitorPreference!!.isShown && !noiseAntiWindPreference!!.isShown && !recordingModePreference!!.isShown && !dropReminderPreference!!.isShown)) {
            screen!!.removePreference(extraCategory!!)
        } else if (ViewUtils.isTabletMode()) {
            screen!!.removePreference(extraCategory!!)
        } else {
            screen!!.addPreference(extraCategory!!)
        }
        // Any preferences in the category select addPreference; none select removePreference.
        if (deviceListCategory!!.preferenceCount > 0) {
            screen!!.addPreference(deviceListCategory!!)
        } else {
            screen!!.removePreference(deviceListCategory!!)
        }
    }

    /**
     * Mirrors the current result of anotherHelper.isPermissionEnabled on each call; no null check
     * guards the presenter field or its helper.
     */
    fun refreshSwitchPreference() {
        featureSwitchPreference!!.setChecked(presenter!!.anotherHelper!!.isPermissionEnabled())
    }

    /**
     * After both null checks pass, the checked state follows the value being 1. The raw switch
     * value and the constant 10 are then handed to the presenter through a new EarInfoCallback on
     * every call.
     */
    fun updateWearMonitorPreference(wearMonitorSwitch: Int) {
        LogJoiner.h(
            wearMonitorSwitch,
            "updateWearMonitorPreference wearMonitorSwitch == ",
            TAG
        )

        if (wearMonitorPreference == null) {
            TwsLogUtils.logInfo(
                TAG,
                "updateWearMonitorPreference mEarphoneMonitorPre == null"
            )
            return
        }
        if (presenter == null) {
            TwsLogUtils.logInfo(
                TAG,
                "updateWearMonitorPreference mPresenter == null"
            )
            return
        }

        wearMonitorPreference!!.setChecked(wearMonitorSwitch == 1)
        presenter!!.prepareEarInfo(EarInfoCallback(wearMonitorSwitch, 10))
    }

    companion object {
        /**
         * Shared tag for every log call in this helper.
         */
        private const val TAG = "EarphoneSetPreferenceHelper"
    }
}
