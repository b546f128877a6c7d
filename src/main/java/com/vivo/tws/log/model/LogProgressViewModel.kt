/*
 * Holds state shared by the log progress screen and its handlers. The activity fills in the
 * binding, device and async call before the handlers write through mBinding.
 */
package com.vivo.tws.log.model

import android.app.Application
import android.bluetooth.BluetoothDevice

import com.vivo.tws.ui.databinding.ActivityLogProgressBinding
import com.vivo.vipc.databus.interfaces.AsyncCall

import viewmodel.BaseViewModel

class LogProgressViewModel(application: Application) : BaseViewModel(application) {

    lateinit var mBinding: ActivityLogProgressBinding

    var device: BluetoothDevice? = null

    var asyncCall: AsyncCall? = null

    val tag = "LogProgressViewModel"

}
