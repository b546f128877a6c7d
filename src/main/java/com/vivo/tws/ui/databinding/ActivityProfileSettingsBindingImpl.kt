/*
 * Binds the profile settings screen's preference rows to a ProfileSettingsViewModel and a
 * ProfileSettingsActivity, and routes the rows' switch, intercept and click events back to that
 * activity or its codec helper. Setters and model property notifications only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes all pending bits at once,
 * recomputes only the values whose bits are set, and calls only the matching view setters. Bit 26
 * marks a full pass, set by invalidateAll, which also attaches the listener objects built in the
 * constructor. The model is the only observed field; the activity is a plain variable read at bind
 * time and again in each callback.
 */
package com.vivo.tws.ui.databinding

import android.content.Context
import android.provider.Settings
import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.library.baseAdapters.BR
import androidx.preference.LogJoiner
import appcontext.AppContextHolder
import app.bluetooth.device.SharedState
import bindingcallback.CheckedChangeCallback
import bindingcallback.ClickCallback
import bindingcallback.ClickCallback2
import bindingcallback.InterceptCallback
import app.bluetooth3.A2dpProfile
import app.bluetooth3.HfpProfile
import app.bluetooth3.HidProfile
import alert.TaggedHolder
import com.torviria.widget.listitem.VListContent
import com.vivo.sybenix.nestedScroll.NestedScrollLayout3
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity
import com.vivo.tws.settings.profile.widget.ProfileSettingPreference
import com.vivo.tws.ui.R
import com.vivo.ui.base.widget.CustomListContent
import com.vivo.ui.base.widget.CustomSettingPreference
import com.vivo.ui.base.widget.PreferenceCheckedCallback
import com.vivo.ui.base.widget.SpanSubtitleListContent
import com.vivo.ui.base.widget.WaitTarget
import app.compat.TwsCompatUtils
import app.earbud3.EarUtils
import logging.LogFormatter
import logutil.TwsLogUtils
import profile.settings.ProfileSettingsViewModel

/**
 * Implements the three callback interfaces so the listener objects created in the constructor can
 * hand events back here, where a numeric sourceLevel picks the row that fired.
 */
class ActivityProfileSettingsBindingImpl : ActivityProfileSettingsBinding, InterceptCallback, CheckedChangeCallback,
    ClickCallback {

    /**
     * Pending-change bit set, read and written only inside synchronized(this). Bit 0 means the
     * model was replaced or announced all fields, bit 1 means the activity changed, bits 2 to 25
     * each stand for one model property (see onChangeModel), and bit 26 means a full rebind. The
     * initial -1 is replaced by the constructor's invalidateAll.
     */
    private var mDirtyFlags: Long = -1L
    /**
     * Root RelativeLayout of the layout, taken from binding slot 0.
     */
    private val mboundView0: RelativeLayout
    /**
     * Listener objects are created once and attached only on a pass with bit 26 set. Their numeric
     * ids match the sourceLevel cases handled in the three callback methods below.
     */
    private val mCallback6: View.OnClickListener
    private val mCallback2: WaitTarget
    private val mCallback5: WaitTarget
    private val mCallback1: WaitTarget
    private val mCallback8: PreferenceCheckedCallback
    private val mCallback4: WaitTarget
    private val mCallback7: PreferenceCheckedCallback
    private val mCallback3: View.OnClickListener

    /**
     * Public entry point: mapBindings collects the 14 binding slots of the layout. It finds views
     * through their binding tags and through the ids listed in sViewsWithIds.
     */
    constructor(
        bindingComponent: DataBindingComponent?,
        view: View
    ) : this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 14, sIncludes, sViewsWithIds))

    /**
     * The 1 passed to the superclass is the number of observed local fields. The model, registered
     * under local id 0 in setModel, is the only one.
     */
    private constructor(
        bindingComponent: DataBindingComponent?,
        root: View,
        bindings: Array<Any?>
    ) : super(
        bindingComponent,
        root,
        1,
        bindings.get(11) as LinearLayout,
        bindings.get(12) as LinearLayout,
        bindings.get(9) as NestedScrollLayout3,
        bindings.get(1) as ProfileSettingPreference,
        bindings.get(7) as CustomSettingPreference,
        bindings.get(2) as ProfileSettingPreference,
        bindings.get(4) as ProfileSettingPreference,
        bindings.get(5) as ProfileSettingPreference,
        bindings.get(6) as CustomListContent,
        bindings.get(3) as CustomListContent,
        bindings.get(8) as CustomSettingPreference,
        bindings.get(10) as NestedScrollView,
        bindings.get(13) as SpanSubtitleListContent
    ) {
        mboundView0 = bindings.get(0) as RelativeLayout
        // Clears the binding tags that mapBindings relied on to locate these views, so the views
        // carry no leftover tag after setup.
        mboundView0.setTag(null)
        profileA2dp.setTag(null)
        profileAbs.setTag(null)
        profileHfp.setTag(null)
        profileHid.setTag(null)
        profileHq.setTag(null)
        profileHqList.setTag(null)
        profileListenAudio.setTag(null)
        profileShare.setTag(null)
        setRootTag(root)
        // listeners
        mCallback6 = ClickCallback2(this, 6)
        mCallback2 = TaggedHolder(this, 2)
        mCallback5 = TaggedHolder(this, 5)
        mCallback1 = TaggedHolder(this, 1)
        mCallback8 = TaggedHolder(8, 7, this)
        mCallback4 = TaggedHolder(this, 4)
        mCallback7 = TaggedHolder(7, 7, this)
        mCallback3 = ClickCallback2(this, 3)
        // Schedules the first binding pass, which writes every view and attaches these listeners.
        invalidateAll()
    }

    /**
     * Replaces all pending bits with bit 26 alone. Every setter mask in executeBindings includes
     * bit 26, so the next pass rewrites every view and attaches the listeners.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 67108864L
        }
        requestRebind()
    }

    /**
     * True while any dirty bit is set, including bits that only await the next executeBindings.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Variable id 53 is the model and 6 is the activity, the same ids the setters pass to
     * notifyPropertyChanged. Any other id returns false so the caller knows this binding does not
     * hold it.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (53 == variableId) {
            setModel(variable as ProfileSettingsViewModel?)
        } else if (6 == variableId) {
            setActivity(variable as ProfileSettingsActivity?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    /**
     * Registering the model under local id 0 makes its property notifications arrive in
     * onFieldChange. Bit 0 then forces every model-derived value to be recomputed on the next
     * pass.
     */
    override fun setModel(model: ProfileSettingsViewModel?) {
        updateRegistration(0, model)
        this.mModel = model
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 1L
        }
        notifyPropertyChanged(53)
        super.requestRebind()
    }

    /**
     * The activity is not observed. Only bit 1 is set, which affects the share row's visibility
     * and the absolute-volume subtitle, both computed from activity state.
     */
    override fun setActivity(activity: ProfileSettingsActivity?) {
        this.mActivity = activity
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 2L
        }
        notifyPropertyChanged(6)
        super.requestRebind()
    }

    /**
     * Runs in two stages: first compute each value whose mask hits the taken bits, then call each
     * view setter whose mask hits. Values whose mask is not hit keep their defaults, but their
     * setters are skipped for the same reason, so those defaults never reach a view.
     */
    public override fun executeBindings() {
        var listenAudioVisible: Boolean? = false
        // Taking the bits and zeroing them under the lock means a change that arrives while this
        // pass runs sets fresh bits for the next pass instead of being lost.
        var dirtyFlags: Long = synchronized(this) {
            val flags = mDirtyFlags
            mDirtyFlags = 0L
            flags
        }
        // Reads both variables once, so one pass uses a consistent pair even if a setter runs
        // meanwhile.
        val model = mModel
        val activity: Context? = mActivity
        // Starts as 8 (View.GONE). It is only switched to 0 (View.VISIBLE) when the share
        // conditions hold further down.
        var shareVisibility = 8
        val multipleA2dpFeatureStatus: Boolean
        val absVisibility: Int
        val listenAudioSummary: String?
        val a2dpVisibility: Int
        val hfpProfile: HfpProfile?
        val multipleA2dpAvailable: Boolean
        val capabilitySupported: Boolean
        val a2dpChecked: Boolean
        val a2dpProfile: A2dpProfile?
        val listenAudioVisibility: Int
        val multipleA2dpSupported: Boolean
        val multipleA2dpAllowed: Boolean
        val hfpVisibility: Int
        val hqListSummary: String?
        val hqListVisibility: Int
        val listenAudioSubtitle: String?
        val a2dpSubtitle: String?
        val hidProfile: HidProfile?
        val hfpChecked: Boolean
        val multipleA2dpRestricted: Boolean
        val hqVisibility: Int
        val hidVisibility: Int
        val hqEnabled: Boolean
        val hqSubtitle: String?
        val hqPreferenceEnabled: Boolean
        val hqChecked: Boolean

        // 0x7ffffff covers bits 0 to 26. If none are set, the else branch fills defaults, and no
        // setter below fires, since all their masks lie within these bits.
        if ((dirtyFlags and 0x7ffffffL) != 0L) {
            // The three profile objects depend only on the model itself, bit 0, or a full pass. A
            // model without a connected device yields null profiles.
            if ((dirtyFlags and 0x4000001L) != 0L && model != null) {
                hidProfile = model.connectedDevice?.getHidProfile()
                a2dpProfile = model.connectedDevice?.getA2dpProfile()
                hfpProfile = model.connectedDevice?.getHfpProfile()
            } else {
                hidProfile = null
                a2dpProfile = null
                hfpProfile = null
            }
            if ((dirtyFlags and 0x4000101L) != 0L && model != null) {
                val listeners = SharedState.listeners
                // The summary is read from a secure setting through the application-wide context
                // held by AppContextHolder, not from the model. It is refreshed only when bit 8
                // (fieldId 51), bit 0 or bit 26 is set.
                val searching = Settings.Secure.getString(
                    AppContextHolder.context.applicationContext.contentResolver,
                    "vivo_le_audio_searching"
                )
                LogJoiner.l("isAudioSharingProfileReady:", searching, "ListenAudioUtils")
                // A setting value of exactly "1" selects the first string resource. Any other
                // value, including a missing setting (null), selects the second.
                listenAudioSummary = AppContextHolder.context.applicationContext
                    .getString(if (searching == "1") 2131821381 else 2131821690)
            } else {
                listenAudioSummary = null
            }
            // Bit 19 (fieldId 66) or a model change refreshes the absolute-volume row's
            // visibility. A null model counts as not visible.
            val absFlags = dirtyFlags and 0x4080001L
            if (absFlags != 0L) {
                val absVisible = if (model != null) model.absVisible else false
                if (absFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (absVisible) 4294967296L else 2147483648L)
                }
                // Maps false to 8 (View.GONE) and true to 0 (View.VISIBLE), the same scheme the
                // other visibility values below use.
                absVisibility = if (!absVisible) 8 else 0
            } else {
                absVisibility = 0
            }
            val listenFlags = dirtyFlags and 0x4000081L
            if (listenFlags != 0L) {
                if (model != null) {
                    val connection = model.connectedDevice
                    if (connection != null && connection.device != null) {
                        val listeners = SharedState.listeners
                    }
                } else {
                    listenAudioVisible = null
                }
                val visible = ViewDataBinding.safeUnbox(listenAudioVisible)
                if (listenFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (visible) 274877906944L else 137438953472L)
                }
                listenAudioVisibility = if (!visible) 8 else 0
            } else {
                listenAudioVisibility = 0
            }
            // HQ switch state, bit 13 (fieldId 33). A null model reads as unchecked.
            hqChecked = if ((dirtyFlags and 0x4002001L) != 0L && model != null) model.hqChecked else false
            val a2dpFlags = dirtyFlags and 0x4000005L
            if (a2dpFlags != 0L) {
                val a2dpVisible = if (model != null) model.a2dpVisible else false
                if (a2dpFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (a2dpVisible) 4398046511104L else 2199023255552L)
                }
                a2dpVisibility = if (!a2dpVisible) 8 else 0
            } else {
                a2dpVisibility = 0
            }
            // These four model flags share one mask with the activity bit, because together they
            // decide the share row's visibility further down. Bits 21 to 24 correspond to fieldIds
            // 42, 41, 43 and 5.
            if ((dirtyFlags and 0x5e00003L) != 0L && model != null) {
                multipleA2dpRestricted = model.multipleA2dpRestricted
                multipleA2dpAvailable = model.multipleA2dpAvailable
                multipleA2dpAllowed = model.multipleA2dpAllowed
                multipleA2dpSupported = model.multipleA2dpSupported
            } else {
                multipleA2dpSupported = false
                multipleA2dpAllowed = false
                multipleA2dpRestricted = false
                multipleA2dpAvailable = false
            }
            if ((dirtyFlags and 0x4000011L) != 0L && model != null) {
                val connection = model.connectedDevice
                if (connection != null && connection.device != null) {
                    val listeners = SharedState.listeners
                }
                a2dpSubtitle = ""
            } else {
                a2dpSubtitle = null
            }
            // Checked state of the share switch, driven by bit 25 (fieldId 19). Case 8 of
            // _internalCallbackOnCheckedChanged writes this property and then notifies it.
            multipleA2dpFeatureStatus =
                if ((dirtyFlags and 0x6000001L) != 0L && model != null) model.multipleA2dpFeatureStatus else false
            // Enabled state of the HQ row itself, from bit 14 (fieldId 35).
            hqPreferenceEnabled =
                if ((dirtyFlags and 0x4004001L) != 0L && model != null) model.hqPreferenceEnabled else false
            val hfpFlags = dirtyFlags and 0x4000021L
            if (hfpFlags != 0L) {
                val hfpVisible = if (model != null) model.hfpVisible else false
                if (hfpFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (hfpVisible) 1073741824L else 536870912L)
                }
                hfpVisibility = if (!hfpVisible) 8 else 0
            } else {
                hfpVisibility = 0
            }
            val hidFlags = dirtyFlags and 0x4000401L
            if (hidFlags != 0L) {
                val hidVisible = if (model != null) model.hidVisible else false
                if (hidFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (hidVisible) 17179869184L else 8589934592L)
                }
                hidVisibility = if (!hidVisible) 8 else 0
            } else {
                hidVisibility = 0
            }
            val hqListFlags = dirtyFlags and 0x4010001L
            if (hqListFlags != 0L) {
                val hqListVisible = if (model != null) model.hqListVisible else false
                if (hqListFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (hqListVisible) 268435456L else 134217728L)
                }
                hqListVisibility = if (!hqListVisible) 8 else 0
            } else {
                hqListVisibility = 0
            }
            // Summary, visibility and enabled state of the HQ list row come from bits 18, 16 and
            // 17. Note that hqEnabled, read below, feeds profileHqList.setEnabled and not the HQ
            // switch row.
            hqListSummary = if ((dirtyFlags and 0x4040001L) != 0L && model != null) model.hqListSummary else null
            hfpChecked = if ((dirtyFlags and 0x4000041L) != 0L && model != null) model.hfpChecked else false
            hqSubtitle = if ((dirtyFlags and 0x4008001L) != 0L && model != null) model.hqSubtitle else null
            if ((dirtyFlags and 0x4020001L) != 0L && model != null) {
                LogJoiner.w(StringBuilder("isHqEnabled:"), model.hqEnabled, "ProfileSettingsViewModel")
                hqEnabled = model.hqEnabled
            } else {
                hqEnabled = false
            }
            // A single model value, bit 20 (fieldId 11), drives both the absolute-volume switch
            // state and, together with the activity, its subtitle.
            capabilitySupported =
                if ((dirtyFlags and 0x4100003L) != 0L && model != null) model.capabilitySupported else false
            if ((dirtyFlags and 0x4000201L) != 0L && model != null) {
                val connection = model.connectedDevice
                if (connection != null && connection.device != null) {
                    val listeners = SharedState.listeners
                }
                listenAudioSubtitle = ""
            } else {
                listenAudioSubtitle = null
            }
            // A2DP switch state, bit 3 (fieldId 1).
            a2dpChecked = if ((dirtyFlags and 0x4000009L) != 0L && model != null) model.a2dpChecked else false
            val hqFlags = dirtyFlags and 0x4001001L
            if (hqFlags != 0L) {
                val hqVisible = if (model != null) model.hqVisible else false
                if (hqFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (hqVisible) 1099511627776L else 549755813888L)
                }
                hqVisibility = if (hqVisible) 0 else 8
            } else {
                hqVisibility = 0
            }
        } else {
            // Defaults used when no relevant bit is set. No setter fires in that case, so these
            // values only satisfy definite assignment.
            a2dpProfile = null
            a2dpSubtitle = null
            hidProfile = null
            hqSubtitle = null
            hfpProfile = null
            listenAudioSubtitle = null
            hqListSummary = null
            listenAudioSummary = null
            a2dpChecked = false
            hfpVisibility = 0
            hfpChecked = false
            hidVisibility = 0
            hqPreferenceEnabled = false
            a2dpVisibility = 0
            hqChecked = false
            absVisibility = 0
            hqVisibility = 0
            capabilitySupported = false
            multipleA2dpSupported = false
            multipleA2dpAllowed = false
            multipleA2dpFeatureStatus = false
            listenAudioVisibility = 0
            hqEnabled = false
            hqListVisibility = 0
            multipleA2dpRestricted = false
            multipleA2dpAvailable = false
        }
        val absSubtitle: String?
        if ((dirtyFlags and 0x5f00003L) != 0L) {
            val shareFlags = dirtyFlags and 0x5e00003L
            if (shareFlags != 0L) {
                val showShare: Boolean
                if (activity != null) {
                    // Shown only when multi-A2DP is supported, allowed and available and is not
                    // restricted. For example, true, true, true, false gives showShare true and
                    // visibility 0; any restriction keeps it at 8. A null activity also hides it.
                    showShare = multipleA2dpSupported && multipleA2dpAllowed && multipleA2dpAvailable &&
                            !multipleA2dpRestricted
                    LogFormatter.logBoolean("showMultipleA2DP, showMultipleA2DP = ", "_ProfileSettingsActivity", showShare)
                } else {
                    showShare = false
                }
                if (shareFlags != 0L) {
                    dirtyFlags = dirtyFlags or (if (showShare) 68719476736L else 34359738368L)
                }
                if (showShare) {
                    shareVisibility = 0
                }
            } else {
                shareVisibility = 0
            }
            // The subtitle picks one of two string resources according to capabilitySupported. It
            // stays null when neither the model, the activity nor bit 20 changed, and in that case
            // the setter below does not run either.
            absSubtitle = if ((dirtyFlags and 0x4100003L) != 0L && activity != null) {
                if (activity.resources == null) {
                    ""
                } else if (capabilitySupported) {
                    activity.resources.getString(2131822269)
                } else {
                    activity.resources.getString(2131820662)
                }
            } else {
                null
            }
        } else {
            absSubtitle = null
            shareVisibility = 0
        }
        // Setter stage. For example, a model notification with fieldId 4 sets bit 2. Only
        // 0x4000005 contains bit 2, so only profileA2dp.setVisibility runs.
        if ((dirtyFlags and 0x4000005L) != 0L) {
            this.profileA2dp.setVisibility(a2dpVisibility)
        }
        if ((dirtyFlags and 0x4000009L) != 0L) {
            CustomSettingPreference.applyChecked(this.profileA2dp, a2dpChecked)
        }
        if ((dirtyFlags and 0x4000011L) != 0L) {
            this.profileA2dp.setSubtitle(a2dpSubtitle)
        }
        // first binding pass: attach the listeners
        if ((dirtyFlags and 0x4000000L) != 0L) {
            CustomSettingPreference.bindWaitListener(this.profileA2dp, mCallback1)
            CustomSettingPreference.bindCheckedListener(this.profileAbs, mCallback7)
            CustomSettingPreference.bindWaitListener(this.profileHfp, mCallback2)
            CustomSettingPreference.bindWaitListener(this.profileHid, mCallback4)
            CustomSettingPreference.bindWaitListener(this.profileHq, mCallback5)
            this.profileHqList.setOnClickListener(mCallback6)
            this.profileListenAudio.setOnClickListener(mCallback3)
            CustomSettingPreference.bindCheckedListener(this.profileShare, mCallback8)
        }
        // The HQ row receives the A2DP profile as well. Case 5 of _internalCallbackIntercept
        // depends on that: it ignores the row unless its profile is an A2dpProfile.
        if ((dirtyFlags and 0x4000001L) != 0L) {
            this.profileA2dp.setProfile(a2dpProfile)
            this.profileHfp.setProfile(hfpProfile)
            this.profileHid.setProfile(hidProfile)
            this.profileHq.setProfile(a2dpProfile)
        }
        if ((dirtyFlags and 0x4080001L) != 0L) {
            this.profileAbs.setVisibility(absVisibility)
        }
        if ((dirtyFlags and 0x4100001L) != 0L) {
            // The checked state uses a mask without the activity bit, because only the subtitle
            // needs the activity's resources.
            CustomSettingPreference.applyChecked(this.profileAbs, capabilitySupported)
        }
        if ((dirtyFlags and 0x4100003L) != 0L) {
            this.profileAbs.setSubtitle(absSubtitle)
        }
        if ((dirtyFlags and 0x4000021L) != 0L) {
            this.profileHfp.setVisibility(hfpVisibility)
        }
        if ((dirtyFlags and 0x4000041L) != 0L) {
            CustomSettingPreference.applyChecked(this.profileHfp, hfpChecked)
        }
        if ((dirtyFlags and 0x4000401L) != 0L) {
            this.profileHid.setVisibility(hidVisibility)
        }
        if ((dirtyFlags and 0x4000801L) != 0L) {
            CustomSettingPreference.applyChecked(this.profileHid, false)
        }
        if ((dirtyFlags and 0x4001001L) != 0L) {
            this.profileHq.setVisibility(hqVisibility)
        }
        if ((dirtyFlags and 0x4002001L) != 0L) {
            CustomSettingPreference.applyChecked(this.profileHq, hqChecked)
        }
        if ((dirtyFlags and 0x4004001L) != 0L) {
            this.profileHq.setEnabled(hqPreferenceEnabled)
        }
        if ((dirtyFlags and 0x4008001L) != 0L) {
            this.profileHq.setSubtitle(hqSubtitle)
        }
        if ((dirtyFlags and 0x4010001L) != 0L) {
            this.profileHqList.setVisibility(hqListVisibility)
        }
        if ((dirtyFlags and 0x4020001L) != 0L) {
            this.profileHqList.setEnabled(hqEnabled)
        }
        if ((dirtyFlags and 0x4040001L) != 0L) {
            this.profileHqList.setSummary(hqListSummary)
        }
        if ((dirtyFlags and 0x4000081L) != 0L) {
            this.profileListenAudio.setVisibility(listenAudioVisibility)
        }
        if ((dirtyFlags and 0x4000101L) != 0L) {
            this.profileListenAudio.setSummary(listenAudioSummary)
        }
        if ((dirtyFlags and 0x4000201L) != 0L) {
            this.profileListenAudio.setSubtitle(listenAudioSubtitle)
        }
        if ((dirtyFlags and 0x5e00003L) != 0L) {
            // shareVisibility is meaningful here, because this setter's mask is the same one that
            // guarded its computation.
            this.profileShare.setVisibility(shareVisibility)
        }
        if ((dirtyFlags and 0x6000001L) != 0L) {
            CustomSettingPreference.applyChecked(this.profileShare, multipleA2dpFeatureStatus)
        }
    }

    /**
     * Handles the two switch rows whose listeners were built with ids 7 (absolute volume) and 8
     * (multiple A2DP). Both cases return silently when the activity or the preference is null.
     */
    override fun _internalCallbackOnCheckedChanged(sourceLevel: Int, preference: CustomSettingPreference?, isChecked: Boolean) {
        val activity: ProfileSettingsActivity?
        when (sourceLevel) {
            7 -> {
                activity = this.mActivity
                if (activity == null) {
                    return
                }
                if (preference == null) {
                    return
                }
                val model = activity.viewModel
                if (model == null) {
                    return
                }
                // The model's current value is captured before any device call. It is both the
                // value compared with the request and the fallback written back if the device
                // refuses.
                val capabilityStatus = model.capabilitySupported
                TwsLogUtils.print(
                    "_ProfileSettingsActivity",
                    "onAbsVolumeChange, isChecked = $isChecked capabilitySupported : $capabilityStatus"
                )
                model.reportSettingChange(preference.getTitle(), isChecked)
                val repository = activity.codecHelper
                if (repository != null) {
                    // The device is only contacted when the requested state differs from the
                    // model. A repeated event with the same value changes nothing.
                    if (isChecked != capabilityStatus) {
                        LogFormatter.logBoolean("setCapability, isChecked = ", "ProfileSettingsRepository", isChecked)
                        // If the repository has no device profile, the device is never called, and
                        // the model is still updated with this unchanged value.
                        var applied = capabilityStatus
                        val connection = repository.deviceProfile
                        if (connection != null) {
                            val device = connection.device
                            // Local result of the device call. It stays false when the device is
                            // null or the reflective call throws, so both cases take the failure
                            // branch below.
                            var capabilitySupported = false
                            if (device != null) {
                                TwsLogUtils.i(
                                    "CachedBluetoothDevice",
                                    "device name :" + EarUtils.getDeviceAlias(device) + "  ,begin setABS enable  the state is :" + isChecked
                                )
                                try {
                                    // hidden BluetoothDevice API, reached by reflection
                                    capabilitySupported = device.javaClass.getMethod(
                                        "setCapabilitySupported",
                                        Integer.TYPE,
                                        Boolean::class.java
                                    ).invoke(device, 1, isChecked) as Boolean
                                    TwsLogUtils.i(
                                        "CachedBluetoothDevice",
                                        "device name :" + EarUtils.getDeviceAlias(device) + "  ,setABS enable  end , setCapabilitySuccess:" + capabilitySupported
                                    )
                                } catch (e: Exception) {
                                    TwsLogUtils.d("CachedBluetoothDevice", "get SupportAbsoluteVolume error")
                                }
                            }
                            if (!capabilitySupported) {
                                TwsLogUtils.print("ProfileSettingsRepository", "setCapabilitySupported fail")
                                TwsCompatUtils.logThirdAppFlagOnce()
                            } else {
                                applied = isChecked
                            }
                        }
                        // The model takes isChecked only when the device accepted it; otherwise it
                        // keeps its current value.
                        val viewModel = repository.viewModel
                        if (viewModel != null) {
                            viewModel.updateCapabilitySupported(applied)
                        }
                    }
                }
            }
            // Multiple-A2DP switch. The request goes to the device as a parameter string carrying
            // the switch value, and the model's feature status is then rewritten and notified.
            8 -> {
                activity = this.mActivity
                if (activity == null) {
                    return
                }
                if (preference == null) {
                    return
                }
                LogFormatter.logBoolean("onMultipleA2DPChange, isChecked = ", "_ProfileSettingsActivity", isChecked)
                activity.viewModel!!.reportSettingChange(preference.getTitle(), isChecked)
                val repository = activity.codecHelper
                if (repository != null) {
                    LogFormatter.logBoolean("setMultipleA2DP, isChecked = ", "ProfileSettingsRepository", isChecked)
                    // Fallback written back when the device is missing or refuses: the view
                    // model's current feature status.
                    var applied = repository.viewModel?.multipleA2dpFeatureStatus ?: !isChecked
                    val bluetoothDevice = repository.deviceProfile?.device
                    if (bluetoothDevice != null) {
                        try {
                            TwsLogUtils.i(
                                "CachedBluetoothDevice",
                                "MultA2DP:start set multiple A2DP feature;the status is:$isChecked"
                            )
                            // hidden BluetoothDevice API, reached by reflection
                            val method = bluetoothDevice.javaClass.getMethod("setParameters", String::class.java)
                            val status = method.invoke(
                                bluetoothDevice,
                                "deviceMultState=$isChecked"
                            ) as Boolean
                            TwsLogUtils.i(
                                "CachedBluetoothDevice",
                                "MultA2DP: multiple A2DP feature end :$status"
                            )
                            // Only a true result from the device adopts the new switch value.
                            // False leaves the fallback in place, and an exception skips this
                            // line.
                            if (status) applied = isChecked
                        } catch (e: Exception) {
                            TwsLogUtils.e("CachedBluetoothDevice", "MultA2DP:get the method error :", e)
                        }
                    }
                    // refresh
                    val refresh = repository.viewModel
                    // The feature status takes the switch value only when setParameters returned
                    // true; otherwise it keeps its current value.
                    if (refresh != null) {
                        refresh.multipleA2dpFeatureStatus = applied
                        // The notification uses a BR id, so any binding observing this view model
                        // re-reads the feature status. Here that sets bit 25 through
                        // onChangeModel.
                        refresh.notifyPropertyChanged(BR.deviceOfMultipleA2DPFeatureStatus)
                    }
                }
            }
        }
    }

    /**
     * Intercept hook for the rows whose listeners were built with ids 1, 2, 4 (A2DP, HFP, HID) and
     * 5 (HQ). The return value comes from the activity for the first three and is false in every
     * other case.
     */
    override fun _internalCallbackIntercept(
        sourceLevel: Int,
        preference: CustomSettingPreference?,
        isChecked: Boolean,
        isSwitchView: Boolean
    ): Boolean {
        val activity: ProfileSettingsActivity?
        when (sourceLevel) {
            // A2DP, HFP and HID rows all defer to the activity's shared handler, which receives
            // the preference, the checked value and whether the switch view fired. A null activity
            // returns false.
            1, 2, 4 -> {
                activity = this.mActivity
                return if (activity == null) {
                    false
                } else activity.handlePreferenceClick(preference, isChecked, isSwitchView)
            }
            // HQ row: it acts only on a ProfileSettingPreference that holds an A2dpProfile, which
            // executeBindings supplies through setProfile.
            5 -> {
                activity = this.mActivity
                if (activity == null) {
                    return false
                }
                if (preference !is ProfileSettingPreference) {
                    return false
                }
                val profile = preference.getProfile() ?: return false
                if (profile !is A2dpProfile) {
                    return false
                }
                // For switch events, the change is applied only while the custom switch reports
                // pressed, so a state change without a press leaves the device untouched. Other
                // events need only an existing switch view.
                if (isSwitchView) {
                    val customSwitch: View? = preference.getCustomSwitch()
                    if (customSwitch != null && customSwitch.isPressed()) {
                        activity.viewModel!!.reportSettingChange(preference.getTitle(), isChecked)
                        TwsLogUtils.i("_ProfileSettingsActivity", "onHqCheckedChange setHighQualityAudioEnabled")
                        profile.setHighQualityAudioEnabled(activity.device, isChecked)
                    }
                } else {
                    val switchView = preference.getSwitchView()
                    if (switchView != null) {
                        activity.viewModel!!.reportSettingChange(preference.getTitle(), isChecked)
                        TwsLogUtils.i("_ProfileSettingsActivity", "onHqCheckedChange setHighQualityAudioEnabled")
                        profile.setHighQualityAudioEnabled(activity.device, isChecked)
                    }
                }
            }
        }
        // Case 5 and unknown ids fall through to here, so they always report false.
        return false
    }

    /**
     * Only local field 0, the model registered in setModel, is observed. Anything else is ignored
     * and returns false.
     */
    public override fun onFieldChange(localFieldId: Int, object_: Any?, fieldId: Int): Boolean {
        if (localFieldId != 0) {
            return false
        }
        return onChangeModel(object_ as ProfileSettingsViewModel?, fieldId)
    }

    /**
     * Translates a model property id into its dirty bit. It returns true when a bit was set, which
     * tells the framework a rebind is needed, and false for ids this layout does not use.
     */
    private fun onChangeModel(model: ProfileSettingsViewModel?, fieldId: Int): Boolean {
        // BR._all sets bit 0. Bit 0 is part of every model-dependent mask, so all model values are
        // recomputed.
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 1L
            }
            return true
        }
        // Each property maps to its own bit, doubling from bit 2 upward. For example, fieldId 4
        // gives bit 2 (4L), which executeBindings turns into the A2DP visibility update.
        if (fieldId == 4) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 4L
            }
            return true
        }
        if (fieldId == 1) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 8L
            }
            return true
        }
        if (fieldId == 2) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 16L
            }
            return true
        }
        if (fieldId == 29) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 32L
            }
            return true
        }
        if (fieldId == 27) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 64L
            }
            return true
        }
        if (fieldId == 72) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 128L
            }
            return true
        }
        if (fieldId == 51) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 256L
            }
            return true
        }
        if (fieldId == 50) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 512L
            }
            return true
        }
        if (fieldId == 32) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 1024L
            }
            return true
        }
        if (fieldId == 30) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 2048L
            }
            return true
        }
        if (fieldId == 39) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 4096L
            }
            return true
        }
        if (fieldId == 33) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 8192L
            }
            return true
        }
        if (fieldId == 35) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 16384L
            }
            return true
        }
        if (fieldId == 38) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 32768L
            }
            return true
        }
        if (fieldId == 37) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 65536L
            }
            return true
        }
        if (fieldId == 36) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 131072L
            }
            return true
        }
        if (fieldId == 34) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 262144L
            }
            return true
        }
        if (fieldId == 66) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 524288L
            }
            return true
        }
        if (fieldId == 11) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 1048576L
            }
            return true
        }
        if (fieldId == 42) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 2097152L
            }
            return true
        }
        if (fieldId == 41) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 4194304L
            }
            return true
        }
        if (fieldId == 43) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 8388608L
            }
            return true
        }
        if (fieldId == 5) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 16777216L
            }
            return true
        }
        // Last mapping: fieldId 19 gives bit 25, which only the share switch's checked state (mask
        // 0x6000001) uses.
        return if (fieldId == 19) {
            synchronized(this) {
                this.mDirtyFlags = mDirtyFlags or 33554432L
            }
            true
        } else {
            false
        }
    }

    /**
     * Plain clicks on the rows whose listeners were built with ids 3 (listen audio) and 6 (HQ
     * list) are forwarded to the activity. With no activity bound, the click does nothing.
     */
    override fun _internalCallbackOnClick(sourceLevel: Int, view: View) {
        val activity: ProfileSettingsActivity?
        when (sourceLevel) {
            3 -> {
                activity = this.mActivity
                if (activity != null) {
                    activity.onListenAudioClick(view)
                }
            }
            6 -> {
                activity = this.mActivity
                if (activity != null) {
                    activity.onHqListClick(view)
                }
            }
        }
    }

    companion object {

        /**
         * No included layouts, so mapBindings gets only the views listed below.
         */
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null

        /**
         * Maps view ids that carry no binding expression to binding slots 9 to 13, so mapBindings
         * can place them. These slots are passed to the superclass in the private constructor.
         */
        private val sViewsWithIds: SparseIntArray

        init {
            sViewsWithIds = SparseIntArray()
            sViewsWithIds.put(R.id.header_layout, 9)
            sViewsWithIds.put(R.id.header_setting_tv, 10)
            sViewsWithIds.put(R.id.profile_content_layout, 11)
            sViewsWithIds.put(R.id.profile_tip, 12)
            sViewsWithIds.put(R.id.setting_all_headphone_switch, 13)
        }
    }
}
