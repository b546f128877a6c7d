/*
 * Shows progress while logs are retrieved for a device. onCreate pads the content below the
 * toolbar, sets up the toolbar, then calls initViewModel. That method closes the screen unless
 * both the log code and device extras are present. It then stores the binding, device and async
 * call in the view model, subscribes to the call, sends a get_state request on log_feature
 * carrying the device address and log code, and finally attaches the view model to the binding.
 */
package com.vivo.tws.log.view

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.widget.TextView

import androidx.media3.exoplayer.SwitchingListener
import androidx.preference.LogJoiner

import com.torviria.widget.toolbar.VToolbar
import com.vivo.tws.log.model.LogProgressViewModel
import com.vivo.tws.ui.databinding.ActivityLogProgressBinding
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import com.vivo.ui.base.widget.TwsTitleView

import logutil.TwsLogUtils

import subscriber.AsyncCallSubscriber

import app.compat.ViewUtils

import vipc.helper.VipcHelper2

class LogProgressActivity : BaseMVVMActivity<ActivityLogProgressBinding, LogProgressViewModel>() {

    val logTag = "LogProgressActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.layoutContent.apply {
            val padding = TwsTitleView.toolbarMeasureHeight
            setPadding(paddingLeft, padding, paddingRight, paddingBottom)
        }
        val logCodeTitle: TextView = mBinding.logCodeTitle
        setupToolbar()
        setupToolbar()
        initViewModel()
    }

    private fun initViewModel() {
        val intent = intent
        if (intent == null) {
            finish()
            return
        }
        // hasExtra checks only presence. A log code stored as null still passes here and becomes
        // an empty string below.
        if (!intent.hasExtra(KEY_LOG_CODE) || !intent.hasExtra(KEY_ARGS_DEVICE)) {
            TwsLogUtils.logDebug(logTag, "initViewModel, intent extras error!")
            finish()
            return
        }
        val logCode = intent.getStringExtra(KEY_LOG_CODE) ?: ""
        val device = intent.getParcelableExtra<BluetoothDevice>(KEY_ARGS_DEVICE)
        // The state handlers write results through viewModel.mBinding, a lateinit property that
        // throws if it is read before this assignment.
        viewModel.mBinding = mBinding
        viewModel.device = device
        val call = LogJoiner.b(2, "com.vivo.tws.third.app", "log_feature", "")
        viewModel.asyncCall = call
        // `!!` throws a NullPointerException if no call object was returned.
        call!!.onSubscribe(AsyncCallSubscriber(12, viewModel))
        TwsLogUtils.logInfo(viewModel.tag, "[init] logCode:$logCode")
        // The request carries an empty address if the device extra could not be read as a
        // BluetoothDevice.
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest(
                "log_feature",
                "get_state",
                device?.address ?: "",
                logCode
            ), SwitchingListener(11, viewModel))
        mBinding.viewModel = viewModel
    }

    fun setupToolbar() {
        val toolbar: VToolbar = findViewById<VToolbar>(R.id.toolbar)!!
        toolbar.title = this@LogProgressActivity.getString(R.string.logcat_retrieving_logs)
        ViewUtils.applyToolbarStyle(toolbar)
        toolbar.setNavigationIcon(3859)
        toolbar.setNavigationOnClickListener { finish() }
    }

    companion object {
        const val KEY_ARGS_DEVICE = "bt_device"
        const val KEY_LOG_CODE = "log_code"
    }
}
