/*
 * Shows the hearing protection settings screen for the Bluetooth device passed in the launching
 * intent. onCreate reads the device and the protection extras, closes the screen when no device
 * arrives, then builds the views. It wires the switch and the seekbar so that user changes go to
 * HearingViewModel, and it observes the view model's switchState and progressState so the view
 * model's values flow back into those same widgets. Notification-click extras are handled both at
 * creation and in onNewIntent; both paths need viewModel to be assigned first.
 */
package com.vivo.tws.hearingprotection

import seekbar.SeekBarCallback
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import appcontext.AppContextHolder

import com.bumptech.glide.CommonUtilsAliases

import com.torviria.core.utils.RoundCornerUtils
import com.torviria.core.utils.SystemStyleConfig
import com.torviria.widget.toolbar.VToolbar
import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat
import com.vivo.ui.base.widget.CustomSettingPreference
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.ui.base.widget.TwsTitleView

import app.earbud4.HearingViewModel
import app.earbud4.HearingViewModelFactory

import com.vivo.ui.base.widget.PreferenceCheckedCallback

import logutil.TwsLogUtils

import app.scroll.SpringEffectHelper

import app.compat.ResUtils
import app.compat.ViewUtils

/**
 * 听力保护activity。
 */
class HearingProtectionActivity: TwsBaseActivity() {

    lateinit var toolbar: VToolbar
    lateinit var imageTitle: ImageView
    lateinit var hearingSwitch: CustomSettingPreference
    lateinit var hearingLayout: LinearLayout
    lateinit var seekBar: VProgressSeekbarCompat
    lateinit var viewModel: HearingViewModel
    var device: BluetoothDevice? = null
    /**
     * These defaults (true, 13, 1) match the fallbacks onCreate uses when the matching intent
     * extra is missing, so both paths give the same values.
     */
    var protectionEnabled: Boolean = true
    var protectionLevel: Int = 13
    var protectionFunction: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hearing_protection_activity)
        try {
            device = intent.getParcelableExtra("device")
            protectionEnabled = intent.getBooleanExtra("hearing_protection_switch", true)
            protectionLevel = intent.getIntExtra("hearing_protection_level", 13)
            protectionFunction = intent.getIntExtra("hearing_protection_function", 1)
            // Without a device the screen closes before any view is set up, and the return skips
            // the rest of onCreate.
            if (device == null) {
                TwsLogUtils.logDebug(TAG, "no device found!!")
                finish()
                return
            }
        } catch (exception: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getIntent error. ", exception)
            finish()
        }

        // Each `!!` lookup throws a NullPointerException if the layout lacks that id, so the
        // layout must define every id used here.
        val scrollView: ScrollView = findViewById<ScrollView>(R.id.container)!!
        scrollView.overScrollMode = View.OVER_SCROLL_ALWAYS
        SpringEffectHelper.setSpringEffectOnView(
            this,
            true,
            scrollView
        )
        setScrollViewByChild(null, scrollView)
        toolbar = findViewById<VToolbar>(R.id.toolbar)!!
        imageTitle = findViewById<ImageView>(R.id.hearing_protection_image_iv)!!
        val title: TextView = findViewById<TextView>(R.id.hearing_protection_tv)!!
        hearingSwitch = findViewById<CustomSettingPreference>(R.id.hearing_switch)!!
        hearingLayout = findViewById<LinearLayout>(R.id.main_container)!!
        ViewUtils.applyTitleStyle(title)
        ViewUtils.applyImageStyle(imageTitle)
        val progressDes = findViewById<View>(R.id.hearing_protection_progress_des)!!
        // 功能类型为2时隐藏开关及说明
        if (protectionFunction == 2) {
            hearingSwitch.visibility = View.GONE
            progressDes.visibility = View.GONE
        } else {
            hearingSwitch.visibility = View.VISIBLE
            progressDes.visibility = View.VISIBLE
            // The listener is bound only when the switch is shown. It reads viewModel, which is
            // assigned further down in onCreate, and it reaches viewModel only when the user
            // toggles the switch.
            CustomSettingPreference.bindCheckedListener(hearingSwitch, object : PreferenceCheckedCallback {
                override fun onPreferenceChecked(customSettingPreference: CustomSettingPreference, z: Boolean) {
                    viewModel.changeSwitch(z)
                }
            })
        }

        seekBar = findViewById<VProgressSeekbarCompat>(R.id.hearing_protection_progress)!!
        seekBar.n()
        seekBar.setFollowSystemColor(SystemStyleConfig.k)
        // The bar spans 0 to 15. The minimum sliding value of 1 is passed separately from the
        // bar's min of 0.
        seekBar.progressBar.max = 15
        seekBar.progressBar.min = 0
        seekBar.setMinSlidingValue(1)
        seekBar.setOnSeekBarChangeListener(object : SeekBarCallback {

            override fun onProgressChanged(seekBar: VProgressSeekbarCompat?, progress: Int) {
                TwsLogUtils.logDebug(TAG, "Progress changed to: $progress")
            }

            override fun onStartTrackingTouch(seekBar: VProgressSeekbarCompat?) {
                TwsLogUtils.logDebug(TAG, "Start Tracking Touch")
            }

            // Progress is sent only when a drag ends. A drag from 5 through 9 to 12 logs each step
            // but makes a single changeProgress(12) call.
            override fun onStopTrackingTouch(seekBar: VProgressSeekbarCompat?) {
                TwsLogUtils.logDebug(TAG, "Stop Tracking Touch")
                // A null seekBar or progress sends nothing.
                seekBar?.progress?.let { progress ->
                    viewModel.changeProgress(progress)
                }
            }
        })

        // In card style, night mode decides whether the card color or white fills both the
        // container and the switch. Card style also rounds their corners and hides the progress
        // description, even when the function type is not 2.
        if (ViewUtils.isCardStyle()) {
            if (ViewUtils.isNightMode(AppContextHolder.application.applicationContext)) {
                val cardColor = ViewUtils.getCardBackgroundColor()
                hearingLayout.setBackgroundColor(cardColor)
                hearingSwitch.setBackgroundColor(cardColor)
            } else {
                hearingLayout.setBackgroundColor(getColor(R.color.vivo_white_color))
                hearingSwitch.setBackgroundColor(getColor(R.color.vivo_white_color))
            }
            RoundCornerUtils.i(
                hearingSwitch,
                CommonUtilsAliases.r(12f).toFloat()
            )
            hearingSwitch.setMarginStartAndEnd(CommonUtilsAliases.r(14f))
            RoundCornerUtils.i(hearingLayout, CommonUtilsAliases.r(12f).toFloat())
            progressDes.visibility = View.GONE
            // The margins are written into the switch's existing params object. The cast throws
            // ClassCastException if those params are not LinearLayout.LayoutParams.
            var params: ViewGroup.MarginLayoutParams = hearingSwitch.layoutParams as LinearLayout.LayoutParams
            params.marginStart = CommonUtilsAliases.r(20f)
            params.marginEnd = CommonUtilsAliases.r(20f)
        }
        toolbar.setTitle(this@HearingProtectionActivity.getString(R.string.hearing_protection_title))
        ViewUtils.applyToolbarStyle(toolbar)

        toolbar.setNavigationIcon(3859)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The view model must exist before the observers below and before
        // handleNotificationIntent. The switch and seekbar callbacks set above also call into it.
        viewModel = ViewModelProvider(this, HearingViewModelFactory(this))[HearingViewModel::class.java]
        // Observers are tied to this activity's lifecycle. Their values are cast, so a non-Boolean
        // or non-Int value would throw.
        viewModel.switchState.observe(this) { enabled -> CustomSettingPreference.applyChecked(hearingSwitch, enabled as Boolean) }
        viewModel.progressState.observe(this) { progress -> seekBar.progress = progress as Int }
        handleNotificationIntent(intent)
        val headerContainer: LinearLayout = findViewById<LinearLayout>(R.id.header_container)!!
        // Card style adds extra top space beyond the toolbar height so the header clears the
        // toolbar.
        val headerPadding: Int = if (ViewUtils.isCardStyle()) {
            TwsTitleView.toolbarMeasureHeight + CommonUtilsAliases.r(12f)
        } else {
            TwsTitleView.toolbarMeasureHeight
        }
        headerContainer.setPadding(headerContainer.paddingLeft, headerPadding, headerContainer.paddingRight, headerContainer.paddingBottom)
    }

    /**
     * A reused activity handles only the notification extras of the new intent. The device and
     * protection extras read in onCreate stay as they were.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNotificationIntent(intent)
    }

    /**
     * 检测提示语跳转
     */
    fun handleNotificationIntent(intent: Intent?) {
        if (intent == null) {
            TwsLogUtils.logDebug(TAG, "checkFromNotification intent is null")
            return
        }
        // A missing extra yields -1 and is ignored, as is 0. A value of 3 dismisses the
        // notification, then reports the click as "3".
        val isFromNotification: Int = intent.getIntExtra("extra_from_click_notification", -1)
        TwsLogUtils.logDebug(TAG, "isFromNotification = $isFromNotification")
        if (isFromNotification > 0) {
            viewModel.dismissNotification()
            viewModel.reportClickNotification(isFromNotification.toString())
        }
    }

    companion object {
        private const val TAG = "HearingProtectionActivity"
    }
}
