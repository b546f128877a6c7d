/*
 * Shows a list of quick-start tasks for a Bluetooth device, backed by TwsQuickStartViewModel.
 * onCreate builds the toolbar and recycler view and subscribes to quickStartTasks. It then fills
 * the view model from the intent (device, dongle flag, config JSON), requests a fresh config and
 * earbud information, and calls loadData. checkNetworkAndRequest passes a chosen item to the view
 * model only when the active network is connected. The view model holds a helper tied to this
 * activity, which onDestroy clears.
 */
package com.vivo.tws.feature

import app.database.schema.TypedDelegate
import app.delegate.ActionDispatcher
import app.compat.CachedBondStateAndName
import app.compat.ResUtils
import app.compat.TwsCompatUtils
import app.compat.ViewUtils
import app.customtheme.FunctionObserver
import app.dialog.DialogAction
import app.home.preference.FeaturesIntroduceHelper
import app.ui.devicelist.DeviceListAdapter
import app.ui.log.SpacingItemDecoration
import app.util3.DialogUtils
import app.wlan.callback.EventHandler
import android.bluetooth.BluetoothDevice
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import choice.EffectActionDispatcher
import com.google.gson.Gson
import com.torviria.core.utils.GlobalThemeUtils
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.sybenix.nestedScroll.NestedScrollLayout
import com.vivo.ui.base.widget.SwitchClickListener
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.ui.base.widget.TwsTitleView
import com.vivo.videoeditorsdk.editor.api.DispatchRunnable
import logutil.TwsLogUtils
import quickstart.QuickStartBean
import quickstart2.TwsQuickStartViewModel
import vipc.helper.VipcHelper2

class TwsQuickStartActivity : TwsBaseActivity() {

    lateinit var mViewModel: TwsQuickStartViewModel
    lateinit var recyclerView: VRecyclerView
    /**
     * The adapter starts with an empty list, so it can be attached before any tasks arrive.
     */
    val recyclerViewAdapter = DeviceListAdapter().apply { items = ArrayList<QuickStartBean>() }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val recyclerView = this.recyclerView
        // Posting puts the runnable on the main thread queue, so it runs after the current
        // configuration change has been handled.
        recyclerView?.post(DispatchRunnable(2, this))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TwsLogUtils.logDebug(TAG, "onCreate")
        setContentView(R.layout.activity_tws_quick_start)
        // The default factory and key, so the same view model is returned across configuration
        // changes.
        mViewModel = ViewModelProvider(this).get(TwsQuickStartViewModel::class.java)
        val main = findViewById<View>(R.id.main)!!
        // The blurred background and navigation bar colour are only applied when blur is enabled
        // and GlobalThemeUtils.f is false.
        if (isBlurEnable() && !GlobalThemeUtils.f(this)) {
            main.setBackgroundResource(R.drawable.bg_quick_start_shape)
            window.navigationBarColor = ResUtils.getThemeColor(R.color.color_FFFFFF)
        }
        val toolbar = findViewById<VToolbar>(R.id.tool_bar)!!
        ViewUtils.setToolbarTitleStyle(toolbar)
        toolbar.setNavigationIcon(3859)
        toolbar.setNavigationOnClickListener(SwitchClickListener(2, this))
        recyclerView = findViewById<VRecyclerView>(R.id.recycler_view)!!
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        recyclerView.setLayoutManager(LinearLayoutManager(this, 1, false))
        val recyclerView = this.recyclerView
        val adapter = this.recyclerViewAdapter
        recyclerView.setAdapter(adapter)
        adapter.footer = TypedDelegate(22, this)
        val spacingItemDecoration = SpacingItemDecoration(this, 1)
        spacingItemDecoration.a = ColorDrawable(0)
        recyclerView.addItemDecoration(spacingItemDecoration)
        setScrollViewByChild(findViewById<NestedScrollLayout>(R.id.nested_scroll_layout)!!, recyclerView)
        // Top padding equal to the toolbar height, with clipToPadding off, starts the first row
        // below the toolbar while letting rows scroll under it.
        recyclerView.setPadding(0, TwsTitleView.toolbarMeasureHeight, 0, 0)
        recyclerView.setClipToPadding(false)
        this.recyclerView
        val recyclerView2 = recyclerView
        val recyclerView3 = recyclerView
        recyclerView2.post(DispatchRunnable(3, recyclerView3))
        // The observer is bound to this activity's lifecycle, so a recreated activity subscribes
        // again to the same view model.
        mViewModel.quickStartTasks.observe(this, FunctionObserver(
            EffectActionDispatcher(8, this), 2))
        val viewModel = mViewModel
        val intent = intent
        TwsLogUtils.logDebug("TwsQuickStartViewModel", "processIntent")
        // The application context is stored rather than the activity, since the view model can
        // outlive it.
        viewModel.context = applicationContext
        if (intent != null) {
            viewModel.device = intent.getParcelableExtra<BluetoothDevice>("bt_device")
            viewModel.isDongle = intent.getBooleanExtra("is_dongle", false)
            // Gson returns null for a null JSON string, so a missing twsConfigBean extra leaves
            // configBean null.
            viewModel.configBean = Gson().fromJson(intent.getStringExtra("twsConfigBean"), TwsConfig.TwsConfigBean::class.java)
            val device = viewModel.device
            // With a device, an asynchronous config request keyed by address and cached Bluetooth
            // name is sent, and its reply goes to ActionDispatcher with the view model and device.
            // loadData runs right away and does not wait for that reply.
            if (device != null) {
                TwsLogUtils.logDebug("TwsQuickStartViewModel", "requestConfigBean bluetoothDevice=${device.address}")
                VipcHelper2.requestAsync(
                    VipcHelper2.createRequest(
                        "config_feature",
                        "get_config_by_name",
                        device.address,
                        CachedBondStateAndName.getInstance().getBluetoothName(device)
                    ),
                    ActionDispatcher(viewModel, 26, device)
                )
            }
            viewModel.loadData()
        }
        // This runs even when the intent is null, in which case the device may be null.
        TwsQuickStartViewModel.queryEarbudInformation(viewModel.device, EventHandler(10))
        // The helper holds this activity, which is why onDestroy sets it back to null.
        viewModel.helper = FeaturesIntroduceHelper(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel.helper = null
    }

    /**
     * No active network and a present but disconnected network both show the same dialog; only a
     * connected one forwards the item.
     */
    fun checkNetworkAndRequest(quickStartBean: QuickStartBean) {
        val activeNetworkInfo = TwsCompatUtils.getActiveNetworkInfo2(this)
        if (activeNetworkInfo == null) {
            DialogUtils.showNoNetworkDialog(
                this, 
                DialogAction(19), 
                DialogAction(20), 
                null, null)
        } else if (activeNetworkInfo.isConnected) {
            mViewModel.onItemClick(this, quickStartBean)
        } else {
            DialogUtils.showNoNetworkDialog(
                this, 
                DialogAction(19), 
                DialogAction(20), 
                null, null)
        }
    }

    companion object {
        private const val TAG = "TwsQuickStartActivity"
    }
}
