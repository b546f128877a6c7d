/*
 * Keeps the state of the log-upload screen in one UploadLogStateInfo, published through stateData,
 * and a list of LogUploadText entries in logListData that ends with logItem. init takes the screen
 * and the intent's extras, then subscribes two async calls whose UploadLogSubscriber handlers feed
 * updates back until onDestroy unsubscribes them. addLogItem inserts attachment entries ahead of
 * the trailing logItem. onSubmitClick runs a chain of guards, then either asks for the code of the
 * upload already running (state 4) or moves to state 2 and sends an upload request built from the
 * description, time and attachment entries.
 */
package com.vivo.tws.settings.log.viewmodel

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.vivo.database.data.TwsLogCacheInfo
import com.vivo.tws.settings.log.view.UploadLogActivity
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityUploadLogBinding
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.request.Request

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.compat.TwsCompatUtils
import app.bluetooth4.ConnectionState
import app.bluetooth4.BluetoothConnectionManager
import app.earbud3.EarUtils
import app.util3.DialogUtils
import earphone.log.EarphoneLogTask
import log.upload.LogUploadText
import log.upload.UploadLogStateInfo
import logutil.TwsLogUtils
import vipc.helper.VipcHelper
import action.DialogAction
import appcontext.AppContextHolder
import base.BaseViewModel

class UploadLogViewModel(application: Application) : BaseViewModel(application) {
    var activity: UploadLogActivity? = null
    var uploadCall: AsyncCall? = null
    var statusCall: AsyncCall? = null
    /**
     * The single state object that is mutated in place and handed to updateState. Its state field
     * picks the branch in onSubmitClick.
     */
    lateinit var stateInfo: UploadLogStateInfo
    val stateData: MutableLiveData<UploadLogStateInfo> = MutableLiveData()
    /**
     * Trailing list entry with progress 3. onSubmitClick collects only progress 1 and 2 entries,
     * so this entry is never sent as an attachment.
     */
    private val logItem: LogUploadText
    var hasSubmitted: Boolean? = false
    /**
     * Starts as an ArrayList, which is why the later casts of value to MutableList succeed and
     * entries can be added in place.
     */
    @JvmField val logListData: MutableLiveData<List<LogUploadText>> = MutableLiveData(ArrayList())
    lateinit var mUploadLogBinding: ActivityUploadLogBinding

    var device: BluetoothDevice? = null
    var earphoneType: String? = null

    init {
        stateInfo = UploadLogStateInfo()
        // Any state other than 4 makes the next submit start a new upload.
        stateInfo.state = 1
        stateInfo.logCode = "000000"
        stateInfo.issueDesc = ""

        val timePattern: String =
            AppContextHolder.context.applicationContext.getString(R.string.upload_log_time_pattern)
        val timeFormat = SimpleDateFormat(timePattern, Locale.getDefault())
        // Formatted with the same resource pattern that onSubmitClick parses back, so the two must
        // stay in step.
        stateInfo.issueTime = timeFormat.format(Date(System.currentTimeMillis()))
        stateInfo.issueHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Hour and minute come from a fresh Calendar each time, so the minute reflects a slightly
        // later moment than the hour's instance.
        stateInfo.issueMinute = Calendar.getInstance().get(Calendar.MINUTE)
        stateInfo.gaiaConnect = false
        stateInfo.progressBtnSubTitle = ""

        logItem = LogUploadText()
        // Progress 3 marks this entry as the list's tail. It carries no title or subtitle.
        logItem.progress = 3
    }

    /**
     * Takes the screen, its binding and what the opener passed: the device, the log type and,
     * when known, whether the earbud is reached over Gaia. logItem goes last in the list, and a
     * log code in the intent is loaded as onNewIntent does.
     */
    fun init(activity: UploadLogActivity, binding: ActivityUploadLogBinding, intent: Intent?) {
        this.activity = activity
        mUploadLogBinding = binding
        device = intent?.getParcelableExtra("bt_device")
        earphoneType = intent?.getStringExtra("extra_key_is_log_type")
        if (intent != null && intent.hasExtra("extra_key_is_gaia_connected")) {
            stateInfo.gaiaConnect = intent.getBooleanExtra("extra_key_is_gaia_connected", false)
        }
        // The contains check keeps logItem from being added twice if init runs again on the same
        // view model.
        val value = logListData.value as MutableList<LogUploadText>?
        if (value != null && !value.contains(logItem)) {
            value.add(logItem)
            logListData.postValue(value)
        }
        if (intent != null) {
            loadLogCodeFromIntent(intent)
        }
        // The earbud's state (information_feature) and the upload's progress (log_feature);
        // onDestroy drops both subscriptions.
        statusCall = Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("").asyncCall()
        statusCall?.onSubscribe(UploadLogSubscriber(this, 0))
        uploadCall = Request.obtain("com.vivo.tws.third.app", "log_feature").action(2).body("").asyncCall()
        uploadCall?.onSubscribe(UploadLogSubscriber(this, 1))
    }

    /**
     * Inserts a new entry just before the last element so logItem stays at the end. For example,
     * with [a, logItem] (size 2) the item goes to index 1, giving [a, item, logItem]. Progress 1
     * stores text as the title, progress 2 stores it as both title and subtitle, and any other
     * value leaves both unset.
     */
    fun addLogItem(progress: Int, text: String?) {
        val item = LogUploadText()
        item.progress = progress
        when (progress) {
            1 -> {
                item.title = text
            }

            2 -> {
                item.subtitle = text
                item.title = text
            }
        }
        val listData: MutableLiveData<List<LogUploadText>> = logListData
        val value: MutableList<LogUploadText>? = listData.value as MutableList<LogUploadText>?
        if (value != null) {
            val size = value.size
            // When the list is empty there is no tail to keep, so the item is appended.
            if (size - 1 >= 0) {
                value.add(size - 1, item)
            } else {
                value.add(item)
            }
            // The same list instance is mutated and re-posted. postValue lets this run off the
            // main thread.
            listData.postValue(value)
        }
    }

    /**
     * Only a present, non-empty log_code starts work. The work runs on the IO dispatcher inside
     * viewModelScope, so it ends with the view model.
     */
    fun loadLogCodeFromIntent(intent: Intent) {
        val hasLogCode = intent.hasExtra("log_code")
        if (hasLogCode) {
            val logCode: String? = intent.getStringExtra("log_code")
            if (!logCode.isNullOrEmpty()) {
                viewModelScope.launch(Dispatchers.IO) {
                    dealWithNotificationTask(logCode, this@UploadLogViewModel, intent)
                }
            }
        }
    }

    /**
     * Guards run in this order: phone-state permission, network, then for known earphone types the
     * link, the extra connection flag, call state and playback. Each failing guard shows a message
     * or dialog and returns before any state changes.
     */
    fun onSubmitClick(view: View) {
        TwsLogUtils.logDebug(TAG, "onClickSubmit")
        if (TwsLogCacheInfo.hasEarphoneType(earphoneType)) {
            val activity: BaseMVVMActivity<*, *>? = this.activity
            val permissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
            // When requestPermissions returns false, the click stops here and the user has to tap
            // again.
            if (activity != null && !activity.requestPermissions(permissions, true)) {
                return
            }
        }
        val hasNetwork = TwsCompatUtils.isNetworkConnected(view.context)
        if (!hasNetwork) {
            DialogUtils.showNetworkDialog(view.context, null, null, null, null)
            return
        }
        if (TwsLogCacheInfo.hasEarphoneType(earphoneType)) {
            val context = AppContextHolder.context.applicationContext
            // The link check is skipped when no device came in the intent, but the connection-flag
            // check below still applies.
            if (device != null) {
                val connectState =
                    BluetoothConnectionManager.instance.getConnectionState(
                        device!!
                    )
                if (ConnectionState.DISCONNECTED == connectState) {
                    EarUtils.showToast(
                        context,
                        context.getString(R.string.upload_static_reason_please_connect_earphone_init)
                    )
                    return
                }
            }
            // gaiaConnect is set only from the intent in init, and otherwise comes from outside
            // this class.
            if (!stateInfo.gaiaConnect) {
                EarUtils.showToast(
                    context,
                    context.getString(R.string.upload_static_reason_please_connect_earphone)
                )
                return
            }

            //判断是否在通话
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (telephonyManager != null) {
                val callState = telephonyManager.callState
                // Any non-idle state, ringing or off-hook, blocks the upload.
                if (callState != TelephonyManager.CALL_STATE_IDLE) {
                    EarUtils.showToast(
                        context,
                        context.getString(R.string.upload_static_reason_please_wait_the_call)
                    )
                    return
                }
            }

            //判断是否在播放音频
            val audioManager =
                context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            if (audioManager != null) {
                val isPlaying = audioManager.isMusicActive
                val configurations = audioManager.activePlaybackConfigurations
                // Either signal is enough: music reported active, or any active playback
                // configuration at all.
                if (isPlaying || configurations.isNotEmpty()) {
                    EarUtils.showToast(
                        context,
                        context.getString(R.string.upload_static_reason_please_pause_the_video)
                    )
                    return
                }
            }
        }
        stateInfo.run {
            // State 4 does not start a second upload. It asks for the current upload's log code,
            // and UploadLogResponseHandler handles the reply.
            if (state == 4) {
                VipcHelper.requestAsync(
                    VipcHelper.createRequest(
                        "other_feature",
                        "get_current_uploading_log_code",
                        device?.address,
                        ""
                    ),
                    UploadLogResponseHandler(this@UploadLogViewModel, 0)
                )
                return
            } else {
                // The state is moved to 2 and published before the request is built, so observers
                // see the change even if building fails later.
                state = 2
                updateState(this)
            }
            val task = EarphoneLogTask()
            task.issueDescription = issueDesc
            try {
                // The issue time is parsed with the resource pattern and its year is replaced by
                // the current year. For example, a parsed 1970 date keeps its month, day and time
                // but takes this year, and the result is formatted as TIME_FORMAT.
                val timePattern: String =
                    AppContextHolder.context.applicationContext.getString(R.string.upload_log_time_pattern)
                val oldFormat: DateFormat = SimpleDateFormat(timePattern)
                val newFormat: DateFormat = SimpleDateFormat(TIME_FORMAT)
                val date = oldFormat.parse(issueTime)
                val calendar = Calendar.getInstance()
                val currentYear = calendar[Calendar.YEAR]
                calendar.time = date
                calendar[Calendar.YEAR] = currentYear
                task.issueTime = newFormat.format(calendar.time)
            } catch (e: Exception) {
                TwsLogUtils.logError("UploadLogStateInfo", "getIssueTimeFormat e", e)
                task.issueTime = ""
            }
            task.success = false
            task.logType = earphoneType
            val value: MutableList<LogUploadText>? =
                logListData.value as MutableList<LogUploadText>?
            if (value != null) {
                // Progress 1 entries contribute their title and progress 2 entries their subtitle
                // as attachment paths. The progress 3 logItem adds nothing.
                for (text in value) {
                    when (text.progress) {
                        1 -> {
                            task.attachmentPathList.add(text.title)
                        }

                        2 -> {
                            task.attachmentPathList.add(text.subtitle)
                        }
                    }
                }
            }
            val gson = Gson()
            val request = VipcHelper.createRequest(
                "other_feature",
                "upload_phone_and_earbud_log",
                device?.address,
                gson.toJson(task)
            )
            VipcHelper.requestAsync(request, DialogAction(11))
            // Hides the keyboard the description was typed with. This is skipped when activity is
            // null or is not an input method source.
            val inputMethodManager = activity
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        }

    }

    /**
     * Copies the text currently shown in the logCode view, not stateInfo.logCode, and confirms
     * with a toast.
     */
    fun onCopyClick() {
        TwsLogUtils.logDebug(TAG, "onCopyClick")
        val clipboardManager =
            AppContextHolder.context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Copied Text", mUploadLogBinding.logCode.text.toString())
        clipboardManager.setPrimaryClip(clipData)
        EarUtils.showToast(
            AppContextHolder.context.applicationContext,
            AppContextHolder.context.applicationContext.resources.getString(R.string.copy_success)
        )
    }

    /**
     * stateData.value is a direct set, so callers must be on the main thread. The view update then
     * runs as a separate Main coroutine.
     */
    fun updateState(info: UploadLogStateInfo) {
        this.stateData.value = info

        viewModelScope.launch(
            Dispatchers.Main,
            block = LogStateViewUpdater(this, info)
        )
    }

    /**
     * Drops both subscriptions made in init and the screen reference, so the view model stops
     * calling back into a destroyed activity.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        uploadCall?.unSubscribe()
        statusCall?.unSubscribe()
        activity = null
        super.onDestroy(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        TwsLogUtils.logDebug(TAG, "onResume")
    }

    companion object {
        private const val TAG = "UploadLogViewModel"
        /**
         * Output format for the task's issue time. The parsed issue time is re-formatted into this
         * pattern.
         */
        private const val TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }
}
