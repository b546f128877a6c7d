package com.vivo.tws.settings.log.viewmodel

import android.app.Application
import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LifecycleOwner
import base.BaseViewModel
import com.vivo.database.data.TwsLogCacheInfo
import com.vivo.tws.ui.databinding.ActivityLogFeedbackRecordBinding
import com.vivo.vipc.databus.interfaces.AsyncCall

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

    /**
     * Unsubscribes mLogStateCall before the base teardown runs. mEarbudStateCall is not touched
     * here.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        mLogStateCall?.unSubscribe()
        super.onDestroy(owner)
    }
}
