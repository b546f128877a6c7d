package com.vivo.tws.settings.log.viewmodel

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.ui.log.LogFeedbackRecordAdapter
import base.BaseViewModel
import com.torviria.widget.recyclerview.VRecyclerView
import com.vivo.database.data.TwsLogCacheInfo
import com.vivo.tws.ui.databinding.ActivityLogFeedbackRecordBinding
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.request.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the records read by loadLogRecordsTask and the subscription handles for this screen.
 */
class LogFeedbackRecordViewModel(application: Application) : BaseViewModel(application) {
    var binding: ActivityLogFeedbackRecordBinding? = null
    var cacheInfo: TwsLogCacheInfo? = null
    val records = arrayListOf<TwsLogCacheInfo>()
    var device: BluetoothDevice? = null
    var isRecordLoading: Boolean? = false
    var mLogStateCall: AsyncCall? = null
    var mEarbudStateCall: AsyncCall? = null
    // Null when the opener passed no Gaia state.
    var isGaiaConnected: Boolean? = null
    // The earbud state subscription keeps isGaiaConnected current, so a record opened later
    // passes the live Gaia state on, as the capture and upload screens do.
    var infoFromEarBud: Boolean
        get() = isGaiaConnected ?: false
        set(value) {
            isGaiaConnected = value
        }

    /**
     * Takes the screen's binding and the device and Gaia state the opener put in the intent.
     */
    fun init(binding: ActivityLogFeedbackRecordBinding, intent: Intent?) {
        this.binding = binding
        device = intent?.getParcelableExtra("bt_device")
        if (intent != null && intent.hasExtra("extra_key_is_gaia_connected")) {
            isGaiaConnected = intent.getBooleanExtra("extra_key_is_gaia_connected", false)
        }
    }

    /**
     * Subscribes to the earbud state (information_feature) and the log task progress
     * (log_feature); both go to LogFeedbackResponseHandler.
     */
    fun observeLogFeedbackResponse() {
        mEarbudStateCall = Request.obtain("com.vivo.tws.third.app", "information_feature")
            .action(2)
            .body("")
            .asyncCall()
        mEarbudStateCall?.onSubscribe(LogFeedbackResponseHandler(this, 0))
        mLogStateCall = Request.obtain("com.vivo.tws.third.app", "log_feature")
            .action(2)
            .body("")
            .asyncCall()
        mLogStateCall?.onSubscribe(LogFeedbackResponseHandler(this, 1))
    }

    /**
     * Reads the stored records off the main thread; the list views are refreshed when done.
     */
    fun loadLogRecords(
        recyclerView: VRecyclerView,
        icNoRecord: ImageView,
        tvNoRecord: TextView,
        adapter: LogFeedbackRecordAdapter
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            loadLogRecordsTask(this@LogFeedbackRecordViewModel, icNoRecord, tvNoRecord, recyclerView, adapter)
        }
    }

    /**
     * Unsubscribes mLogStateCall and mEarbudStateCall before the base teardown runs.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        mLogStateCall?.unSubscribe()
        mEarbudStateCall?.unSubscribe()
        super.onDestroy(owner)
    }
}
