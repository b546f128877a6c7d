/*
 * Screen for the transparency effect of one earbud, identified by the bt_device extra. onCreate
 * finishes at once when that address is missing. Otherwise it gives the EffectHolder a new
 * EarphoneRepository, subscribes that repository to the settings and information calls, requests
 * the current settings, and observes the view model's four LiveData sources through EffectObserver
 * with indices 0 to 3. It then adapts paddings and margins to phone or tablet layout and wires the
 * option list, the three progress views and the switch to listeners. onBackPressed reports the
 * current effect values before leaving, while the exit-dialog callbacks bypass that report.
 */
package com.vivo.tws.settings.noise.view

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.preference.LogJoiner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.CommonUtilsAliases
import com.google.gson.Gson
import com.torviria.core.utils.RoundCornerUtils
import com.torviria.widget.components.switches.VLoadingMoveBoolButton
import com.torviria.widget.components.switches.VMoveBoolButton
import com.torviria.widget.toolbar.VToolbar
import com.vivo.commonbase.bean.GarraRo
import com.vivo.tws.settings.touch.OptionListAdapter
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityGarraRoBinding
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import com.vivo.ui.base.widget.SwitchClickListener
import com.vivo.vipc.databus.request.Request

import app.database.schema.TypedDelegate
import app.database.EarphoneRepository
import app.find.listener.CallbackObserver
import app.delegate2.DelegatingHandler
import app.webview.TaggedHolder
import app.holder.TaggedWrapper
import app.holder.DispatchHelper
import app.compat.ViewUtils
import app.earbud3.EarUtils
import logutil.TwsLogUtils
import appcontext.AppContextHolder
import effect.EffectHolder
import garraro.EffectObserver
import garraro.SwitchWaitListener
import vipc.helper.VipcHelper
import vipccallback.EarCallHandler
import vipccallback.EarphoneCallHandler

class GarraRoActivity: BaseMVVMActivity<ActivityGarraRoBinding, EffectHolder>() {
    /**
     * Cleared once an exit dialog's positive button closes the screen.
     */
    var exitPending = false

    val logTag = "GarraRoActivity"

    var adapter: OptionListAdapter? = null
    /**
     * Defaults to 9 and is replaced by the noise_version extra during onCreate.
     */
    var noiseVersion = 9
    var noiseMode = 2
    /**
     * Holds whichever of the two switch widget types the vlc row exposes. It stays null when the
     * row is not a switch.
     */
    var switchView: View? = null
    var dialog2: Dialog? = null

    companion object {

        const val DEFAULT_FLAG = 0
    }

    /**
     * -1 is DialogInterface.BUTTON_POSITIVE. Only that button closes the screen, and it calls the
     * superclass directly, so this class's onBackPressed report is skipped.
     */
    fun onExitDialogClick(buttonType: Int) {
		if (buttonType == -1) {
			super@GarraRoActivity.onBackPressed()
			exitPending = false
		}
	}

    /**
     * Same rule as onExitDialogClick: only the positive button (-1) leaves, through the
     * superclass's back handling.
     */
    fun onExitDialogConfirm(i: Int) {
        if (i == -1) {
            super.onBackPressed()
            exitPending = false
        }
    }

    /**
     * The effect values are reported only when an address is set and effectData holds a GarraRo.
     * Leaving happens in every case.
     */
    override fun onBackPressed() {
        val model = viewModel
        if (model != null && !TextUtils.isEmpty(model.deviceAddress)) {
            val provides = model.effectData
            val value: GarraRo? = provides.value as GarraRo?
            value?.run {
                val str =
                    if (modeValue == 1 || modeValue != 4) "1" else "2"
                val map = HashMap<String?, String?>()
                map["effect_mode"] = str
                map["left_ambient_level"] = leftVolume.toString()
                map["right_ambient_level"] = rightVolume.toString()
                map["conversation_enhance"] = enhancementSwitch.toString()
                map["bg_noise_level"] = backgroundVolume.toString()
                EarUtils.reportEarInfo(
                    model.deviceAddress,
                    "A102|10257",
                    map
                )
            }
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
        val toolbar: VToolbar = findViewById<VToolbar>(R.id.vToolbar)!!
        toolbar.setTitle(AppContextHolder.context.applicationContext
            .getString(R.string.transparent_effect))
        ViewUtils.setToolbarTitleStyle(toolbar)
        toolbar.setNavigationIcon(3859)
        toolbar.setNavigationOnClickListener(SwitchClickListener(6,this))
        val v = binding!!.nsView
        setScrollViewByChild(binding!!.nsLayout, v)
        val getRelationIntent = intent
        val deviceId = getRelationIntent?.getStringExtra("bt_device")
        // A missing or empty address ends the screen, and none of the setup below runs.
        if (deviceId == null || deviceId.length <= 0) {
            TwsLogUtils.logDebug(logTag, "onCreate,finished: device isNullOrEmpty")
            finish()
        } else {
            if (getIntent() == null) {
                TwsLogUtils.logInfo(logTag,"intent is null")
            } else {
                val model2: EffectHolder? = viewModel
                if (model2 != null) {
                    val intent = getIntent()
                    // Defaults to 1 when absent. It only feeds createTouchOptions below.
                    val noise_trans = intent.getIntExtra("noise_trans", 1)
                    val deviceId = intent.getStringExtra("bt_device")
                    val deviceId2 = if(deviceId==null) "" else deviceId
                    // Falls back to an empty string, which onBackPressed treats as "no device" and
                    // so reports nothing.
                    model2.deviceAddress = deviceId2
                    val observer = TypedDelegate(27, model2)
                    val earRepo = EarphoneRepository()
                    earRepo.callback = observer
                    earRepo.deviceAddress = deviceId!!
                    earRepo.gson = Gson()
                    val h = earRepo
                    // The repository is attached before the calls are subscribed, so their
                    // handlers have a target when replies arrive.
                    model2.repository = h
                    val displayCall =
                        LogJoiner.b(2, "com.vivo.tws.third.app", "settings_feature", "")
                    h.settingsCall = displayCall
                    // Handler index 0 serves the settings call and index 1 the information call,
                    // both on the same repository.
                    displayCall!!.onSubscribe(EarCallHandler(h, 0))
                    val surfaceCall =
                        Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("")
                            .asyncCall()
                    h.informationCall = surfaceCall
                    surfaceCall!!.onSubscribe(EarCallHandler(h, 1))
                    val requesta = VipcHelper.createRequest(
                        "settings_feature",
                        "get_settings",
                        deviceId,
                        ""
                    )
                    // A one-off request for the current settings, answered through
                    // EarphoneCallHandler on the same repository.
                    VipcHelper.requestAsync(
                        requesta,
                        EarphoneCallHandler(0, h)
                    )
                    val model = model2.repository
                    if (model != null) {
                        model2.optionData.h(EarphoneRepository.createTouchOptions(noise_trans))
                    }
                }
                noiseVersion =
                    getIntent().getIntExtra("noise_version", 9)
                val model6 = viewModel
                // Each LiveData gets its own EffectObserver index (0 options, 1 effect, 2
                // settings, 3 information), wrapped in CallbackObserver, and is tied to this
                // activity's lifecycle.
                model6?.optionData?.observe( this, CallbackObserver(EffectObserver(this,0),3))

                val model7 = viewModel
                model7?.effectData?.observe( this, CallbackObserver(EffectObserver(this,1),3))

                val model8 = viewModel
                model8?.settingsData?.observe( this, CallbackObserver(EffectObserver(this,2),3))

                val model9 = viewModel
                model9?.informationData?.observe( this, CallbackObserver(EffectObserver(this,3),3))
            }
            // In phone layout, the two rows lose their start padding and the three progress views
            // lose their end margin. A margin is changed only when the params are LinearLayout
            // params.
            if (!ViewUtils.isTabletMode()) {
                binding!!.rllEnv.setPadding(0,
                    binding!!.rllEnv.paddingTop,
                    binding!!.rllEnv.paddingEnd,
                    binding!!.rllEnv.paddingBottom
                )

                binding!!.rllEnhancement.setPadding(0,
                    binding!!.rllEnhancement.paddingTop,
                    binding!!.rllEnhancement.paddingEnd,
                    binding!!.rllEnhancement.paddingBottom
                )
                var layoutParams = binding!!.tpvLeft.layoutParams
                if(layoutParams is LinearLayout.LayoutParams)
                    layoutParams.marginEnd = 0
                binding!!.tpvLeft.layoutParams = layoutParams

                layoutParams = binding!!.tpvRight.layoutParams
                if(layoutParams is LinearLayout.LayoutParams)
                    layoutParams.marginEnd = 0
                binding!!.tpvRight.layoutParams = layoutParams

                layoutParams = binding!!.tpvBackground.layoutParams
                if(layoutParams is LinearLayout.LayoutParams)
                    layoutParams.marginEnd = 0
                binding!!.tpvBackground.layoutParams = layoutParams
            }
            // INVISIBLE keeps the divider's space in phone layout while hiding it. Tablet layout
            // shows it.
            binding!!.divider.visibility = if(ViewUtils.isTabletMode()) View.VISIBLE else View.INVISIBLE
            // Phone layout uses a 1 dp top margin converted to pixels with dpToPixel.
            binding!!.vlc.setMargins(0, if (ViewUtils.isTabletMode()) CommonUtilsAliases.r(14f)
                else ViewUtils.dpToPixel(this, 1f)
            )

            binding!!.rvList.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
            // With no item animator, list updates redraw without change animations.
            binding!!.rvList.itemAnimator = null

            if (ViewUtils.isTabletMode()) {
                RoundCornerUtils.i(binding!!.rvList,CommonUtilsAliases.r(12f).toFloat())
            }

            adapter = OptionListAdapter(this,null,"")
            binding!!.rvList.adapter = adapter
            // Set after the adapter is attached to the list, so the change listener is in place
            // before any option changes come through.
            adapter!!.changeListener = DelegatingHandler(22,this)

            binding!!.tpvLeft.setProgressListener(TaggedHolder(23,this))
            binding!!.tpvRight.setProgressListener(TaggedWrapper(25,this))

            // A switch is looked for only when the row's widgetType is 3. Other types leave
            // switchView null.
            val switchButton: View? = if(binding!!.vlc.widgetType == 3) binding!!.vlc.switchView
                else null

            // Both switch types are set up the same way, and they differ only in the
            // SwitchWaitListener index passed.
            if (switchButton is VMoveBoolButton) {
    			switchView = switchButton
                switchButton.setNotWait(false)
                switchButton.setOnWaitListener(SwitchWaitListener(this,0))
            } else if (switchButton is VLoadingMoveBoolButton) {
                switchView = switchButton
                switchButton.setNotWait(false)
                switchButton.setOnWaitListener(SwitchWaitListener(this,1))
            }
            binding!!.tpvBackground.setProgressListener(DispatchHelper(26,this))

            // Reports the screen's opening with no extra parameters, after all views are wired.
            EarUtils.reportEarInfo(
                deviceId,
                "A102|10255",
                null as HashMap<String?, String?>?
            )
        }
    }
}
