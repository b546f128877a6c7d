/*
 * Hosts the screen for viewing and editing one custom theme, driving a shared layout whose
 * subclasses supply the theme record, the initial title and optionally a view-model class.
 * onCreate must run first: it inflates the binding, styles the views, reads the device, model and
 * theme-list extras from the intent and attaches a CustomThemeViewModel kept in the activity's
 * ViewModelStore. The view model's saver and the theme's live data are observed with this activity
 * as lifecycle owner. Clicks are routed through ThemeActionClickListener with a distinct index per
 * view. Back and delete requests go through dialogs built once and cached in fields, which
 * onDestroy dismisses and clears.
 */
package theme.ui

import android.bluetooth.BluetoothDevice
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.bluetooth.event.ApplyType
import app.bluetooth.event.StateChangeEvent
import app.analytics.DeviceHelper
import app.bridge.ResponseSubscriber
import app.compat.ViewUtils
import app.customtheme.ButtonClickListener
import app.customtheme.CustomThemeViewModel
import app.customtheme.DataObserver
import app.customtheme.FunctionObserver
import app.customtheme.ThemeDataTask
import app.concurrent.TaskExecutor
import app.dialog.AlertDialogBuilder
import app.dialog.KeyEventHolder
import app.dialog.VDialog
import app.dalvaria.ui.DialogClickListener
import logutil.TwsLogUtils
import app.rename.RenameDialog
import app.scroll.SpringEffectHelper
import app.theme2.ViewDisplayUtils
import app.util3.CommonUtils as TypeCommonUtils
import choice.EffectActionDispatcher
import callback.ActionRunnable
import com.bumptech.glide.CommonUtilsAliases
import com.bumptech.glide.FontCallbackAndHelpers
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torviria.core.utils.GlobalThemeUtils
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityCustomThemeDetailsBinding
import com.vivo.commonbase.view.FourPositionBatteryView
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.ui.base.widget.TwsTitleView
import customtheme.CustomTheme
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

abstract class BaseCustomThemeDetailsActivity : TwsBaseActivity(),
    ButtonClickListener {
    /**
     * Null until onCreate inflates the layout, so every access goes through safe calls.
     */
    var binding: ActivityCustomThemeDetailsBinding? = null
    /**
     * Exposed as a plain Java field; this class never creates it, but updateRenameHint edits its
     * warning view when one is set.
     */
    @JvmField
    var renameDialog: RenameDialog? = null
    /**
     * The three dialogs are built on first use, reused on later calls, and dismissed and set to
     * null in onDestroy.
     */
    var deleteDialog: VDialog? = null
    var exitDialog: VDialog? = null
    /**
     * Assigned in onCreate from the ViewModelProvider; stays null if onCreate finishes early
     * because the intent or the custom data is missing.
     */
    var viewModel: CustomThemeViewModel? = null
    var themeHelper: NameInputWatcher? = null
    /**
     * With a view model, finishSession(false) returning true lets the default back handling run.
     * Otherwise, and also when there is no view model, the exit-confirmation dialog is shown.
     */
    final override fun onBackPressed() {
        viewModel?.apply {
            if (finishSession(false)) {
                super.onBackPressed()
                return
            }
        }
        // Built only when exitDialog is null, so the title, texts and positive action are set once
        // per activity instance.
        exitDialog ?: AlertDialogBuilder(this, -2).run {
            setTitle2(getString(R.string.cancel_theme_create_title))
            setSubTitleText(getString(R.string.cancel_theme_create_content))
            setNegativeButton2(getString(R.string.jovi_theme_close_cancel), null)
            setPositiveButton2(
                getString(R.string.ui_common_ok_be1fe),
                ActionRunnable(17, this@BaseCustomThemeDetailsActivity)
            )
            exitDialog = create()
        }
        exitDialog?.show()
        FontCallbackAndHelpers.W(exitDialog)
    }

    /**
     * A null view, or any view other than the toolbar delete item, closes the screen; the delete
     * item alone is ignored here.
     */
    override fun onButtonClick(view: View?) {
        if (view == null || view.id != R.id.toolbar_deleted) {
            finish()
        }
    }

    /**
     * Returning null makes onCreate log and finish before the view model or click listeners are
     * set up.
     */
    abstract fun getCustomData(): CustomTheme?
    open fun afterInit() {

    }

    /**
     * Used as the initial toolbar title; onCreate replaces it with the theme's own title when the
     * theme has both a shelf date and a title.
     */
    abstract fun getTitleText(): String

    /**
     * Posts a configuration-change StateChangeEvent flagged with whether this is a large-screen
     * activity, re-applies the button row width, then re-sizes the battery preview for the new
     * screen width.
     */
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLargeScreenActivity = ViewUtils.isLargeScreenActivity(this)
        TwsLogUtils.logInfo(
            "BaseCustomThemeDetailsActivity", "onConfigurationChanged foldableDeviceInnerScreen =$isLargeScreenActivity"
        )
        DeviceHelper.registerEventBus(
            StateChangeEvent(
                0, ApplyType.CONFIGCHANGE
            ).apply {
                handled = isLargeScreenActivity
            }
        )
        binding?.customButtonLayout?.let {
            ViewUtils.applyWidthLayout(it, this)
        }
        updateBatteryView(newConfig)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, since every later step reads views from the binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_custom_theme_details)
        binding?.toolbar?.let {
            if (it is TwsTitleView) {
                it.setTitle(getTitleText())
                ViewUtils.setToolbarTitleStyle(it)
                it.setNavigationIcon(3859)
                it.setNavigationOnClickListener(ThemeActionClickListener(this, 0))
            }
        }
        binding?.apply {
            paddingHeadLl.let {
                it.setPadding(
                    it.paddingLeft,
                    TwsTitleView.toolbarMeasureHeight + ViewDisplayUtils.getButtonDimensionOffset(),
                    it.paddingRight,
                    it.paddingBottom
                )
            }
        }
        //开启弹性动画
        SpringEffectHelper.setSpringEffectOnView(this, true, binding?.scrollView)
        setScrollViewByChild(null, binding?.scrollView)
        binding?.lhBatteryTypeTitle?.setMarginStartAndEnd(0)
        binding?.lhTextColor?.setMarginStartAndEnd(0)
        binding?.lhStickerBgTitle?.setMarginStartAndEnd(0)
        // On tablets the three theme cards get card styles and wider margins, and the three
        // headers get their own margins, replacing the zero margins set above.
        if (ViewUtils.isTabletMode()) {
            binding?.lcThemeTitle?.setCardStyle(1)
            binding?.lcThemeTitle?.setMarginStartAndEnd(CommonUtilsAliases.r(14f))
            binding?.lcDarkColor?.setCardStyle(2)
            binding?.lcDarkColor?.setMarginStartAndEnd(CommonUtilsAliases.r(14f))
            binding?.lcLightColor?.setCardStyle(3)
            binding?.lcLightColor?.setMarginStartAndEnd(CommonUtilsAliases.r(14f))

            binding?.lhBatteryTypeTitle?.setMarginStartAndEnd(CommonUtilsAliases.r(4f))
            binding?.lhTextColor?.setMarginStartAndEnd(CommonUtilsAliases.r(4f))
            binding?.lhStickerBgTitle?.setMarginStartAndEnd(CommonUtilsAliases.r(4f))

            // Sizes the battery preview right away in split-screen or embedded mode; otherwise it
            // is resized only when a configuration change arrives.
            if (ViewUtils.isMultiSplitScreenMode(this) || ViewUtils.isActivityEmbeddedOrBreak(this)) {
                updateBatteryView(resources.configuration)
            }
        }

        binding?.customButtonApply?.setLimitFontSize(6)
        binding?.customButtonDelete?.setLimitFontSize(6)
        if (GlobalThemeUtils.f(this)) {
            ViewUtils.applyPreferenceSummaryColor(binding?.tvCreateDate)
        }

        binding?.customButtonSave?.l(0, ViewUtils.spToPx(this, 16f))
        binding?.customButtonApplyCreate?.l(0, ViewUtils.spToPx(this, 16f))
        binding?.customButtonDelete?.l(0, ViewUtils.spToPx(this, 16f))
        binding?.customButtonApply?.l(0, ViewUtils.spToPx(this, 16f))

        // return@run leaves only this block, so afterInit and the closing log still run after
        // finish() on missing input.
        run {
            if (intent == null) {
                finish()
                TwsLogUtils.logDebug("BaseCustomThemeDetailsActivity", "initViewModel intent is null")
                return@run
            }


            val model = intent.getIntExtra("model", -1)
            val device = intent.getParcelableExtra<BluetoothDevice>("device")
            var customData = getCustomData()
            if (customData == null) {
                TwsLogUtils.logDebug("BaseCustomThemeDetailsActivity", "initViewModel customData is null")
                finish()
                return@run
            }
            // Theme records with a shelf date and a title show that title instead of
            // getTitleText().
            if (!TextUtils.isEmpty(customData.shelfDate) && !TextUtils.isEmpty(customData.title)) {
                if (binding?.toolbar is TwsTitleView) {
                    (binding?.toolbar as TwsTitleView).setTitle(customData.title)
                }
            }
            customData.device = device
            customData.model = model
            val itemListJson = intent.getStringExtra("custom_data_list_json")
            // Gson returns null for a null string, so a missing list extra leaves items null, and
            // the nullable cast below accepts it.
            val items = Gson().fromJson<CopyOnWriteArrayList<CustomTheme>>(
                itemListJson,
                object : TypeToken<CopyOnWriteArrayList<CustomTheme>>() {}.type
            )
            val viewModelStore: ViewModelStore =
                this.viewModelStore

            val defaultFactory: ViewModelProvider.Factory = this.defaultViewModelProviderFactory
            val defaultCreationExtras = this.defaultViewModelCreationExtras
            val viewModelProvider =
                ViewModelProvider(
                    viewModelStore, defaultFactory, defaultCreationExtras
                )
            // The class from getViewModelClass is cast without a check, so an override must return
            // CustomThemeViewModel or a subclass.
            val modelClass: KClass<CustomThemeViewModel> = DeviceHelper.getKotlinClass(getViewModelClass()) as KClass<CustomThemeViewModel>
            val canonicalName = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // Uses the same key prefix as ViewModelProvider's default lookup, so a recreated
            // activity gets back the instance already held in its ViewModelStore.
            viewModel =
                viewModelProvider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName", modelClass)

            viewModel?.apply {
                // A fresh view model has no themeItem yet: it is seeded with the intent's model
                // code and the custom data, and ThemeDataTask(…, 0) runs on the executor. A
                // retained view model keeps its existing themeItem, which is pushed to saver again
                // instead.
                if (themeItem == null) {
                    lastCode = model
                    themeItem = customData
                    TaskExecutor.getInstance().execute(ThemeDataTask(this, 0))
                } else {
                    saver.h(themeItem)
                }
                this.items = items as MutableList<Any>?
                this.featureCall.onSubscribe(ResponseSubscriber(7, this))
                TypeCommonUtils.listenerHolder?.let {
                    (it.listeners as ArrayList<Any?>).add(this)
                }

                // Both observers are bound to this activity's lifecycle.
                saver.observe(this@BaseCustomThemeDetailsActivity,FunctionObserver(EffectActionDispatcher(1, this@BaseCustomThemeDetailsActivity), 0))
                themeItem?.useCase?.liveData?.observe(this@BaseCustomThemeDetailsActivity, DataObserver(0, this@BaseCustomThemeDetailsActivity))
                editFragment = this@BaseCustomThemeDetailsActivity
            }
            // Each clickable view gets ThemeActionClickListener with its own index, 1 to 7; the
            // toolbar navigation uses 0.
            binding?.lcThemeTitle?.setOnClickListener(
                ThemeActionClickListener(
                    this, 1
                )
            )
            binding?.clBattery?.setOnItemClickListener(KeyEventHolder().apply {
                keyCallback = this@BaseCustomThemeDetailsActivity
            })
            binding?.lcDarkColor?.setOnClickListener(
                ThemeActionClickListener(
                    this, 2
                )
            )
            binding?.lcLightColor?.setOnClickListener(
                ThemeActionClickListener(
                    this, 3
                )
            )
            binding?.customButtonSave?.setOnClickListener(
                ThemeActionClickListener(
                    this, 4
                )
            )
            binding?.customButtonApplyCreate?.setOnClickListener(
                ThemeActionClickListener(
                    this, 5
                )
            )
            binding?.customButtonDelete?.setOnClickListener(
                ThemeActionClickListener(
                    this, 6
                )
            )
            binding?.customButtonApply?.setOnClickListener(
                ThemeActionClickListener(
                    this, 7
                )
            )
        }
        afterInit()
        TwsLogUtils.logInfo("BaseCustomThemeDetailsActivity", "onCreate")
    }

    /**
     * The positive button's DialogClickListener receives the view passed on the first call,
     * because later calls reuse the cached dialog.
     */
    override fun onDeleteButtonClick(view: View?) {
        deleteDialog ?: AlertDialogBuilder(this, -3).run {
            setTitle2(getString(R.string.delete_theme_title))
            setNegativeButton2(getString(R.string.jovi_theme_close_cancel), null)
            setPositiveButton2(
                getString(R.string.jovi_theme_delete),
                DialogClickListener(this@BaseCustomThemeDetailsActivity, 11, view)
            )
            deleteDialog = create()
        }
        deleteDialog?.show()
        FontCallbackAndHelpers.W(deleteDialog)
    }

    /**
     * Runs the subclass cleanup hook, releases the view model and dismisses each cached dialog,
     * dropping the references.
     */
    override fun onDestroy() {
        super.onDestroy()
        onCleanup()
        viewModel?.release()
        renameDialog?.dismiss()
        renameDialog = null
        deleteDialog?.dismiss()
        deleteDialog = null
        exitDialog?.dismiss()
        exitDialog = null
    }

    /**
     * Subclasses override this to use their own view-model class; see the cast in onCreate.
     */
    open fun getViewModelClass(): Class<*> {
        return CustomThemeViewModel::class.java
    }

    open fun onCleanup() {

    }

    /**
     * Outside tablet mode, or when neither split/embedded mode nor a foldable device applies, the
     * preview uses the full 360dp width and 311dp height at scale 1. Otherwise the available width
     * is screenWidthDp minus 40dp.
     */
    fun updateBatteryView(newConfig: Configuration) {
        binding?.cbvTheme?.apply {
            val isSplitScreenMode = ViewUtils.isMultiSplitScreenMode(this@BaseCustomThemeDetailsActivity) || ViewUtils.isActivityEmbeddedOrBreak(this@BaseCustomThemeDetailsActivity)
            val foldableDeviceInnerScreen = ViewUtils.isFoldableDevice()
            if (!(isSplitScreenMode || foldableDeviceInnerScreen) || !ViewUtils.isTabletMode()) {
                batteryView?.scaleLayoutSizes(1.0f)
                layoutParams.height = ViewUtils.dpToPixel(
                    this@BaseCustomThemeDetailsActivity, 311f
                )
                setBatteryLayoutWidth(ViewUtils.dpToPixel(this@BaseCustomThemeDetailsActivity, 360f), 1f)
            } else {
                val screenWidth = ViewUtils.dpToPixel(this@BaseCustomThemeDetailsActivity, newConfig.screenWidthDp - 40f)
                val compressWidth = ViewUtils.dpToPixel(this@BaseCustomThemeDetailsActivity, 360f)
                // Example: screenWidthDp 300 gives 260dp available, below 360dp, so the scale is
                // about 260/360 ≈ 0.72 and the height is min(311dp, 260dp) = 260dp.
                if (screenWidth < compressWidth) {
                    val fl = screenWidth / compressWidth.toFloat()
                    batteryView?.scaleLayoutSizes(fl)
                    layoutParams.height = ViewUtils.dpToPixel(
                        this@BaseCustomThemeDetailsActivity, 311f
                    ).let {
                        if (it > screenWidth) screenWidth else it
                    }
                    setBatteryLayoutWidth(screenWidth, fl)
                    TwsLogUtils.logInfo(
                        "CustomImageAndBatteryView",
                        "updateBatteryView compress width=$compressWidth, screenWidth=$screenWidth, fl=$fl, foldable=$foldableDeviceInnerScreen"
                    )
                } else {
                    batteryView?.scaleLayoutSizes(1.0f)
                    layoutParams.height = ViewUtils.dpToPixel(
                        this@BaseCustomThemeDetailsActivity, 311f
                    )
                    setBatteryLayoutWidth(compressWidth, 1f)
                    TwsLogUtils.logInfo(
                        "CustomImageAndBatteryView",
                        "updateBatteryView restore width=$compressWidth, screenWidth=$screenWidth, foldable=$foldableDeviceInnerScreen"
                    )
                }
            }
            // With no orientation set yet, the orientation is reapplied 20 ms later through a
            // posted callback.
            if (null == batteryView?.orientation) {
                batteryView?.postDelayed(
                    { batteryView?.let { FourPositionBatteryView.reapplyOrientation(it) } },
                    20
                )
            }
            // Needed so the changed height and width take effect.
            requestLayout()
        }
    }

    /**
     * Updates the title in the view model's theme item, pushes that item to saver and runs
     * ThemeDataTask(…, 1) on the executor. The toolbar title changes only when the passed data has
     * a shelf date.
     */
    fun setThemeName(themeName: String, customData: CustomTheme?) {
        viewModel?.apply {
            themeItem?.title = themeName
            saver.h(themeItem)
            TaskExecutor.getInstance().execute(ThemeDataTask(this, 1))
        }
        if (!TextUtils.isEmpty(customData?.shelfDate) && binding?.toolbar is TwsTitleView) {
            (binding?.toolbar as TwsTitleView).setTitle(themeName)
        }
    }

    /**
     * Names up to 31 characters hide the warning and reset it to the normal hint; 32 or more show
     * the input-violation text. For example, 31 characters hide it and 32 show it.
     */
    fun updateRenameHint(nickname: String) {
        if (nickname.length < 32) {
            renameDialog?.warningView?.text =
                getString(R.string.earbud_rename_hint)
            renameDialog?.warningView?.visibility = View.GONE
            if (renameDialog != null) {
                TwsLogUtils.logWarn(
                    "RenameDialog",
                    "setEditTextBackgroundColor is deprecated \u2014 VEditText manages its own background"
                )
            }
        } else {
            renameDialog?.warningView?.text =
                getString(R.string.earbud_rename_input_violation)
            renameDialog?.warningView?.visibility = View.VISIBLE
            if (renameDialog != null) {
                TwsLogUtils.logWarn(
                    "RenameDialog",
                    "setEditTextBackgroundColor is deprecated \u2014 VEditText manages its own background"
                )
            }
        }
    }

}
