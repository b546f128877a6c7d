/*
 * Runs the earbud log collection screen. onCreate gives the binding and launch intent to the view
 * model, restores the saved button state, merges in the connection flag and posts the state so
 * observers redraw. It then sends the collecting command, checks whether the screen was opened
 * from a notification, styles the cards for the screen size and wires the switch handlers. The
 * catch state is written out in onSaveInstanceState and read back in onCreate under the same
 * "state_info" key.
 */
package com.vivo.tws.settings.log.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.compat.ViewUtils
import app.home.presenter.DispatchRunnable
import appcontext.AppContextHolder
import app.ui.log.CatchLogActionHandler
import com.bumptech.glide.CommonUtilsAliases
import com.torviria.widget.toolbar.VToolbar
import com.vivo.tws.settings.log.viewmodel.CatchLogViewModel
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityCatchLogBinding
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import com.vivo.ui.base.widget.CustomSettingPreference
import logutil.TwsLogUtils
import log.upload.CatchLogBtnState

/**
 *    耳机日志采集页面
 */
class CatchLogActivity : BaseMVVMActivity<ActivityCatchLogBinding, CatchLogViewModel>() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TwsLogUtils.logDebug("CatchLogActivity", "onCreate")
        // Later steps reach views and flags through the view model, so the binding and intent are
        // handed over first.
        mViewModel.init(mBinding, intent)
        mViewModel.activity = this
        mBinding.viewModel = mViewModel
        AppContextHolder.ensureInitialized()
        //订阅information_feature的消息
        mViewModel.observeEarbudState()
        // On recreation, the state saved by onSaveInstanceState replaces the view model's default
        // state, so the button keeps its phase.
        if (savedInstanceState != null) {
            val catchLogBtnState =
                savedInstanceState.getSerializable("state_info") as CatchLogBtnState
            mViewModel.catchState = catchLogBtnState
        }
        // A non-null flag is copied into gaiaConnect and updateState recomputes the state from it;
        // a null flag leaves the restored or default state as it is.
        mViewModel.flag?.let { isGaiaConnected ->
            mViewModel.catchState.apply {
                gaiaConnect = isGaiaConnected
                updateState()
            }
        }
        //需要observer的保持页面的状态
        mViewModel.stateLiveData.postValue(mViewModel.catchState)
        mViewModel.mVProgressBar =
            mViewModel.mActivityCatchLogBinding.btnCatchLog.findViewById(2131363752)
        mViewModel.mVProgressBar.visibility = View.GONE
        //处理各种逻辑
        mViewModel.sendCollectingLogCmdToEarbud()
        mViewModel.checkFromNotification()
        setupToolbar()
        setScrollViewByChild(mBinding.nsLayout, mBinding.nsView)
        mBinding.btnCatchLog.getButtonIconView().visibility = View.GONE
        //处理大屏样式
        if (ViewUtils.isLargeScreen()) {
            mBinding.screenRecord?.apply {
                setCardStyle(1)
                setMarginStartAndEnd(CommonUtilsAliases.r(14.0f))
                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    setMarginStart(CommonUtilsAliases.r(20.0f))
                    setMarginEnd(CommonUtilsAliases.r(20.0f))
                }
            }
            mBinding.appLog?.apply {
                setCardStyle(2)
                setMarginStartAndEnd(CommonUtilsAliases.r(14.0f))
                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    setMarginStart(CommonUtilsAliases.r(20.0f))
                    setMarginEnd(CommonUtilsAliases.r(20.0f))
                }
            }
            mBinding.earphoneLog?.apply {
                setCardStyle(3)
                setMarginStartAndEnd(CommonUtilsAliases.r(14.0f))
                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    setMarginStart(CommonUtilsAliases.r(20.0f))
                    setMarginEnd(CommonUtilsAliases.r(20.0f))
                }
            }
        } else {
            mBinding.llCatchLogSwitchContainer?.apply {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    setMarginStart(CommonUtilsAliases.r(20.0f))
                    setMarginEnd(CommonUtilsAliases.r(20.0f))
                }
            }
        }
        // The same handler class is built with 0 for the app log switch, 1 for the earphone log
        // switch and 2 for the toolbar menu.
        CustomSettingPreference.bindCheckedListener(mBinding.appLog, CatchLogActionHandler(this, 0))
        CustomSettingPreference.bindCheckedListener(mBinding.earphoneLog, CatchLogActionHandler(this, 1))
        // Reads the app's default preferences file; while "check_privacy_flag" is false or absent,
        // a task is posted to nsLayout's queue so it runs after onCreate has finished.
        if(!getApplicationContext().getSharedPreferences(packageName + "_preferences",Context.MODE_PRIVATE).getBoolean("check_privacy_flag", false)){
            mBinding.nsLayout.post(DispatchRunnable(4, this))
        }

    }

    /**
     * When a running instance receives a new intent, onCreate does not run again, so the
     * notification click type is handled here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mViewModel.dealWithNotificationClickType(intent)
    }

    /**
     * initToolbar runs before the icon, title and menu are set; navigation closes the screen.
     */
    private fun setupToolbar() {
        val vToolbar = findViewById<VToolbar>(R.id.app_title_toolbar)!!
        ViewUtils.initToolbar(vToolbar)
        vToolbar.apply {
            setNavigationIcon(3859)
            setTitle(getString(2131821189))
            setNavigationOnClickListener { finish() }
            o(2131232402, VToolbar.t(), 0)
            setMenuItemClickListener(CatchLogActionHandler(this@CatchLogActivity, 2))
        }
    }

    /**
     * putSerializable requires CatchLogBtnState to be Serializable; onCreate casts the value back
     * to that type.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("state_info", mViewModel.catchState)
    }
}
