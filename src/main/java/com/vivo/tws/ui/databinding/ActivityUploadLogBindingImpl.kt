/*
 * Binds an upload-log screen's views to an UploadLogViewModel and to the UploadLogStateInfo held
 * in that view model's stateData live data. Setting the view model, or a change in that live data,
 * sets bits in mDirtyFlags and asks for a rebind. executeBindings then reads and clears the flags
 * under the lock, derives every shown value from the current state, and writes those values to the
 * views. One-time setup, such as click listeners and button sizing, runs only in passes that carry
 * the initial-binding bit. Two views send their clicks through OnClickCallback ids, while the
 * submit button uses a LogClickListener that is created once and then reused.
 */
package com.vivo.tws.ui.databinding

import android.text.TextUtils
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.databinding.adapters.ViewBindingAdapter
import androidx.lifecycle.BaseLiveData
import androidx.lifecycle.MutableLiveData
import appcontext.AppContextHolder
import callback.InterceptCallback
import callback.OnClickCallback
import color.ColorUtils
import com.torviria.widget.button.VButton
import com.torviria.widget.components.divider.VDivider
import com.torviria.widget.edittext.VEditText
import com.torviria.widget.listitem.VListContent
import com.torviria.widget.recyclerview.VRecyclerView
import com.vivo.commonbase.view.VProgressBar
import com.vivo.commonbase.widget.TWSGridRelativeLayout
import com.vivo.tws.settings.log.viewmodel.UploadLogViewModel
import app.analytics.DeviceHelper
import app.theme2.ViewDisplayUtils
import logutil.TwsLogUtils
import log.upload.UploadLogStateInfo
import app.compat.ViewUtils

/**
 * The private constructor receives the view array filled by mapBindings, and each index feeds the
 * base constructor position it matches. The literal 1 is the number of observed local fields,
 * which matches the single live data registered at slot 0. Slots 0, 11 and 13 are not taken by the
 * base class, so init keeps them as fields here.
 */
class ActivityUploadLogBindingImpl private constructor(
  bindingComponent: DataBindingComponent?,
  root: View,
  bindings: Array<Any?>
) : ActivityUploadLogBinding(
  bindingComponent, root, 1, bindings[5] as VButton?, bindings[17] as VButton?,
  bindings[6] as VListContent?, bindings[14] as VListContent?, bindings[7] as VListContent?,
  bindings[3] as VListContent?, bindings[15] as VListContent?, bindings[29] as ImageView?,
  bindings[9] as ImageView?, bindings[19] as RelativeLayout?, bindings[34] as LinearLayout?,
  bindings[32] as LinearLayout?, bindings[36] as LinearLayout?, bindings[12] as TextView?,
  bindings[35] as TextView?, bindings[1] as ScrollView?, bindings[24] as VRecyclerView?,
  bindings[38] as LinearLayout?, bindings[20] as TWSGridRelativeLayout?,
  bindings[21] as LinearLayout?, bindings[33] as LinearLayout?, bindings[8] as LinearLayout?,
  bindings[25] as LinearLayout?, bindings[18] as View?, bindings[30] as TextView?,
  bindings[2] as TextView?, bindings[22] as TextView?, bindings[4] as TextView?,
  bindings[27] as TextView?, bindings[31] as TextView?, bindings[10] as TextView?,
  bindings[26] as TextView?, bindings[23] as VEditText?, bindings[16] as LinearLayout?,
  bindings[37] as VDivider?, bindings[28] as VProgressBar?
), InterceptCallback {

  /**
   * Kept across rebinds, so a new view model only replaces this listener's viewModel property and
   * no new listener is allocated.
   */
  private var mViewModelLogClickListener: LogClickListener? = null

  // Bit 1: state live data changed, bit 2: view model changed, bit 4: initial binding.
  private var mDirtyFlags: Long = -1L
  /**
   * These three views are held here because the base binding does not expose them; init reads them
   * from slots 0, 11 and 13.
   */
  private val rootLayout: RelativeLayout
  private val errorTextView: TextView
  private val actionButton: VButton
  /**
   * Source ids 1 and 2 given to OnClickCallback are the values that _internalCallbackOnClick
   * switches on.
   */
  private val mCallback17: View.OnClickListener
  private val mCallback18: View.OnClickListener

  /**
   * mapBindings scans the root for 39 views, and slots 18 to 38 are matched through the view-id
   * table in sViewsWithIds.
   */
  constructor(bindingComponent: DataBindingComponent?, root: View) : this(
    bindingComponent,
    root,
    ViewDataBinding.mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds)
  )

  /**
   * Tags are cleared once mapBindings has used them to find the views, and setRootTag links the
   * root back to this binding. Because invalidateAll runs last, the flags end at 4, so the first
   * executeBindings performs both the state pass and the one-time setup.
   */
  init {
    btnCopy.setTag(null)
    btnSubmitLog.setTag(null)
    issueDesc.setTag(null)
    issueDescResult.setTag(null)
    issueTime.setTag(null)
    issueTimePick.setTag(null)
    issueTimeResult.setTag(null)
    ivResult.setTag(null)
    logCode.setTag(null)
    rootLayout = bindings[0] as RelativeLayout
    rootLayout.setTag(null)
    errorTextView = bindings[11] as TextView
    errorTextView.setTag(null)
    actionButton = bindings[13] as VButton
    actionButton.setTag(null)
    nsView.setTag(null)
    submitLogTip.setTag(null)
    tvIssueDescNum.setTag(null)
    tvLogCode.setTag(null)
    tvResult.setTag(null)
    viewBottomContainer.setTag(null)
    setRootTag(root)
    mCallback17 = OnClickCallback(this, 1)
    mCallback18 = OnClickCallback(this, 2)
    invalidateAll()
  }

  /**
   * Any nonzero bit counts as pending, including the -1 start value that is present before init
   * ends.
   */
  public override fun hasPendingBindings(): Boolean {
    synchronized(this) {
      return if (mDirtyFlags != 0L) true else false
    }
  }

  /**
   * The flags are replaced with 4 rather than OR-ed, which drops any partial bits. The
   * stateChanged mask of 7 still covers 4, so a full invalidate recomputes every value derived
   * from the state as well.
   */
  public override fun invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 4L
    }
    requestRebind()
  }

  /**
   * Only local field 0 is observed, the stateData live data registered in executeBindings; every
   * other id is reported as not handled.
   */
  public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
    if (localFieldId != 0) {
      return false
    }
    return onChangeViewModelStateData(`object` as MutableLiveData<UploadLogStateInfo?>?, fieldId)
  }

  private fun onChangeViewModelStateData(
    viewModelStateData: MutableLiveData<UploadLogStateInfo?>?,
    fieldId: Int
  ): Boolean {
    // Returning true after bit 1 is set lets the framework request a rebind for the changed live
    // data.
    if (fieldId != 0) {
      return false
    }
    synchronized(this) {
      mDirtyFlags = mDirtyFlags or 1L
    }
    return true
  }

  /**
   * Only variable id 81 is accepted, the same id that setViewModel passes to
   * notifyPropertyChanged; any other id returns false.
   */
  override fun setVariable(variableId: Int, variable: Any?): Boolean {
    var variableSet = true
    if (81 == variableId) {
      setViewModel(variable as UploadLogViewModel?)
    } else {
      variableSet = false
    }
    return variableSet
  }

  /**
   * This only marks bit 2 and requests a rebind. The state live data is re-registered later,
   * inside executeBindings.
   */
  override fun setViewModel(viewModel: UploadLogViewModel?) {
    this.mViewModel = viewModel
    synchronized(this) {
      mDirtyFlags = mDirtyFlags or 2L
    }
    notifyPropertyChanged(81)
    super.requestRebind()
  }

  public override fun executeBindings() {
    val dirtyFlags: Long
    synchronized(this) {
      // The flags are snapshot and cleared under the lock, so a change that arrives during binding
      // sets fresh bits and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags
      mDirtyFlags = 0
    }
    val uploadLogViewModel: UploadLogViewModel? = mViewModel
    // Bits 1, 2 and 4 all force recomputation. For example, after setViewModel the flags are 2,
    // and 2 and 7 gives 2, so stateChanged is true.
    val stateChanged = (dirtyFlags and 7L) != 0L
    val mListener: LogClickListener?
    val isSubmitButtonClickable: Boolean
    val errorTxtVisibility: Int
    val issueTime: String?
    val issueDesc: String?
    val ivResultWidth: Int
    val isSubmitButtonEnabled: Boolean
    val iconResId: Int
    val submitResultText: String?
    val issueDescColor: Int
    val errorMsg: String?
    val buttonDrawType: Int
    val submitButtonTxt: String?
    val code: String?
    val issueDescLength: String?
    val submitLogTipVisibility: Int
    val bottomMargin: Int
    if (stateChanged) {
      val stateInfoLiveData: androidx.lifecycle.LiveData<*>?
      if (uploadLogViewModel != null) {
        var listener = mViewModelLogClickListener
        if (listener == null) {
          listener = LogClickListener()
          mViewModelLogClickListener = listener
        }
        listener.viewModel = uploadLogViewModel
        mListener = listener
        stateInfoLiveData = uploadLogViewModel.stateData
      } else {
        stateInfoLiveData = null
        mListener = null
      }
      // Re-registering slot 0 moves the observer to the current view model's stateData, or drops
      // it when the view model is null.
      updateLiveDataRegistration(0, stateInfoLiveData)
      val stateInfo: UploadLogStateInfo?
      if (stateInfoLiveData != null) {
        stateInfo = stateInfoLiveData.value as UploadLogStateInfo?
      } else {
        stateInfo = null
      }
      // Clicks are blocked only in state 2, the state whose button text is the upload percentage;
      // a null state stays clickable.
      isSubmitButtonClickable = !(stateInfo != null && stateInfo.state == 2)
      if (stateInfo != null && stateInfo.state == 3) {
        submitResultText = AppContextHolder.appContext.getString(2131821192)
      } else if (stateInfo != null && stateInfo.state == 4) {
        submitResultText = AppContextHolder.appContext.getString(2131821191)
      } else {
        submitResultText = ""
      }
      // Enabled depends only on a non-empty description, whatever the state; a null state gives an
      // empty description and a disabled button.
      isSubmitButtonEnabled = !TextUtils.isEmpty(stateInfo?.issueDesc)
      if (stateInfo != null && stateInfo.state == 1) {
        submitButtonTxt = AppContextHolder.appContext.getString(2131821840)
      } else if (stateInfo != null && stateInfo.state == 4) {
        submitButtonTxt = AppContextHolder.appContext.getString(2131821171)
      } else if (stateInfo != null && stateInfo.state == 2) {
        // During state 2 the button text is logUploadPercent, formatted by ViewUtils.
        submitButtonTxt = ViewUtils.getLocalizedPercentage(stateInfo.logUploadPercent)
      } else {
        submitButtonTxt = ""
      }
      ivResultWidth = (if (stateInfo != null && stateInfo.state == 3) {
        root.context.resources.getDimension(2131167400)
      } else {
        root.context.resources.getDimension(2131167587)
      }).toInt()
      // The description counter turns to the alert color once 200 characters are reached.
      issueDescColor =
        ColorUtils.getColor(
          AppContextHolder.appContext.applicationContext,
          if ((stateInfo?.issueDesc?.length ?: 0) >= 200) 2131099995 else 2131099768
        )
      iconResId = if (stateInfo != null && stateInfo.state == 3) 2131232443 else 2131232442
      errorTxtVisibility =
        if (stateInfo != null && stateInfo.state == 4) View.VISIBLE else View.INVISIBLE
      // errorMsg is never null even though the text is visible only in state 4. Outside state 4 it
      // takes the same string as error code 1 and unknown codes. Inside state 4, code 6 shares
      // code 2's string and codes 3 to 5 share one string.
      if (stateInfo != null && stateInfo.state == 4) {
        errorMsg = when (stateInfo.errorCode) {
          1 -> AppContextHolder.appContext.getString(2131821803)
          2 -> AppContextHolder.appContext.getString(2131821813)
          3, 4, 5 -> AppContextHolder.appContext.getString(2131821810)
          6 -> AppContextHolder.appContext.getString(2131821813)
          else -> AppContextHolder.appContext.getString(2131821803)
        }
      } else {
        errorMsg = AppContextHolder.appContext.getString(2131821803)
      }
      submitLogTipVisibility =
        if (stateInfo != null && stateInfo.state == 3) View.GONE else View.VISIBLE
      val state: Int
      // The counter reads, for example, "37/200" for a 37-character description, or "0/200" when
      // it is null or empty; a null stateInfo leaves the counter null.
      if (stateInfo != null) {
        val desc = stateInfo.issueDesc
        issueDescLength = if (desc.isNullOrEmpty()) {
          "0/200"
        } else {
          StringBuilder().append(desc.length).append("/200").toString()
        }
        issueTime = stateInfo.issueTime
        code = stateInfo.logCode
        state = stateInfo.state
        issueDesc = stateInfo.issueDesc
      } else {
        // A missing state is treated as 0, which gives draw type 2 and the non-zero bottom
        // padding.
        state = 0
        issueDesc = null
        issueTime = null
        issueDescLength = null
        code = null
      }
      buttonDrawType = if (state == 2) 4 else 2
      // State 3 removes the scroll view's bottom padding, in the same state that hides the submit
      // tip.
      bottomMargin =
        if (state == 3) 0 else root.context.resources.getDimension(2131167408).toInt()
    } else {
      // These defaults are never written to views, because the apply block below is guarded by the
      // same stateChanged test; they exist only so every val is assigned.
      code = null
      errorMsg = null
      issueDescLength = null
      issueDesc = null
      issueTime = null
      bottomMargin = 0
      submitLogTipVisibility = 0
      submitButtonTxt = null
      isSubmitButtonEnabled = false
      mListener = null
      buttonDrawType = 0
      ivResultWidth = 0
      isSubmitButtonClickable = false
      iconResId = 0
      errorTxtVisibility = 0
      submitResultText = null
      issueDescColor = 0
    }
    // This block runs only in passes carrying bit 4, that is the initial binding or after
    // invalidateAll. The bottom container height uses the same dimension as the scroll view
    // padding above.
    if ((dirtyFlags and 4L) != 0L) {
      btnCopy.setOnClickListener(mCallback17)
      AppContextHolder.setButtonWidth(DeviceHelper.getDimensionForMode(root.context), btnSubmitLog)
      AppContextHolder.setLayoutHeight(DeviceHelper.getDefaultDimensionPx(root.context), btnSubmitLog)
      AppContextHolder.setButtonInset(ViewDisplayUtils.getButtonInset(root.context), btnSubmitLog)
      actionButton.setOnClickListener(mCallback18)
      val bottomContainerHeight = root.context.resources.getDimension(2131167408)
      AppContextHolder.setLayoutHeight(bottomContainerHeight.toInt(), viewBottomContainer)
    }
    if (stateChanged) {
      btnSubmitLog.setEnabled(isSubmitButtonEnabled)
      btnSubmitLog.setText(submitButtonTxt)
      ViewUtils.setButtonDrawType(btnSubmitLog, buttonDrawType)
      // Sets both the listener and the view's clickable flag, so in state 2 the button stops
      // reacting to taps.
      ViewBindingAdapter.setOnClick(btnSubmitLog, mListener, isSubmitButtonClickable)
      // The this. qualifier is needed because the local vals issueDesc and issueTime shadow the
      // view properties of the same name.
      this.issueDesc.setSubtitle(issueDesc)
      issueDescResult.setSubtitle(issueDesc)
      this.issueTime.setSubtitle(issueTime)
      issueTimePick.setSummary(issueTime)
      issueTimeResult.setSubtitle(issueTime)
      AppContextHolder.setLayoutWidth(ivResultWidth, this.ivResult)
      val resultImage: ImageView? = this.ivResult
      // ivResult is typed as nullable, so the icon is set only when the view exists; otherwise a
      // debug line is logged.
      if (resultImage == null) {
        TwsLogUtils.logDebug("FitTestUtils", "imageView is null")
      } else {
        resultImage.setImageResource(iconResId)
      }
      TextViewBindingAdapter.setText(this.logCode, code)
      TextViewBindingAdapter.setText(errorTextView, errorMsg)
      errorTextView.visibility = errorTxtVisibility
      ViewBindingAdapter.setPaddingBottom(nsView, bottomMargin.toFloat())
      submitLogTip.visibility = submitLogTipVisibility
      TextViewBindingAdapter.setText(tvIssueDescNum, issueDescLength)
      tvIssueDescNum.setTextColor(issueDescColor)
      TextViewBindingAdapter.setText(tvLogCode, code)
      TextViewBindingAdapter.setText(tvResult, submitResultText)
    }
  }

  /**
   * Source id 1 comes from btnCopy's listener and id 2 from actionButton's, and each branch calls
   * the view model's onCopyClick. Nothing happens when no view model is set.
   */
  override fun _internalCallbackOnClick(sourceId: Int, arg: View) {
    var uploadLogViewModel: UploadLogViewModel?
    when (sourceId) {
      1 -> {
        uploadLogViewModel = mViewModel
        if (uploadLogViewModel != null) {
          uploadLogViewModel.onCopyClick()
        }
      }
      2 -> {
        uploadLogViewModel = mViewModel
        if (uploadLogViewModel != null) {
          uploadLogViewModel.onCopyClick()
        }
      }
    }
  }

  /**
   * No included layouts are used. The id table maps each view id to a binding slot from 18 to 38,
   * for views that are found by id alone.
   */
  companion object {
    private val sIncludes: ViewDataBinding.IncludedLayouts? = null
    private val sViewsWithIds: SparseIntArray = SparseIntArray()

    init {
      sViewsWithIds.put(2131363415, 18)
      sViewsWithIds.put(2131362667, 19)
      sViewsWithIds.put(2131363282, 20)
      sViewsWithIds.put(2131363283, 21)
      sViewsWithIds.put(2131363519, 22)
      sViewsWithIds.put(2131363703, 23)
      sViewsWithIds.put(2131363141, 24)
      sViewsWithIds.put(2131363286, 25)
      sViewsWithIds.put(2131363666, 26)
      sViewsWithIds.put(2131363526, 27)
      sViewsWithIds.put(2131363753, 28)
      sViewsWithIds.put(2131362507, 29)
      sViewsWithIds.put(2131363503, 30)
      sViewsWithIds.put(2131363531, 31)
      sViewsWithIds.put(2131362693, 32)
      sViewsWithIds.put(2131363284, 33)
      sViewsWithIds.put(2131362680, 34)
      sViewsWithIds.put(2131362712, 35)
      sViewsWithIds.put(2131362694, 36)
      sViewsWithIds.put(2131363715, 37)
      sViewsWithIds.put(2131363281, 38)
    }
  }
}
