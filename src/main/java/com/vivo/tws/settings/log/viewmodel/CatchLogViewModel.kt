package com.vivo.tws.settings.log.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.LogJoiner
import com.vivo.commonbase.view.VProgressBar
import com.vivo.tws.settings.log.view.CatchLogActivity
import com.vivo.tws.ui.databinding.ActivityCatchLogBinding
import com.vivo.vipc.databus.interfaces.AsyncCall
import logutil.TwsLogUtils
import logutil.TwsPhoneLogManager
import log.upload.CatchLogBtnState
import callback.ActionRunnable
import base.BaseViewModel
import app.util3.DialogUtils
import vipc.helper.VipcHelper2
import action.DialogAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CatchLogViewModel(application: Application) : BaseViewModel(application) {

    @SuppressLint("StaticFieldLeak")
    lateinit var mActivityCatchLogBinding: ActivityCatchLogBinding
    var device: BluetoothDevice? = null
    var asyncCall: AsyncCall? = null

    var activity: CatchLogActivity? = null
    lateinit var mVProgressBar: VProgressBar
    /**
     * State 1 is idle with both switches on. resetToIdle goes back to state 1 but keeps the user's
     * switches.
     */
    var catchState = CatchLogBtnState().apply {
        state = 1
        catchAPPLogSwitch = true
        catchEarphoneLogSwitch = true
        gaiaConnect = false
        catchUnableReason = ""
        logUploadPercent = null
        logUploadDesc = null
        btnTitle = null
    }
    val stateLiveData = MutableLiveData<CatchLogBtnState>()
    var flag: Boolean? = false
    var counter: Int? = 0
    var intent: Intent? = null

    /**
     * Takes the screen's binding, the device and, when the opener passed it, whether the earbud
     * is reached over Gaia (kept in flag).
     */
    fun init(binding: ActivityCatchLogBinding, intent: Intent?) {
        mActivityCatchLogBinding = binding
        this.intent = intent
        device = intent?.getParcelableExtra("bt_device")
        flag = if (intent != null && intent.hasExtra("extra_key_is_gaia_connected")) {
            intent.getBooleanExtra("extra_key_is_gaia_connected", false)
        } else {
            null
        }
    }

    /**
     * Asks how long a log collection has been running; a running one is restored on the screen
     * by CatchLogResponseHandler.
     */
    fun sendCollectingLogCmdToEarbud() {
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest("other_feature", "fetch_collecting_log_time", device?.address, ""),
            CatchLogResponseHandler(this, 0)
        )
    }

    /**
     * Subscribes to information_feature, so a change of the earbud's Gaia connection updates the
     * capture state. onDestroy drops the subscription.
     */
    fun observeEarbudState() {
        asyncCall = LogJoiner.b(2, "com.vivo.tws.third.app", "information_feature", "")
        asyncCall?.onSubscribe(CatchLogSubscriber(this))
    }

    /**
     * The screen opened from the log notification handles that notification's click type.
     */
    fun checkFromNotification() {
        dealWithNotificationClickType(intent)
    }

    /**
     * Type 1 (stop) asks to stop collecting, type 2 (feedback) opens the upload screen; any
     * other or missing type only shows this screen.
     */
    fun dealWithNotificationClickType(intent: Intent?) {
        val type = intent?.getIntExtra("extra_key_log_notification_click_type", 0) ?: 0
        TwsLogUtils.logDebug(TAG, "dealWithNotificationClickType type: $type")
        when (type) {
            1 -> showStopConfirm()
            2 -> viewModelScope.launch(Dispatchers.Main) { quitFeedback(this@CatchLogViewModel) }
        }
    }

    /**
     * Confirming the dialog runs ActionRunnable action 14 with this view model.
     */
    fun showStopConfirm() {
        TwsLogUtils.logDebug(TAG, "onClickStopQuit")
        DialogUtils.showDialog(
                activity,
                activity?.resources?.getString(2131821797),
                null,
                activity?.resources?.getString(2131820748),
                ActionRunnable(14, this))
    }

    /**
     * Collection is reported stopped first. Then the timer is halted, and removing tickTask drops
     * a queued tick so none runs after running is false.
     */
    fun resetToIdle() {
        reportCollectState(false)
        mActivityCatchLogBinding.ttvCatchingLogTimer.apply {
            totalTime = 0
            running = false
            handler.removeCallbacks(tickTask)
            clearLastTime()
        }
        catchState.apply {
            state = 1
            gaiaConnect = gaiaConnect
            updateState()
        }
        stateLiveData.postValue(catchState)
    }

    fun reportCollectState(b: Boolean) {
        // Phone third-party logging is on only while collecting and only if the app switch is on.
        TwsPhoneLogManager.setThirdLogEnabled(catchState.catchAPPLogSwitch && b)
        val state = if (b) {
            "start_collect_phone_and_earbud_log"
        } else {
            "stop_collect_phone_and_earbud_log"
        }
        val address = device?.address
        // 3 means both switches are on, 2 means app only, and 1 covers everything else, including
        // both switches off.
        val code = if (catchState.catchAPPLogSwitch && catchState.catchEarphoneLogSwitch) {
            3
        } else if (catchState.catchAPPLogSwitch) {
            2
        } else {
            1
        }
        VipcHelper2.requestAsync(
                VipcHelper2.createRequest("other_feature", state, address, code.toString()), DialogAction(10))
    }

    /**
     * An unknown type name changes no switch, but the state is still updated and posted.
     */
    fun setLogSwitch(logTypeAppLog: String, checked: Boolean) {
        if (logTypeAppLog == "app_log") {
            catchState.catchAPPLogSwitch = checked
        } else if (logTypeAppLog == "earphone_log") {
            catchState.catchEarphoneLogSwitch = checked
        }
        catchState.updateState()
        stateLiveData.postValue(catchState)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The subscription is dropped before the base class finishes its teardown.
        asyncCall?.unSubscribe()
        super.onDestroy(owner)
    }

    companion object {
        const val TAG = "CatchLogViewModel"
    }
}
