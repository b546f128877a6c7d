/*
 * Binds the log-progress screen's views to an EarphoneLogTask and sends two button clicks to a
 * LogProgressViewModel. The setters record which input changed as bits in mDirtyFlags and then
 * request a rebind. executeBindings later reads and clears those bits under the lock, works out
 * each text, visibility, icon and progress value from the task's stage, success flag, error code
 * and progress, and pushes them to the views. The 0x4 bit, which the constructor sets through
 * invalidateAll, also runs one-time button setup and listener wiring. Clicks reach
 * _internalCallbackOnClick by source id: id 1 copies the shown log code to the clipboard, and id 2
 * asks for a retry of a failed run.
 */
package com.vivo.tws.ui.databinding

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import app.compat.ViewUtils
import com.torviria.widget.button.VButton
import com.vivo.commonbase.widget.TWSGridRelativeLayout
import com.vivo.tws.log.model.LogProgressViewModel
import earphone.log.EarphoneLogTask
import com.vivo.commonbase.log.bean.LogStage
import appcontext.AppContextHolder
import helper.LogHelper
import app.theme2.ViewDisplayUtils
import callback.ClickCallback2
import callback.InterceptCallback
import app.earbud3.EarUtils
import action.DialogAction
import logutil.TwsLogUtils
import vipc.helper.VipcHelper2

class ActivityLogProgressBindingImpl : ActivityLogProgressBinding,
    InterceptCallback {
    /**
     * Bit 0x1 means data changed, 0x2 means the view model changed and 0x4 means rebind
     * everything. The starting value -1 has every bit set, so hasPendingBindings is true even
     * before the constructor calls invalidateAll.
     */
    private var mDirtyFlags: Long = -1
    private val mboundView0: RelativeLayout
    private val mboundView3: TextView
    private val mboundView7: TextView

    /**
     * Built with source id 2 and attached to downloadBtn, so its clicks take the retry branch of
     * _internalCallbackOnClick.
     */
    private val mCallback10: View.OnClickListener
    /**
     * Built with source id 1 and attached to btnRemove, so its clicks take the copy branch.
     */
    private val mCallback9: View.OnClickListener

    /**
     * mapBindings fills a 10-slot array from the layout. sViewsWithIds places its two id-only
     * views in slots 8 and 9, and the private constructor reads them back from there.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(
        bindingComponent, root,
        ViewDataBinding.mapBindings(
            bindingComponent,
            root,
            10,
            sIncludes,
            sViewsWithIds
        )
    )

    /**
     * Slot order matters: slots 5, 6, 1, 8, 4, 9 and 2 must match the order of the view parameters
     * the superclass takes. The 0 passed here is the count of observable fields, which is why
     * onFieldChange never has anything to handle.
     */
    private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>) : super(
        bindingComponent,
        root,
        0,
        (bindings[5] as VButton?),
        (bindings[6] as VButton?),
        (bindings[1] as ImageView?),
        (bindings[8] as TWSGridRelativeLayout?),
        (bindings[4] as TextView?),
        (bindings[9] as TextView?),
        (bindings[2] as TextView?)
    ) {
        // Clearing the layout tags left by mapBindings makes sure the views no longer carry
        // binding markers once they are bound.
        this.btnRemove.tag = null
        this.downloadBtn.tag = null
        this.ivResult.tag = null
        this.logCode.tag = null
        this.mboundView0 = bindings[0] as RelativeLayout
        this.mboundView0.tag = null
        this.mboundView3 = bindings[3] as TextView
        this.mboundView3.tag = null
        this.mboundView7 = bindings[7] as TextView
        this.mboundView7.tag = null
        this.tvResult.tag = null
        setRootTag(root)
        // listeners
        mCallback10 = ClickCallback2(this, 2)
        mCallback9 = ClickCallback2(this, 1)
        // Sets the 0x4 bit, so the first executeBindings does the listener setup and also a full
        // data pass, because 0x4 is part of the 0x5 mask.
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // This replaces the flags rather than OR-ing into them. Bit 0x4 alone is enough
            // because it forces both the setup block and the data block.
            mDirtyFlags = 0x4L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * There are no observable fields registered, so no field change ever marks the binding dirty.
     */
    public override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        return false
    }

    /**
     * The ids 17 and 81 match the ids that setData and setViewModel pass to notifyPropertyChanged.
     * Any other id returns false so the caller can tell the variable was not taken.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (17 == variableId) {
            setData(variable as EarphoneLogTask?)
        } else if (81 == variableId) {
            setViewModel(variable as LogProgressViewModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    override fun setData(Data: EarphoneLogTask?) {
        this.mData = Data
        synchronized(this) {
            // OR-ing keeps any bits from other setters that executeBindings has not yet picked up.
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(17)
        super.requestRebind()
    }

    /**
     * Setting the view model only marks bit 0x2. That bit is outside the 0x5 mask, so no view gets
     * updated; the new model is only read later when a click happens.
     */
    override fun setViewModel(ViewModel: LogProgressViewModel?) {
        this.mViewModel = ViewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(81)
        super.requestRebind()
    }

    public override fun executeBindings() {
        // The flags are read and zeroed in one locked step. A setter running at the same time
        // either lands in this pass or leaves its bit for the next one, and is never lost.
        val dirtyFlags: Long = synchronized(this) {
            val flags = mDirtyFlags
            mDirtyFlags = 0L
            flags
        }
        val data = mData
        // This is true for a data change (0x1) or a full invalidate (0x4). For example, flags 0x2
        // give 0x2 and 0x5 = 0, so the views are skipped.
        val dataChanged = (dirtyFlags and 0x5L) != 0L
        var logCodeText: String? = null
        var errorHintVisibility = 0
        var subText: String? = null
        var resultVisibility = 0
        var drawType = 0
        var downloadSuccessText: String? = null
        var resultIcon = 0
        var buttonVisibility = 0
        var buttonText: String? = null
        var progress = 0.0f
        var downloadSuccessVisibility = 0
        var errorHintText: String? = null
        var resultText: String? = null
        if (dataChanged) {
            val stage = data?.stage
            logCodeText = data?.logCode
            // The error hint shows only for a finished, failed run. Null data hides it.
            errorHintVisibility =
                if (data != null && data.stage == LogStage.COMPLETE && !data.success) View.VISIBLE else View.GONE
            if (data != null) {
                // The sub text exists only during the three running stages, and DOWNLOADING picks
                // one of two strings by data.left. Every other stage, and null data, leaves it
                // null.
                subText = when (data.stage) {
                    LogStage.DOWNLOADING ->
                        if (data.left) AppContextHolder.app.getString(2131821176)
                        else AppContextHolder.app.getString(2131821177)
                    LogStage.COMPRESSING -> AppContextHolder.app.getString(2131821173)
                    LogStage.UPLOADING -> AppContextHolder.app.getString(2131821180)
                    else -> null
                }
            }
            resultText = if (data != null && data.stage == LogStage.COMPLETE) {
                LogHelper.getString(
                    AppContextHolder.app,
                    if (data.success) 2131821192 else 2131821191,
                    "getString(...)"
                )
            } else {
                ""
            }
            // The icon follows only the success flag, even before COMPLETE. It is only seen once
            // resultVisibility makes ivResult visible at COMPLETE.
            resultIcon = if (data != null && data.success) 2131232443 else 2131232442
            resultVisibility = if (stage == LogStage.COMPLETE) View.VISIBLE else View.GONE
            // the button shows while a transfer is running or after a failed run (retry)
            buttonVisibility = if (stage != LogStage.DOWNLOADING && stage != LogStage.COMPRESSING
                && stage != LogStage.UPLOADING
                && (data == null || data.stage != LogStage.COMPLETE || data.success)
            ) View.GONE else View.VISIBLE
            // Error codes 2 and 3 get their own messages and every other code falls back to the
            // default string. Outside a failed COMPLETE the default is still assigned, but the
            // hint stays GONE.
            errorHintText = if (data != null && data.stage == LogStage.COMPLETE && !data.success) {
                when (data.errorCode) {
                    2 -> LogHelper.getString(AppContextHolder.app, 2131821187, "getString(...)")
                    3 -> LogHelper.getString(AppContextHolder.app, 2131821188, "getString(...)")
                    else -> LogHelper.getString(AppContextHolder.app, 2131821186, "getString(...)")
                }
            } else {
                LogHelper.getString(AppContextHolder.app, 2131821186, "getString(...)")
            }
            downloadSuccessText = if (stage == LogStage.DOWNLOAD_SUCCESS) {
                LogHelper.getString(AppContextHolder.app, 2131821174, "getString(...)")
            } else {
                ""
            }
            // Progress is treated as a percent and scaled to 0..1; for example, 45 becomes 0.45f.
            // Null data gives 0.
            progress = if (data != null) data.progress / 100.0f else 0.0f
            // A failed run shows a fixed label on the button for the retry. In every other case
            // the button shows the formatted progress, with null data counting as 0.
            buttonText = if (data != null && data.stage == LogStage.COMPLETE && !data.success) {
                LogHelper.getString(AppContextHolder.app, 2131821171, "getString(...)")
            } else {
                ViewUtils.formatPercentage(data?.progress ?: 0)
            }
            downloadSuccessVisibility = if (stage == LogStage.DOWNLOAD_SUCCESS) View.VISIBLE else View.GONE
            // While a transfer stage runs the button gets draw type 4, and otherwise it gets 2.
            drawType = if (stage == LogStage.DOWNLOADING || stage == LogStage.COMPRESSING
                || stage == LogStage.UPLOADING
            ) 4 else 2
        }
        // one-time view setup after invalidateAll
        if ((dirtyFlags and 0x4L) != 0L) {
            // This runs only after invalidateAll, so the listeners and sizing are applied once and
            // not on every data change.
            this.btnRemove.setOnClickListener(mCallback9)
            AppContextHolder.setButtonWidth(ViewUtils.getButtonWidth(root.context), downloadBtn)
            // The 46 dp minimum height goes through dpToPixel because setMinHeight takes pixels.
            this.downloadBtn.setMinHeight(ViewUtils.dpToPixel(root.context, 46.0f))
            AppContextHolder.setButtonStroke(
                ViewDisplayUtils.getStrokeOffset(root.context, downloadBtn),
                downloadBtn
            )
            this.downloadBtn.setOnClickListener(mCallback10)
        }
        // Views are written only from values computed in the same pass. Without this guard, a pass
        // for the view model alone would overwrite them with the 0, null and "" defaults.
        if (dataChanged) {
            this.downloadBtn.setVisibility(buttonVisibility)
            this.downloadBtn.setSubText(subText)
            this.downloadBtn.setProgress(progress)
            ViewUtils.setButtonDrawType(downloadBtn, drawType)
            this.downloadBtn.setText(buttonText)
            this.ivResult.setVisibility(resultVisibility)
            val imageView: ImageView? = this.ivResult
            // When ivResult is null, only a debug line is logged and the icon update is skipped.
            // Its visibility has already been applied one line earlier.
            if (imageView == null) {
                TwsLogUtils.logDebug("FitTestUtils", "imageView is null")
            } else {
                imageView.setImageResource(resultIcon)
            }
            TextViewBindingAdapter.setText(logCode, logCodeText)
            this.mboundView3.setVisibility(errorHintVisibility)
            TextViewBindingAdapter.setText(mboundView3, errorHintText)
            TextViewBindingAdapter.setText(mboundView7, downloadSuccessText)
            this.mboundView7.setVisibility(downloadSuccessVisibility)
            TextViewBindingAdapter.setText(tvResult, resultText)
        }
    }

    // callback impls
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg: View) {
        when (sourceId) {
            1 -> {
                // localize variables for thread safety
                val ViewModel = mViewModel
                // Nothing happens if no view model has been set yet.
                if (ViewModel != null) {
                    TwsLogUtils.logDebug(ViewModel.tag, "onCopyClick")
                    val clipboard =
                        AppContextHolder.app.applicationContext.getSystemService(
                            Context.CLIPBOARD_SERVICE
                        ) as ClipboardManager
                    // The text copied is what the logCode view currently shows, read through the
                    // view model's binding, not straight from the task.
                    val clip = ClipData.newPlainText("Copied Text", ViewModel.mBinding.logCode.text.toString())
                    clipboard.setPrimaryClip(clip)
                    EarUtils.showToast(
                        AppContextHolder.app.applicationContext,
                        AppContextHolder.app.applicationContext.resources.getString(2131821807)
                    )
                }
            }

            2 -> {
                // localize variables for thread safety
                val ViewModel = mViewModel
                if (ViewModel != null) {
                    TwsLogUtils.logDebug(ViewModel.tag, "onProgressBtnClick")
                    // The stage and success flag are read through the view model's binding. A
                    // click while a transfer is running, or after a successful run, does nothing.
                    if (ViewModel.mBinding.data?.stage == LogStage.COMPLETE) {
                        val task = ViewModel.mBinding.data
                        // retry only a failed run
                        if (task != null && !task.success) {
                            // If there is no device, an empty address is sent.
                            val address = ViewModel.device?.address ?: ""
                            val requestData = VipcHelper2.createRequest(
                                "log_feature", "retry",
                                address,
                                ViewModel.mBinding.data?.logCode
                            )
                            // The request is sent asynchronously, so this handler returns without
                            // waiting for the retry result.
                            VipcHelper2.requestAsync(requestData, DialogAction(8))
                        }
                    }
                }
            }
        }
    }

    companion object {
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        /**
         * These are the two views that have ids but no binding expressions. Their slot numbers 8
         * and 9 must stay in line with the indexes the private constructor reads.
         */
        private val sViewsWithIds: SparseIntArray = SparseIntArray().apply {
            put(2131362562, 8)
            put(2131362712, 9)
        }
    }
}
