/*
 * Hosts the earphone fit test screen for one Bluetooth device passed in the launching intent, and
 * finishes at once when none arrives. onCreate inflates a data-bound layout, recovers or creates a
 * FitTestViewModel through a holder kept in the ViewModelStore, and shares one view model and its
 * FitTestRepository with the intro, start, testing and result sub-layouts. Lifecycle callbacks
 * drive the wear video from the repository's leftGoodResult and rightGoodResult flags. onDestroy
 * stops an unfinished test and releases the subscriptions, the receiver and any pending handler
 * work. The system colour callbacks store a tint in systemColor and reapply it to the two cancel
 * icons.
 */
package com.vivo.tws.fittest.view

import android.bluetooth.BluetoothDevice
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.databinding.DataBindingUtil
import androidx.preference.LogJoiner

import app.analytics.DeviceHelper
import app.bridge.ResponseSubscriber
import callback.ActionRunnable
import common.CommonUtils
import app.compat.CachedBondStateAndName
import app.compat.ResUtils
import app.compat.ViewUtils as UiUtils
import app.dalvaria.ui.MultiRoleReceiver
import app.fittest.FitTestRepository
import logutil.TwsLogUtils
import app.menu.LayoutChangeHandler
import androidx.lifecycle.ViewModelProvider
import screen.ScreenUtils
import app.scroll.SpringEffectHelper
import app.dialog.AlertDialogBuilder
import app.dialog.VDialog
import fittest.viewmodel.FitTestViewModel
import fittest.viewmodel.FitTestViewModelHolder

import android.support.v4.media.DeviceScreenShortcuts

import com.bumptech.glide.FontCallbackAndHelpers
import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
import com.torviria.core.utils.TypefaceWeightUtils
import com.torviria.core.utils.SystemStyleConfig
import com.torviria.widget.toolbar.VToolbar
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityEarphoneFitTestBinding
import com.vivo.ui.base.widget.SwitchClickListener
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.ui.base.widget.TwsTitleView
import com.vivo.vipc.databus.interfaces.AsyncCall

/**
 * Implements ISystemColorRom14, and onCreate passes this activity to SystemStyleConfig.k; the
 * colour callbacks at the bottom of the class come from that interface.
 */
class FitTestActivity : TwsBaseActivity(), ISystemColorRom14 {
    /**
     * Stays null when onCreate finishes early on a missing intent or device, so onDestroy reaches
     * it only through safe calls.
     */
    @JvmField
    var binding: ActivityEarphoneFitTestBinding? = null

    /**
     * Read from the "device" extra; a failed read is logged and treated like a missing extra,
     * which finishes the activity.
     */
    @JvmField
    var bluetoothDevice: BluetoothDevice? = null
    /**
     * Either built fresh in onCreate or taken from a retained view model, so it can outlive this
     * activity instance; onDestroy clears its result flags.
     */
    @JvmField
    var repository: FitTestRepository? = null
    /**
     * Assigned before any sub-layout is bound; reading it before onCreate reaches that point
     * throws, and showInterruptDialog depends on it being set.
     */
    lateinit var viewModel: FitTestViewModel

    /** Id of the toolbar's "recover" text menu item; -1 while it is absent. */
    @JvmField
    var recoverMenuId = -1
    /**
     * Built on the first interrupt and reused by every later call.
     */
    var dialog: VDialog? = null
    var navButton: ImageButton? = null
    @JvmField
    var videoView: VideoView? = null

    /**
     * Created with the looper of the thread that constructs the activity; onDestroy drops every
     * callback and message posted to it.
     */
    @JvmField
    val handler = Handler()
    /**
     * Subscription opened in onCreate and cancelled in onDestroy.
     */
    var informationCall: AsyncCall? = null

    /**
     * Set to this activity at the start of onCreate and used where an explicit activity reference
     * is passed, as in the theme check.
     */
    lateinit var activity: FitTestActivity
    lateinit var testingLeftIv: ImageView
    lateinit var testingRightIv: ImageView
    lateinit var testingSingleIv: ImageView
    lateinit var resultLeftIv: ImageView
    lateinit var resultRightIv: ImageView
    lateinit var resultSingleIv: ImageView


    @JvmField
    var leftBitmap: Bitmap? = null
    @JvmField
    var rightBitmap: Bitmap? = null

    lateinit var toolbar: VToolbar
    /**
     * Tint for the cancel icons; it starts from UiUtils.getDefaultColor() and is replaced by each
     * colour callback.
     */
    var systemColor = 0
    /**
     * Chosen by platform version in onCreate and tinted only when both drawables are present.
     */
    var leftDrawable: Drawable? = null
    var rightDrawable: Drawable? = null


    lateinit var fitTestTitle: TextView
    lateinit var leftTestingText: TextView
    lateinit var rightTestingText: TextView

    // Registered for bluetooth adapter state changes
    val multiRoleReceiver =
        MultiRoleReceiver(23, this)

    /**
     * Added to fitTestLayout in onCreate and removed in onDestroy, so this same instance must be
     * kept for the removal to match.
     */
    val layoutChangeHandler =
        LayoutChangeHandler(3, this)


    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        activity = this
        val intent = intent
        // A null intent or a missing device leaves nothing to test; returning before
        // setContentView leaves binding null and the lateinit views unset.
        if (intent == null) {
            finish()
            return
        }
        try {
            bluetoothDevice = intent.getParcelableExtra("device")
        } catch (e: Exception) {
            TwsLogUtils.logDebug("FitTestActivity", "mBluetoothDevice e $e")
        }
        if (bluetoothDevice == null) {
            TwsLogUtils.logDebug("FitTestActivity", "mBluetoothDevice is null, finish")
            finish()
            return
        }
        // Inflation must come before every view lookup below, since findViewById and the binding
        // children depend on it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_earphone_fit_test)
        SpringEffectHelper.setSpringEffectOnView(this, true, binding?.svContain)
        val configuration =
            resources.configuration
        val intentFilter =
            IntentFilter()
        // Registering may throw; the failure is only logged, and the matching unregister in
        // onDestroy is guarded the same way.
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
        try {
            registerReceiver(multiRoleReceiver, intentFilter)
        } catch (e2: Exception) {
            TwsLogUtils.logError("FitTestActivity", "registerReceiver Exception")
        }
        informationCall = LogJoiner.b(2, "com.vivo.tws.third.app", "information_feature", "")
        informationCall!!.onSubscribe(
            ResponseSubscriber(
                16,
                this
            )
        )
        toolbar = findViewById<VToolbar>(R.id.toolbar_view)!!
        toolbar.setTitle("")
        UiUtils.setToolbarTitleStyle(toolbar)
        toolbar.setNavigationIcon(3859)
        toolbar.setNavigationOnClickListener(
            SwitchClickListener(
                8,
                this
            )
        )
        val viewModelStore = viewModelStore
        val defaultViewModelProviderFactory = defaultViewModelProviderFactory
        val defaultViewModelCreationExtras = this.defaultViewModelCreationExtras
        val viewModelProvider = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )
        val modelClass = DeviceHelper.getKotlinClass(
            FitTestViewModelHolder::class.java
        )
        // The key repeats the prefix ViewModelProvider uses for its default key, so this lookup
        // returns the same holder as a plain get with the class, and the ViewModelStore keeps it
        // across configuration changes.
        val key = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val fitTestViewModelHolder = viewModelProvider
            .get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:$key",
                FitTestViewModelHolder::class.java
            )
        var looperExecutorInterface = fitTestViewModelHolder.viewModel
        LogJoiner.q(StringBuilder("initViewModel >> "), looperExecutorInterface == null, "FitTestActivity")
        // A null value in the holder means first creation, so a new repository and view model are
        // made and linked both ways; otherwise the retained view model's repository is reused and
        // only refreshed with this intent's device.
        if (looperExecutorInterface == null) {
            FitTestRepository(this).also { repository = it }.also {
                it.bluetoothDevice = bluetoothDevice
                bluetoothDevice?.let {
                    CachedBondStateAndName.getInstance().getBluetoothName(it)
                }
                it.initInfo()
            }
            // The status starts at 0, the value of DEFAULT_STATE, and every boolean flag starts
            // true.
            looperExecutorInterface = FitTestViewModel().apply {
                status = 0
                retryCount = 0
                isWearing = true
                isPlaying = true
                ready = true
                finished = true
                repository = this@FitTestActivity.repository
            }
            repository!!.fitTestViewModel = looperExecutorInterface

            looperExecutorInterface.setShowOrHide(0)
        } else {
            repository = looperExecutorInterface.repository
            repository?.let { repository ->
                repository.bluetoothDevice = bluetoothDevice
                bluetoothDevice?.let {
                    CachedBondStateAndName.getInstance().getBluetoothName(it)
                }
                repository.initInfo()
            }
        }
        // The same instance is stored back in the holder and bound to the root and to each
        // sub-layout, so all of them observe one state.
        viewModel = looperExecutorInterface
        fitTestViewModelHolder.viewModel = viewModel
        binding!!.status = (looperExecutorInterface)
        binding!!.introduceFitTest.status = looperExecutorInterface

        binding!!.introduceFitTest.introduceFirst.setDividerState(false, false)
        binding!!.introduceFitTest.introduceTwo.setDividerState(false, false)
        binding!!.introduceFitTest.introduceThree.setDividerState(false, false)
        // Computed once and used for both margins of each of the three intro items.
        val toPx = com.bumptech.glide.CommonUtilsAliases.s(this, 10.0f)
        binding!!.introduceFitTest.introduceFirst.setMargins(toPx, toPx)
        binding!!.introduceFitTest.introduceTwo.setMargins(toPx, toPx)
        binding!!.introduceFitTest.introduceThree.setMargins(toPx, toPx)

        binding!!.startTheTestLayout.status = looperExecutorInterface
        binding!!.testingLayout.status = looperExecutorInterface
        binding!!.testResultLayout.viewModel = looperExecutorInterface

        videoView = binding!!.startTheTestLayout.wearEarphoneVideo

        // Inside apply, activity resolves to the view model's own property when it has one, and
        // otherwise to this activity's field.
        viewModel.apply {
            activity = this@FitTestActivity
        }
        fitTestTitle = binding!!.fitTestTitle
        leftTestingText = binding!!.testingLayout.earphoneTestingLeft
        rightTestingText = binding!!.testingLayout.earphoneTestingRight
        testingLeftIv = binding!!.testingLayout.ivTestingLeft
        testingRightIv = binding!!.testingLayout.ivTestingRight
        testingSingleIv = binding!!.testingLayout.ivTestingSingle

        resultLeftIv = binding!!.testResultLayout.leftEarResultIv
        resultRightIv = binding!!.testResultLayout.rightEarResultIv
        resultSingleIv = binding!!.testResultLayout.singleEarResultIv

        binding!!.fitTestLayout?.addOnLayoutChangeListener(
            layoutChangeHandler
        )


        // The theme text colours and image tints are applied only when the theme check passes;
        // otherwise the layout's own colours stay.
        if (UiUtils.isThemeEnabled(activity)) {
            UiUtils.applyTextPrimaryColor(fitTestTitle)
            UiUtils.applyTextPrimaryColor(binding!!.startTheTestLayout.startTestDesc)
            UiUtils.applyImageTint(binding!!.startTheTestLayout.earphoneTestingLeftBg)
            UiUtils.applyImageTint(binding!!.startTheTestLayout.earphoneTestingRightBg)
            UiUtils.applyImageTint(binding!!.startTheTestLayout.earphoneTestingSingleEarBg)

            UiUtils.applyTextPrimaryColor(binding!!.testingLayout.testingTextview)
            UiUtils.applyPreferenceSummaryColor(binding!!.testingLayout.earphoneTestingLeft)
            UiUtils.applyPreferenceSummaryColor(binding!!.testingLayout.earphoneTestingRight)
            UiUtils.applyImageTint(binding!!.testingLayout.earphoneTestingLeftBg)
            UiUtils.applyImageTint(binding!!.testingLayout.earphoneTestingRightBg)
            UiUtils.applyImageTint(binding!!.testingLayout.earphoneTestingSingleBg)

            UiUtils.applyTextPrimaryColor(binding!!.testResultLayout.testResultTextview)
        }

        // Version 15 and above use the plain cancel icons and earlier versions use the _13
        // variants; setViewDefaultColor picks its colour resource by the same test.
        if (UiUtils.isVersion15OrAbove()) {
            leftDrawable = getDrawable(R.drawable.ic_minelin_earpiece_l_cancel)
            rightDrawable = getDrawable(R.drawable.ic_minelin_earpiece_r_cancel)
        } else {
            leftDrawable = getDrawable(R.drawable.ic_minelin_earpiece_l_cancel_13)
            rightDrawable = getDrawable(R.drawable.ic_minelin_earpiece_r_cancel_13)
        }

        systemColor = UiUtils.getDefaultColor()

        SystemStyleConfig.k(
            this,
            true,
            this,
            0
        )

        TypefaceWeightUtils.n(fitTestTitle, 70)
        TypefaceWeightUtils.n(leftTestingText, 60)
        TypefaceWeightUtils.n(rightTestingText, 60)
        TypefaceWeightUtils.n(binding!!.startTheTestLayout.startTestDesc, 50)
        TypefaceWeightUtils.n(binding!!.testingLayout.testingTextview, 50)
        TypefaceWeightUtils.n(binding!!.testResultLayout.testResultTextview, 50)

        CommonUtils.makeFocusable(binding!!.introduceFitTest.introduceFirst)
        CommonUtils.makeFocusable(binding!!.introduceFitTest.introduceTwo)
        CommonUtils.makeFocusable(binding!!.introduceFitTest.introduceThree)
        // The toolbar is looked up again as a TwsTitleView to reach its navigation button, which
        // is then ordered after svContain for accessibility traversal; a null button is only
        // logged.
        navButton = findViewById<TwsTitleView>(R.id.toolbar_view)!!.navImageButton
        navButton?.run {
            this.setAccessibilityTraversalAfter(R.id.svContain)
        } ?: TwsLogUtils.logInfo(
            "FitTestActivity",
            "navImageButton is null"
        )

        binding!!.startTheTestLayout.wearEarphoneVideo.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        // The top padding equals TwsTitleView.toolbarMeasureHeight so the content starts below the
        // toolbar, and the left and right padding are kept.
        binding!!.paddingHeadRl.setPadding(
            (binding!!.paddingHeadRl.paddingLeft).toInt(),
            TwsTitleView.toolbarMeasureHeight,
            (binding!!.paddingHeadRl.paddingRight).toInt(),
            ScreenUtils.getAdaptiveHeight(this)
        )

        (binding!!.testResultLayout.leftEarView.icon.layoutParams as RelativeLayout.LayoutParams).apply {
            // A rule value of -1 equals RelativeLayout.TRUE, so the left ear icon and its
            // description align to the parent's end, with the icon inset by the 32f margin; the
            // right ear icon only gets the matching start margin.
            addRule(RelativeLayout.ALIGN_PARENT_END, -1)
            marginEnd = com.bumptech.glide.CommonUtilsAliases.r(32.0f).toInt()
        }
        (binding!!.testResultLayout.leftEarView.descTv.layoutParams as RelativeLayout.LayoutParams).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END, -1)
        }
        (binding!!.testResultLayout.rightEarView.icon.layoutParams as RelativeLayout.LayoutParams).apply {
            marginStart = com.bumptech.glide.CommonUtilsAliases.r(32.0f).toInt()
        }
    }

    /**
     * Also runs after an early finish in onCreate, when the receiver was never registered;
     * unregisterReceiver then throws IllegalArgumentException, which the catch absorbs.
     */
    public override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(multiRoleReceiver)
        } catch (e: Exception) {
            TwsLogUtils.logDebug("FitTestActivity", "unRegisterReceiver Exception")
        }
        // A test still running is stopped with startFitTest(0) and marked as not testing, and both
        // result flags are cleared on the possibly retained repository.
        repository?.run {
            infoCall?.unSubscribe()
            settingsCall?.unSubscribe()
            if (isTesting) {
                startFitTest(0)
                isTesting = false
            }
            leftGoodResult = false
            rightGoodResult = false
        }
        // A null token removes every pending callback and message.
        handler.removeCallbacksAndMessages(null)
        videoView?.suspend()
        informationCall?.unSubscribe()
        binding?.fitTestLayout?.removeOnLayoutChangeListener(layoutChangeHandler)
    }

    /**
     * Pauses the wear video and shows the watermark background while leftGoodResult is set;
     * videoView must be non-null in that case because it is read with !!.
     */
    public override fun onPause() {
        super.onPause()
        repository?.run {
            if (leftGoodResult) {
                this@FitTestActivity.videoView!!.pause()
                this@FitTestActivity.videoView!!.setBackgroundResource(R.drawable.bg_watermark)
            }
        }
    }

    /**
     * rightGoodResult gates any change to the video, and within it leftGoodResult chooses start
     * over pause. For example, right true and left false pauses the video. A null videoView is
     * only logged.
     */
    public override fun onResume() {
        super.onResume()
        repository?.run {
            if (rightGoodResult) {
                val videoView = this@FitTestActivity.videoView
                if (videoView == null) {
                    TwsLogUtils.logDebug(
                        "FitTestActivity",
                        "setVideoPlay, mVideoView is null"
                    )
                } else if (leftGoodResult) {
                    videoView.start()
                } else {
                    videoView.pause()
                }
            }
        }
        // The scroll setup runs on every resume, with or without a repository.
        binding?.let {
            setScrollViewByChild(null, it.svContain)
        }
    }

    /**
     * Returns early while the dialog is already visible, or when viewModel.status is not 2, so the
     * prompt appears only in that status.
     */
    fun showInterruptDialog() {
        if (dialog != null && dialog!!.isShowing) {
            TwsLogUtils.logDebug("FitTestActivity", "dialog is showing")
            return
        }
        if (viewModel.status != 2) {
            TwsLogUtils.logDebug("FitTestActivity", "not testing")
            return
        }
        // Created only once, so later shows reuse it and keep the subtitle text built from the
        // device at that first call.
        if (dialog == null) {
            val builder = AlertDialogBuilder(this, -2)
            builder.setTitle2(getString(R.string.show_interrupt_title))
            builder.setSubTitleText(
                getString(
                    R.string.show_interrupt_subtitle,
                    DeviceScreenShortcuts.q(0, bluetoothDevice)
                )
            )
            builder.setPositiveButton2(
                getString(R.string.sure), ActionRunnable(16, this)
            )
            dialog = builder.create()
        }
        // Applied on every show rather than only at creation, so it also holds for the reused
        // dialog.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.show()
        FontCallbackAndHelpers.W(dialog!!)
    }

    /**
     * Tints nothing unless both cancel drawables exist; when they do, both get the systemColor
     * that each colour callback sets just before calling this.
     */
    fun applySystemTint() {
        leftDrawable?.let {
            rightDrawable?.run {
                it.setTint(systemColor)
                rightDrawable!!.setTint(systemColor)
            }
        }
    }

    /**
     * Takes element 2 of the array, so the array needs at least three entries; the night variant
     * below takes element 1.
     */
    override fun setSystemColorByDayModeRom14(iArr: IntArray) {
        systemColor = iArr[2]
        applySystemTint()
    }

    override fun setSystemColorNightModeRom14(iArr: IntArray) {
        systemColor = iArr[1]
        applySystemTint()
    }

    /**
     * When SystemStyleConfig.h() is false, the theme default colour is used instead.
     */
    override fun setSystemColorRom13AndLess(f: Float) {
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e()
            systemColor = SystemStyleConfig.d
            applySystemTint()
        } else {
            setViewDefaultColor()
        }
    }

    /**
     * Falls back to the theme default colour and chooses the resource by the same version test
     * used for the cancel icons in onCreate.
     */
    override fun setViewDefaultColor() {
        if (UiUtils.isVersion15OrAbove()) {
            systemColor = ResUtils.getThemeColor(R.color.minelin_app_theme_color_default)
        } else {
            systemColor =
                ResUtils.getThemeColor(R.color.minelin_app_theme_color_default_13)
        }
        applySystemTint()
    }

    companion object {
        /**
         * Same value as the status a fresh view model is given in onCreate.
         */
        const val DEFAULT_STATE = 0
    }
}
