/*
 * Shows past log feedback records in a vertical list. onCreate initializes the view model,
 * subscribes to responses, builds the toolbar and list, and finally has the view model load
 * records into the adapter and toggle the empty-state icon and text. The adapter exists from
 * construction with an empty list, so the list can be bound before any data arrives.
 */
package com.vivo.tws.settings.log.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.handler2.MultiTypeHolder
import app.ui.log.LogFeedbackRecordAdapter
import app.ui.log.SpacingItemDecoration
import app.grid.GridContainerDelegate
import com.torviria.widget.toolbar.VToolbar
import com.vivo.tws.settings.log.viewmodel.LogFeedbackRecordViewModel
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.ActivityLogFeedbackRecordBinding
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import com.vivo.ui.base.widget.TwsTitleView
import app.compat.ViewUtils
import logutil.TwsLogUtils
import scan.listener.GridIndentTask

/**
 *    日志反馈记录Activity
 */
class LogFeedbackRecordActivity :
    BaseMVVMActivity<ActivityLogFeedbackRecordBinding, LogFeedbackRecordViewModel>() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Starts with an empty list so the RecyclerView can be attached before loadLogRecords fills
     * it.
     */
    val adapter = LogFeedbackRecordAdapter().apply {
        this.logs = ArrayList()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TwsLogUtils.logDebug("LogFeedbackRecordActivity", "onCreate")
        mViewModel.init(mBinding, intent)
        //订阅information_feature和log_feature的消息
        mViewModel.observeLogFeedbackResponse()
        setupToolbar()
        mBinding.apply {
            recyclerView.layoutManager = LinearLayoutManager(
                this@LogFeedbackRecordActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
            recyclerView.adapter= adapter
            adapter.listener = MultiTypeHolder(12, this@LogFeedbackRecordActivity)
            val itemDecoration = SpacingItemDecoration(this@LogFeedbackRecordActivity, 0)
            // ColorDrawable(0) is fully transparent, so the decoration adds space without a
            // visible divider.
            itemDecoration.a=ColorDrawable(0)
            recyclerView.addItemDecoration(itemDecoration)
            setScrollViewByChild(nestedScrollLayout, recyclerView)
            // Top padding equal to the toolbar's measured height keeps the first row below the
            // title bar.
            nestedScrollLayout.setPadding(0, TwsTitleView.toolbarMeasureHeight, 0, 0)
            // Lets list rows draw inside the list's own padding area while scrolling.
            recyclerView.setClipToPadding(false)
            // Posted so the task runs once the list is attached and laid out, not during onCreate.
            recyclerView?.let { rcv ->
                recyclerView.post(GridIndentTask(rcv as GridContainerDelegate, 3))
            }
        }
        //在协程中加载日志记录并刷新列表
        mViewModel.loadLogRecords(
            mBinding.recyclerView,
            mBinding.icNoRecord,
            mBinding.tvNoRecord,
            adapter
        )

    }

    /**
     * Same toolbar setup as the capture screen but without a menu; back simply finishes.
     */
    private fun setupToolbar() {

        val vToolbar = findViewById<VToolbar>(R.id.app_title_toolbar)!!
        ViewUtils.initToolbar(vToolbar)
        vToolbar.apply {
            setNavigationIcon(3859)
            setTitle(getString(2131821816))
            setNavigationOnClickListener {
                finish()
            }
        }

    }
}
