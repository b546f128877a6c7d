/*
 * Binds a CatchLogViewModel to the catch-log screen: it reads the state object held in the view
 * model's live data and turns its state code, switch flags and unable reason into visibility,
 * enabled, checked and text values, and hands three click listeners to the buttons. setViewModel,
 * invalidateAll and live data changes each set a bit in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views the
 * set bits cover. Button sizing runs only on a full rebind, and listener wiring only when the view
 * model changed or a full rebind is pending.
 */
package com.vivo.tws.ui.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.MutableLiveData
import app.analytics.DeviceHelper
import log.upload.CatchLogBtnState
import com.torviria.widget.button.VButton
import com.torviria.widget.components.divider.VDivider
import com.vivo.sybenix.nestedScroll.NestedScrollLayout3
import com.vivo.tws.settings.log.view.TimerTextView
import com.vivo.tws.settings.log.viewmodel.CatchLogViewModel
import com.vivo.ui.base.widget.CustomSettingPreference
import app.theme2.ViewDisplayUtils
import util.AppContextHolder

/**
 * Slots 12 to 23 of os are filled through the id table in the companion, and the other slots used
 * here are filled from the layout by mapBindings. The 1 passed up is the count of observed fields,
 * matching the single local field id 0 that executeBindings registers.
 */
class ActivityCatchLogBindingImpl private constructor(
    component: DataBindingComponent?,
    view: View,
    os: Array<Any?>
) : ActivityCatchLogBinding(
    component, view, 1, os[2] as CustomSettingPreference?, os[8] as VButton?, os[11] as VButton?, os[10] as VButton?,
    os[9] as LinearLayout?, os[3] as CustomSettingPreference?, os[16] as ImageView?, os[6] as RelativeLayout?,
    os[1] as LinearLayout?, os[4] as LinearLayout?, os[15] as LinearLayout?, os[13] as NestedScrollLayout3?,
    os[14] as NestedScrollView?, os[21] as CustomSettingPreference?, os[12] as View?, os[22] as TimerTextView?,
    os[17] as TextView?, os[18] as TextView?, os[19] as TextView?, os[20] as TextView?, os[5] as LinearLayout?,
    os[23] as VDivider?
) {
    /**
     * The listener objects are created on the first bind that has a view model and are then kept,
     * so later binds only swap their viewModel instead of allocating new ones.
     */
    private var mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener: FeedbackQuitClickListener? =
        null
    private var mViewModelOnClickStartCatchAndroidViewViewOnClickListener: CatchLogClickListener2? =
        null
    private var mViewModelOnClickStopQuitAndroidViewViewOnClickListener: CatchLogClickListener? =
        null

    // bit 1: live data changed, bit 2: view model set, bit 4: invalidateAll
    private var mDirtyFlags = -1L
    private val mboundView0: RelativeLayout
    private val mboundView7: TextView

    /**
     * Clearing each tag marks the view as handled by this binding. invalidateAll at the end
     * replaces the initial -1 with the full-rebind bit, so the first executeBindings fills every
     * view.
     */
    init {
        appLog.setTag(null)
        btnCatchLog.setTag(null)
        btnFeedbackQuit.setTag(null)
        btnStopQuit.setTag(null)
        catchingLogBtnContainer.setTag(null)
        earphoneLog.setTag(null)
        llCatchLogContainer.setTag(null)
        llCatchLogSwitchContainer.setTag(null)
        llCatchingLogContainer.setTag(null)
        mboundView0 = os[0] as RelativeLayout
        mboundView0.setTag(null)
        mboundView7 = os[7] as TextView
        mboundView7.setTag(null)
        viewBottomContainer.setTag(null)
        setRootTag(view)
        invalidateAll()
    }

    /**
     * mapBindings walks the view tree and returns a 24-slot array, which the private constructor
     * casts slot by slot.
     */
    constructor(component: DataBindingComponent?, view: View) : this(
        component,
        view,
        ViewDataBinding.mapBindings(component, view, 24, sIncludes, sViewsWithIds)
    )

    /**
     * The view model is stored before the bit is raised, so the next executeBindings reads the new
     * value. notifyPropertyChanged uses the same id 81 that setVariable dispatches on.
     */
    override fun setViewModel(mViewModel: CatchLogViewModel?) {
        this.mViewModel = mViewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 2L
        }
        notifyPropertyChanged(81)
        super.requestRebind()
    }

    /**
     * Stays true after any setter or change until executeBindings swaps the flags back to zero.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * This assigns rather than ORs, so pending bits 1 and 2 are dropped. Nothing is lost, because
     * bit 4 alone still passes both the 0x7 and the 0x6 masks in executeBindings.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 4L
        }
        requestRebind()
    }

    /**
     * Local id 0 is the state live data registered in executeBindings. Returning true tells the
     * base class to schedule a rebind, and any other id is ignored.
     */
    public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeViewModelMMutableLiveData(
                    `object` as MutableLiveData<*>?,
                    fieldId
                )
            }
        }
        return false
    }

    private fun onChangeViewModelMMutableLiveData(
        ViewModelMMutableLiveData: MutableLiveData<*>?,
        fieldId: Int
    ): Boolean {
        // Only fieldId 0 counts as a value change. It raises bit 1, which lies inside the 0x7 mask
        // but outside 0x6, so the next bind refreshes the state views without touching the
        // listeners.
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x1L
                }
                return true
            }
        }
        return false
    }

    /**
     * Unknown ids return false, so the caller knows the variable does not belong to this layout.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            81 -> {
                setViewModel(value as CatchLogViewModel?)
                return true
            }
        }
        return false
    }

    public override fun executeBindings() {
        var dirtyFlags: Long
        // Reading and zeroing the flags in one locked step means a change that arrives during the
        // bind sets fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        val viewModels = mViewModel
        val fullRebind = 0x4L and dirtyFlags
        val drawType = if (fullRebind != 0L) 2 else 0
        // Any of the three bits forces the state-driven views to refresh.
        val stateChanged = 0x7L and dirtyFlags
        var catchButtonText: String? = null
        val catchingVisibility: Int
        val catchEarphoneLogSwitch: Boolean
        val catchAPPLogSwitch: Boolean
        val unableReasonVisibility: Int
        val catchLogVisibility: Int
        val switchesEnabled: Boolean
        var mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener: FeedbackQuitClickListener?
        var mViewModelOnClickStopQuitAndroidViewViewOnClickListener: CatchLogClickListener?
        var catchUnableReason: String?
        var mViewModelOnClickStartCatchAndroidViewViewOnClickListener: CatchLogClickListener2?
        val catchButtonEnabled: Boolean
        if (stateChanged != 0L) {
            // Listeners are rebuilt only when the view model was set or everything is invalid.
            // With a null view model the locals become null, and the buttons then lose their
            // listeners.
            if ((dirtyFlags and 0x6L) != 0L && viewModels != null) {
                mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener =
                    this.mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener
                if (mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener == null) {
                    mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener = FeedbackQuitClickListener()
                    this.mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener =
                        mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener
                }
                mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener.viewModel = viewModels
                mViewModelOnClickStopQuitAndroidViewViewOnClickListener =
                    this.mViewModelOnClickStopQuitAndroidViewViewOnClickListener
                if (mViewModelOnClickStopQuitAndroidViewViewOnClickListener == null) {
                    mViewModelOnClickStopQuitAndroidViewViewOnClickListener = CatchLogClickListener()
                    this.mViewModelOnClickStopQuitAndroidViewViewOnClickListener =
                        mViewModelOnClickStopQuitAndroidViewViewOnClickListener
                }
                mViewModelOnClickStopQuitAndroidViewViewOnClickListener.viewModel = viewModels
                mViewModelOnClickStartCatchAndroidViewViewOnClickListener =
                    this.mViewModelOnClickStartCatchAndroidViewViewOnClickListener
                if (mViewModelOnClickStartCatchAndroidViewViewOnClickListener == null) {
                    mViewModelOnClickStartCatchAndroidViewViewOnClickListener = CatchLogClickListener2()
                    this.mViewModelOnClickStartCatchAndroidViewViewOnClickListener =
                        mViewModelOnClickStartCatchAndroidViewViewOnClickListener
                }
                mViewModelOnClickStartCatchAndroidViewViewOnClickListener.viewModel = viewModels
            } else {
                mViewModelOnClickStartCatchAndroidViewViewOnClickListener = null
                mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener = null
                mViewModelOnClickStopQuitAndroidViewViewOnClickListener = null
            }
            // Registering under id 0 on each pass moves the observer to the current live data, or
            // drops it when the view model or its live data is null.
            val liveData = viewModels?.stateLiveData
            updateLiveDataRegistration(0, liveData)
            val btnState = liveData?.value as CatchLogBtnState?
            val state: Int
            // When there is no state object yet, every field falls back to state 0, unchecked
            // switches and no reason text.
            if (btnState != null) {
                state = btnState.state
                catchAPPLogSwitch = btnState.catchAPPLogSwitch
                catchEarphoneLogSwitch = btnState.catchEarphoneLogSwitch
                catchUnableReason = btnState.catchUnableReason
            } else {
                catchUnableReason = null
                state = 0
                catchEarphoneLogSwitch = false
                catchAPPLogSwitch = false
            }
            // Visibility uses View.VISIBLE (0) and View.GONE (8). For example, state 4 shows only
            // the catching containers, keeps the switches enabled and disables the catch button,
            // while state 0 hides the catching containers, the reason text and the catch-log
            // containers.
            catchingVisibility = if (state == 4) 0 else 8
            unableReasonVisibility = if (state != 2 && state != 8) 8 else 0
            switchesEnabled = state != 3
            // States 1, 2, 3 and 8 show the catch-log containers, and states 2 and 8 also show the
            // unable reason. State 3 disables the switches and the button and picks the other
            // label, and only state 1 enables the catch button.
            catchLogVisibility = if (state != 1 && state != 8 && state != 2 && state != 3) 8 else 0
            catchButtonEnabled = state == 1
            val context = root.context
            val resources = context.resources
            catchButtonText = if (state == 3) {
                resources.getString(2131821838)
            } else {
                resources.getString(2131821802)
            }
        } else {
            mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener = null
            mViewModelOnClickStopQuitAndroidViewViewOnClickListener = null
            catchUnableReason = null
            mViewModelOnClickStartCatchAndroidViewViewOnClickListener = null
            switchesEnabled = false
            catchButtonEnabled = false
            catchEarphoneLogSwitch = false
            catchLogVisibility = 0
            catchAPPLogSwitch = false
            catchingVisibility = 0
            unableReasonVisibility = 0
        }
        if (stateChanged != 0L) {
            // Both switch preferences take their enabled state from the same switchesEnabled
            // value, so they are enabled or disabled together.
            CustomSettingPreference.applyChecked(appLog, catchAPPLogSwitch)
            appLog.setEnabled(switchesEnabled)
            btnCatchLog.setEnabled(catchButtonEnabled)
            btnCatchLog.setText(catchButtonText)
            catchingLogBtnContainer.setVisibility(catchingVisibility)
            CustomSettingPreference.applyChecked(earphoneLog, catchEarphoneLogSwitch)
            earphoneLog.setEnabled(switchesEnabled)
            llCatchLogContainer.setVisibility(catchLogVisibility)
            llCatchLogSwitchContainer.setVisibility(catchLogVisibility)
            llCatchingLogContainer.setVisibility(catchingVisibility)
            TextViewBindingAdapter.setText(mboundView7, catchUnableReason)
            mboundView7.setVisibility(unableReasonVisibility)
        }
        // Sizes are read from the current context only when bit 4 is set, so these values change
        // only after invalidateAll.
        if (fullRebind != 0L) {
            AppContextHolder.setViewWidth(DeviceHelper.getDimensionForMode(root.context), btnCatchLog)
            AppContextHolder.setViewHeight(DeviceHelper.getDefaultDimensionPx(root.context), btnCatchLog)
            AppContextHolder.setViewInset(ViewDisplayUtils.getButtonInset(root.context), btnCatchLog)
            btnCatchLog.setDrawType(drawType)
            // feedback and stop buttons share the row, so each gets half the width
            AppContextHolder.setViewWidth(DeviceHelper.getDimensionForMode(root.context) / 2, btnFeedbackQuit)
            AppContextHolder.setViewHeight(DeviceHelper.getDefaultDimensionPx(root.context), btnFeedbackQuit)
            AppContextHolder.setViewInset(ViewDisplayUtils.getButtonInset(root.context), btnFeedbackQuit)
            btnFeedbackQuit.setDrawType(drawType)
            AppContextHolder.setViewWidth(DeviceHelper.getDimensionForMode(root.context) / 2, btnStopQuit)
            AppContextHolder.setViewHeight(DeviceHelper.getDefaultDimensionPx(root.context), btnStopQuit)
            AppContextHolder.setViewInset(ViewDisplayUtils.getButtonInset(root.context), btnStopQuit)
            btnStopQuit.setDrawType(drawType)
            // The bottom container height comes from a dimension resource, truncated to whole
            // pixels by toInt.
            AppContextHolder.setViewHeight(
                root.context.resources.getDimension(2131167408).toInt(),
                viewBottomContainer
            )
        }
        // This runs only under bit 2 or bit 4. Bit 1 alone leaves the listeners already on the
        // buttons in place.
        if ((dirtyFlags and 0x6L) != 0L) {
            btnCatchLog.setOnClickListener(mViewModelOnClickStartCatchAndroidViewViewOnClickListener)
            btnFeedbackQuit.setOnClickListener(mViewModelOnClickFeedbackQuitAndroidViewViewOnClickListener)
            btnStopQuit.setOnClickListener(mViewModelOnClickStopQuitAndroidViewViewOnClickListener)
        }
    }

    companion object {
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        /**
         * Maps layout view ids to the os slots 12 to 23. Because sIncludes is null, mapBindings
         * handles no included layouts for this binding.
         */
        private val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(2131363415, 12)
            sViewsWithIds.put(2131362845, 13)
            sViewsWithIds.put(2131362846, 14)
            sViewsWithIds.put(2131362667, 15)
            sViewsWithIds.put(2131362414, 16)
            sViewsWithIds.put(2131363472, 17)
            sViewsWithIds.put(2131363473, 18)
            sViewsWithIds.put(2131363474, 19)
            sViewsWithIds.put(2131363475, 20)
            sViewsWithIds.put(2131363156, 21)
            sViewsWithIds.put(2131363441, 22)
            sViewsWithIds.put(2131363715, 23)
        }
    }
}
