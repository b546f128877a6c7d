/*
 * Binds a CustomTheme to the theme details screen by turning its fields into display values
 * (battery icon and type, a localized creation date, media paths, button text, selection states
 * and visibility codes) and pushing them into the views. The mDirtyFlags field coordinates the
 * work: invalidateAll sets bit 0x2, setData ORs in bit 0x1, and each then requests a rebind.
 * executeBindings takes a snapshot of the flags and clears them under the lock before reading
 * them. Views that depend on the data update when either bit is set, while fixed sizing (corner
 * radius, widths, paddings, heights) runs only when bit 0x2 is set.
 */
package com.vivo.tws.ui.databinding

import android.content.Context
import android.icu.text.DateFormat
import android.icu.text.SimpleDateFormat
import android.support.v4.media.DeviceScreenShortcuts
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter

import app.compat.BatteryIconModel
import app.compat.ViewUtils
import app.context.AppContextHolder
import app.delegate.BatteryType
import app.theme2.ViewDisplayUtils
import app.util2.CommonUtils
import com.torviria.widget.button.VButton
import com.torviria.widget.components.divider.VDivider
import com.torviria.widget.listitem.VListContent
import com.torviria.widget.listitem.VListHeading
import com.vivo.commonbase.view.CustomImageAndBatteryView
import com.vivo.commonbase.view.VProgressBar
import com.vivo.commonbase.widget.TWSGridRelativeLayout
import com.vivo.config.TwsConfigClient
import com.vivo.config.data.EarbudConfig
import com.vivo.tws.theme.widget.CustomBatteryTypeButtonLayout
import com.vivo.ui.base.widget.ListTextView
import customtheme.CustomTheme
import device2.TwsUtils
import logutil.TwsLogUtils

import java.text.ParseException
import java.util.Date
import java.util.Locale

/**
 * The private constructor receives the mapped views as an array and passes chosen slots to the
 * base class as typed views. Slots 18 to 30 must match the slot numbers registered in
 * sViewsWithIds, or a view would be cast from the wrong slot.
 */
class ActivityCustomThemeDetailsBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>
) : ActivityCustomThemeDetailsBinding(
    bindingComponent, root, 0,
    bindings[26] as VButton?,
    bindings[3] as CustomImageAndBatteryView?,
    bindings[8] as CustomBatteryTypeButtonLayout?,
    bindings[17] as VButton?,
    bindings[14] as VButton?,
    bindings[30] as VButton?,
    bindings[16] as LinearLayout?,
    bindings[13] as LinearLayout?,
    bindings[28] as VButton?,
    bindings[19] as View?,
    bindings[10] as ListTextView?,
    bindings[11] as ListTextView?,
    bindings[4] as VListContent?,
    bindings[7] as VListHeading?,
    bindings[27] as VListHeading?,
    bindings[9] as VListHeading?,
    bindings[20] as LinearLayout?,
    bindings[5] as LinearLayout?,
    bindings[25] as LinearLayout?,
    bindings[24] as RelativeLayout?,
    bindings[22] as VProgressBar?,
    bindings[0] as RelativeLayout?,
    bindings[23] as ScrollView?,
    bindings[18] as View?,
    bindings[6] as TextView?,
    bindings[21] as TextView?,
    bindings[15] as RelativeLayout?,
    bindings[29] as VDivider?
) {

    companion object {
        /**
         * Null means mapBindings is given no included layouts.
         */
        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        /**
         * Maps each view id to its slot in the bindings array. Every slot stored here must stay
         * below the count of 31 passed to mapBindings.
         */
        private val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(com.vivo.tws.R.id.title_bar, 18)
            sViewsWithIds.put(com.vivo.tws.R.id.scroll_view, 19)
            sViewsWithIds.put(com.vivo.tws.R.id.layout_host, 20)
            sViewsWithIds.put(com.vivo.tws.R.id.relative_container, 21)
            sViewsWithIds.put(com.vivo.tws.R.id.vpb_loading, 22)
            sViewsWithIds.put(com.vivo.tws.R.id.rl_real, 23)
            sViewsWithIds.put(com.vivo.tws.R.id.sticker_container, 24)
            sViewsWithIds.put(com.vivo.tws.R.id.layout_host_text_color, 25)
            sViewsWithIds.put(com.vivo.tws.R.id.btn_back, 26)
            sViewsWithIds.put(com.vivo.tws.R.id.layout_button_apply_create, 27)
            sViewsWithIds.put(com.vivo.tws.R.id.button_apply_create, 28)
            sViewsWithIds.put(com.vivo.tws.R.id.view_bottom_container, 29)
            sViewsWithIds.put(com.vivo.tws.R.id.button_add, 30)
        }
    }

    // views
    private val mboundView1: TWSGridRelativeLayout
    private val mboundView12: View
    private val mboundView2: TWSGridRelativeLayout
    /**
     * Bit 0x1 marks new data and bit 0x2 marks a full rebind. The field starts as -1, but init
     * calls invalidateAll, which replaces that value with 0x2. All reads and writes happen inside
     * synchronized(this).
     */
    private var mDirtyFlags = -1L

    /**
     * The array of 31 slots covers the highest slot used, which is 30.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) :
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds))

    /**
     * Clears the tag on each bound view and keeps slots 1, 2 and 12, which the base class does not
     * take. It then tags the root and schedules the first full bind through invalidateAll.
     */
    init {
        this.cbvTheme.setTag(null)
        this.clBattery.setTag(null)
        this.customButtonApply.setTag(null)
        this.customButtonApplyCreate.setTag(null)
        this.customButtonLayout.setTag(null)
        this.customButtonLayoutCreate.setTag(null)
        this.lcDarkColor.setTag(null)
        this.lcLightColor.setTag(null)
        this.lcThemeTitle.setTag(null)
        this.lhBatteryTypeTitle.setTag(null)
        this.lhTextColor.setTag(null)
        this.llSticker.setTag(null)
        this.mboundView1 = bindings[1] as TWSGridRelativeLayout
        this.mboundView1.setTag(null)
        this.mboundView12 = bindings[12] as View
        this.mboundView12.setTag(null)
        this.mboundView2 = bindings[2] as TWSGridRelativeLayout
        this.mboundView2.setTag(null)
        this.root.setTag(null)
        this.tvCreateDate.setTag(null)
        this.viewBottomContainer.setTag(null)
        setRootTag(root)
        invalidateAll()
    }

    /**
     * The flags are assigned rather than ORed, so a pending 0x1 is dropped. The data block still
     * runs because its mask 0x3 also matches 0x2.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L
        }
        requestRebind()
    }

    /**
     * Reports pending work whenever any dirty bit is set. No child bindings are checked.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags == 0L) {
                return false
            }
        }
        return true
    }

    /**
     * Only variable id 17 is handled, and it is routed to setData. Any other id returns false.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (17 == variableId) {
            setData(variable as CustomTheme?)
            return true
        }
        return false
    }

    /**
     * A null theme is accepted and later renders the empty state. The data bit is ORed in so that
     * a pending full rebind is kept.
     */
    override fun setData(data: CustomTheme?) {
        this.mData = data
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(17)
        super.requestRebind()
    }

    /**
     * No observable fields are tracked, so a change inside a CustomTheme shows up only after
     * setData is called again.
     */
    public override fun onFieldChange(localFieldId: Int, observable: Any?, fieldId: Int): Boolean {
        return false
    }

    public override fun executeBindings() {
        // The flags are read and cleared together under the lock, so a setData that arrives during
        // binding sets a fresh bit and causes another pass instead of being lost.
        var dirtyFlags = synchronized(this) {
            val flags = mDirtyFlags
            mDirtyFlags = 0L
            flags
        }
        val data: CustomTheme? = mData
        // This is nonzero when either the data bit or the full-rebind bit is set.
        val dataChanged = dirtyFlags and 0x3L
        var batteryIcon: BatteryIconModel? = null
        var batteryType: BatteryType? = null
        var createDate: String? = null
        var thumbPath: String? = null
        var earbudsUiMode = false
        var themePath: String? = null
        var applyText: String? = null
        var title: String? = null
        var emptyVisibility = 0
        var applyEnabled = false
        var darkSelected = false
        var contentVisibility = 0
        var lightSelected = false
        var customVisibility = 0
        var createDateVisibility = 0

        if (dataChanged != 0L) {
            if (data != null) {
                // The icon is looked up only when a config exists for the theme's model. Otherwise
                // batteryIcon stays null and the view's icon is left as it was.
                val deviceName = DeviceScreenShortcuts.q(1, data.device)
                val configByModelId: EarbudConfig? = TwsConfigClient.EARBUD.getConfigByModelId(data.model)
                if (configByModelId != null) {
                    batteryIcon = TwsUtils.getDeviceIconByName(configByModelId.deviceType, deviceName)
                }
            }
            val noData = data == null
            // A battery position of 0 leaves batteryType null. The orientation call below is then
            // skipped, but clBattery.setSelected still receives null.
            if (data != null && data.getBatteryPosition() != 0) {
                batteryType = BatteryType.findByCode(data.getBatteryPosition())
            }
            // lightSelected is set to the inverse of this value, so exactly one of the two color
            // items shows as selected.
            darkSelected = ViewDisplayUtils.isSourceMissing(data)

            // Shelf date shown as a localized "created" label
            createDate = ""
            if (data != null) {
                val shelfDate = data.getShelfDate()
                // An empty shelf date is only logged, and createDate stays blank.
                if (TextUtils.isEmpty(shelfDate)) {
                    TwsLogUtils.d("ViewDisplayUtils", "getHeadTitle setShelfTime: " + shelfDate)
                } else {
                    val formatArgs = arrayOfNulls<Any>(1)
                    // The stored text is parsed with the fixed pattern in Locale.US. It is then
                    // reformatted with the yMMMMd skeleton in the default locale, which gives a
                    // full month name, and placed as the only argument of a string resource. On
                    // ParseException the error is logged and createDate stays blank.
                    val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    try {
                        val date: Date = format.parse(shelfDate)
                        val skeletonFormat = DateFormat.getInstanceForSkeleton("yMMMMd", Locale.getDefault())
                        val context: Context = AppContextHolder.application.applicationContext
                        formatArgs[0] = skeletonFormat.format(date)
                        createDate = context.getString(2131820767, *formatArgs)
                    } catch (e: ParseException) {
                        TwsLogUtils.e("ViewDisplayUtils", "getHeadTitle formatter.parse shelfTime", e)
                    }
                }
            }

            // An absent path becomes an empty string, and the apply step then skips the image
            // update.
            thumbPath = if (data != null && !TextUtils.isEmpty(data.getThumbPath())) data.getThumbPath() else ""
            // This is true only when data exists and parseColorSafe returns a value other than -1.
            earbudsUiMode = data != null && ViewUtils.parseColorSafe(data.getThemeColor()) != -1
            themePath = if (data != null && !TextUtils.isEmpty(data.getThemePath())) data.getThemePath() else ""
            // One string is used for an applied theme. A different string is used both for null
            // data and for a theme that is not applied.
            applyText = if (data == null) {
                AppContextHolder.application.applicationContext.getString(2131821734)
            } else if (data.isApplied) {
                AppContextHolder.application.applicationContext.getString(2131820625)
            } else {
                AppContextHolder.application.applicationContext.getString(2131821734)
            }
            // Custom themes carry no shelf date
            val customMode = if (data == null) false else TextUtils.isEmpty(data.getShelfDate())
            if (dataChanged != 0L) {
                dirtyFlags = dirtyFlags or (if (noData) 160L else 80L)
            }
            if ((dirtyFlags and 0x3L) != 0L) {
                dirtyFlags = dirtyFlags or (if (customMode) 520L else 260L)
            }
            // applyEnabled is the inverse of this flag, so both apply buttons are disabled once
            // the theme is applied and enabled when data is null.
            val applied: Boolean
            if (data != null) {
                title = data.getTitle()
                applied = data.isApplied
            } else {
                applied = false
                title = null
            }
            // 0 is View.VISIBLE and 8 is View.GONE. With null data, mboundView1 gets 0 and
            // mboundView2 gets 8; with a theme, the two values swap.
            emptyVisibility = if (noData) 0 else 8
            applyEnabled = !applied
            // A theme with a shelf date shows the date, mboundView12 and the bottom container, and
            // hides the custom controls; a custom theme does the reverse. Null data gives
            // customMode false, so the date views stay visible with a blank date.
            createDateVisibility = if (!customMode) 0 else 8
            contentVisibility = if (noData) 8 else 0
            lightSelected = !darkSelected
            customVisibility = if (customMode) 0 else 8
        }
        // Values from the block above are applied to the views. Paths and icons that are empty or
        // null are skipped, so the view keeps whatever it showed before.
        if ((dirtyFlags and 0x3L) != 0L) {
            if (batteryType != null) {
                this.cbvTheme.setOrientationAndFullBattery(batteryType)
            }
            if (!TextUtils.isEmpty(thumbPath)) {
                this.cbvTheme.updateBackPic(null, thumbPath)
            }
            if (!TextUtils.isEmpty(themePath)) {
                this.cbvTheme.setVideoViewRes(themePath, 0, null, null)
            }
            if (batteryIcon != null) {
                this.cbvTheme.setBatteryIconRes(batteryIcon)
            }
            this.cbvTheme.setEarbudsUiMode(earbudsUiMode)
            this.clBattery.setSelected(batteryType)
            this.clBattery.setVisibility(customVisibility)
            customButtonApply.setEnabled(applyEnabled)
            customButtonApply.setText(applyText)
            customButtonApplyCreate.setEnabled(applyEnabled)
            this.customButtonLayoutCreate.setVisibility(customVisibility)
            this.lcDarkColor.setVisibility(customVisibility)
            // A local copy is taken and null-checked before setIvSelected is called, and the same
            // is done for lcLightColor.
            val lcDarkColor = this.lcDarkColor
            if (lcDarkColor != null) {
                lcDarkColor.setIvSelected(darkSelected)
            }
            this.lcLightColor.setVisibility(customVisibility)
            val lcLightColor = this.lcLightColor
            if (lcLightColor != null) {
                lcLightColor.setIvSelected(lightSelected)
            }
            lcThemeTitle.setSummary(title)
            lhBatteryTypeTitle.setVisibility(customVisibility)
            lhTextColor.setVisibility(customVisibility)
            mboundView1.setVisibility(emptyVisibility)
            this.mboundView12.setVisibility(createDateVisibility)
            mboundView2.setVisibility(contentVisibility)
            TextViewBindingAdapter.setText(tvCreateDate, createDate)
            tvCreateDate.setVisibility(createDateVisibility)
            this.viewBottomContainer.setVisibility(createDateVisibility)
        }
        // This block runs on the first bind and after invalidateAll, but not after setData,
        // because setData sets only bit 0x1.
        if ((dirtyFlags and 0x2L) != 0L) {
            this.cbvTheme.setRoundRadius(12.0f)
            val videoLayoutWidth = ViewUtils.getDimensionPixelSize(AppContextHolder.application.applicationContext, 2131167634)
            this.cbvTheme.setVideoLayoutWidth(videoLayoutWidth)
            AppContextHolder.setViewWidth(ViewUtils.getButtonLayoutWidth(getRoot().getContext()), this.customButtonLayout)
            AppContextHolder.setViewPadding(ViewUtils.getButtonMargin(getRoot().getContext()), this.customButtonLayout)
            AppContextHolder.setViewWidth(ViewUtils.getButtonLayoutWidth(getRoot().getContext()), this.customButtonLayoutCreate)
            AppContextHolder.setViewPadding(ViewUtils.getButtonMargin(getRoot().getContext()), this.customButtonLayoutCreate)
            // The height of mboundView12 is chosen from one of two dimensions by split-screen
            // state. That state is read only during a full bind, so a later change to the mode has
            // no effect until invalidateAll is called.
            AppContextHolder.setViewHeight(
                (if (ViewUtils.isInSplitScreenMode(AppContextHolder.application.applicationContext))
                    AppContextHolder.application.applicationContext.resources.getDimension(2131167517)
                else
                    AppContextHolder.application.applicationContext.resources.getDimension(2131167397)).toInt(),
                this.mboundView12
            )
            // The height of the bottom container is set to match the bottom bar height for the
            // root view's context.
            AppContextHolder.setViewHeight(CommonUtils.getBottomBarHeight(getRoot().getContext()), this.viewBottomContainer)
        }
    }
}
