/*
 * Shows one earbud device's theme list as a grid inside a nested pull-to-refresh and load-more
 * layout, and wires a PersonalizedThemeListViewModel to that device. onCreateView builds the grid
 * and header decoration and creates the view model from the fragment arguments. It then sends the
 * device status, tone and apply-state requests, starts the observers and loads the first page.
 * onDestroyView undoes that wiring and resets the shared ThemeEarbudRepository singleton. onStart
 * can reload, and onResume attaches this fragment as the layout's refresh and load-more listener,
 * while event-bus messages reach the view model as TwsDispatchTask jobs on the TaskExecutor.
 */
package theme.ui

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SettableLiveData
import androidx.preference.LogJoiner
import androidx.recyclerview.widget.GridLayoutManager
import blur.TransContentBlurListener
import app.delegate.EarbudDataHandler
import com.vivo.tws.theme.PersonalizedThemeListActivity
import com.vivo.tws.theme.domain.list.ThemeListData
import com.vivo.tws.ui.R
import com.vivo.tws.ui.databinding.FragmentNetThemeListBinding
import app.compat.TwsCompatUtils
import app.compat.ViewUtils
import app.concurrent.TaskExecutor
import app.analytics.DeviceHelper
import app.media.ui.TwsDispatchTask
import app.bluetooth.event.ApplyType
import app.bluetooth.event.StateChangeEvent
import app.bluetooth.event.ValueEvent
import org.greenrobot.eventbus.Subscribe
import logutil.TwsLogUtils
import listeners.RefreshLoadMoreListener
import app.bridge.ResponseSubscriber
import theme.ThemeEarbudRepository
import app.grid.GridSystemFactory
import blur.RecyclerBlurHelper
import scroll.ScrollCalculatedListener
import sybenix.log.SybeNixLog
import app.callbacks.EarStatusCallback
import app.theme.list.PersonalizedThemeListViewModel
import app.theme.list.ThemeListObserver
import app.theme.list.ThemeLoadTask
import app.theme.tws.HeaderDecoration
import app.theme.tws.ThemeStateListener
import app.earbud2.EarbudFeatureHandler
import app.util3.CommonUtils
import vipc.VipcHelper
import java.util.ArrayList

/**
 * Scroll-top reports reach the host only when it is a PersonalizedThemeListActivity. The onState,
 * onReady and onScrollBottomCalculated callbacks do nothing here.
 */
class NetThemeListFragment : Fragment(), ThemeStateListener, RefreshLoadMoreListener, ScrollCalculatedListener {
    /**
     * Non-null only between onCreateView and onDestroyView. Every use goes through ?., so calls
     * outside that window do nothing.
     */
    @JvmField
    var binding: FragmentNetThemeListBinding? = null
    var viewModel: PersonalizedThemeListViewModel? = null
    /**
     * Column count from ViewUtils.getListGridColumns for the current configuration. It is also the
     * header decoration's headerPosition, and onConfigurationChanged updates both together.
     */
    var spanCount: Int = 0
    /**
     * Stays null when contentView is null. In that case no decoration is added to the list and
     * configuration changes leave it alone.
     */
    var decoration: HeaderDecoration? = null
    /**
     * Header view handed to HeaderDecoration. Its top padding comes from the paddingHeight
     * argument.
     */
    var contentView: View? = null
    /**
     * Large-screen flag for the host activity. It is set in onCreateView and
     * onConfigurationChanged, and also from CONFIGCHANGE state events.
     */
    var foldableInnerScreen = false
    /**
     * Index sent to the host activity with each scroll-top report. It is read from the position
     * argument, defaulting to 0.
     */
    var position: Int? = 0

    override fun onState(state: Int) {
    }

    override fun onReady() {
    }

    override fun onScrollBottomCalculated(canPullDown: Float) {
    }

    /** A pull past the header reads the downloaded and applied themes again, as each start does. */
    override fun onRefresh() {
        viewModel?.let { TaskExecutor.getInstance().execute(ThemeLoadTask(it, 0)) }
    }

    /** A pull past the footer loads the next page of themes. */
    override fun onLoadMore() {
        viewModel?.let { TaskExecutor.getInstance().execute(ThemeLoadTask(it, 1)) }
    }

    /**
     * Passes canPullUp to the host activity tagged with this fragment's position. Nothing is sent
     * from any other host, or when position is null.
     */
    override fun onScrollTopCalculated(canPullUp: Float) {
        if (activity is PersonalizedThemeListActivity) {
            val personalizedThemeListActivity = activity as PersonalizedThemeListActivity?
            position?.let { pos -> personalizedThemeListActivity?.onChildScrollTopCalculated(pos, canPullUp) }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false: the view is returned from binding.root and the framework attaches
        // it.
        binding = FragmentNetThemeListBinding.inflate(inflater, container, false)
        // Without an item animator, list updates are applied with no change animations.
        binding?.rvTheme?.itemAnimator = null
        // Inflated with no parent and never attached here; it is used only through
        // HeaderDecoration.
        contentView = LayoutInflater.from(context).inflate(2131558586, null, false)
        spanCount = ViewUtils.getListGridColumns(resources.configuration)
        // spanCount is a non-null Int, so whether a decoration exists depends only on contentView
        // being non-null.
        spanCount.let {
            contentView?.let { it1 ->  decoration = HeaderDecoration(it, it1)}
        }
        if (decoration != null) {
            binding?.rvTheme?.addItemDecoration(decoration!!)
        }
        // The grid uses the same column count the decoration was built with.
        binding?.rvTheme?.layoutManager = GridLayoutManager(context, spanCount)
        binding?.nsvLayout?.needFooterAlphaAnim = false
        binding?.nsvLayout?.needHeaderAlphaAnim = false
        binding?.swipeLoadMoreFooter?.findViewById<TextView>(R.id.loadMoreAnimIv)?.let {
            it.context
        }
        // A missing bundle or key gives 0. For example, paddingHeight 120 sets llLoading's top
        // padding to 120 and keeps its other three paddings.
        val paddingHeight = arguments?.getInt("paddingHeight") ?: 0
        binding?.llLoading?.setPadding(binding?.llLoading?.paddingLeft ?:0,paddingHeight,binding?.llLoading?.paddingRight?:0,binding?.llLoading?.paddingBottom?:0)
        val effectFactory = RecyclerBlurHelper()
        binding?.nsvLayout?.transContentListener = TransContentBlurListener(
            effectFactory,
            this
        )
        // Without arguments the host activity is finished and no view model is created. The view
        // is still returned, and every later viewModel?. call does nothing.
        if (arguments == null) {
            activity?.finish()
            TwsLogUtils.logDebug("NetThemeListFragment", "initViewModel intent is null")
        } else {
            // getInt on a missing key gives 0, so that case reaches the view model as model 0
            // rather than -1.
            val model = arguments?.getInt("model")
            val device = arguments?.getParcelable<BluetoothDevice>("device")
            val isWaitting = arguments?.getBoolean("dongle")
            position = arguments?.getInt("position",0)
            val paddingHeight = arguments?.getInt("paddingHeight")
            paddingHeight?.let {
                contentView?.setPadding(0,it,0,0)
            }
            // The arguments pass through this Intent and are read back below with defaults -1 and
            // false. A null device stays null through the round trip.
            val activityIntent = Intent()
            activityIntent.putExtra("model", model)
            activityIntent.putExtra("device", device)
            activityIntent.putExtra("dongle", isWaitting)

            // When the fragment has no context, viewModel stays null and all the setup below is
            // skipped.
            viewModel = context?.let { hostContext ->
                PersonalizedThemeListViewModel().apply {
                    page = 1
                    themeLiveData = SettableLiveData<Any?>()
                    informationCall = LogJoiner.b(2, "com.vivo.tws.third.app", "information_feature", "")
                    context = hostContext
                    // lifecycleOwner is set only when the host context is a LifecycleOwner. The
                    // adapter's lifecycle observers are tied to it; the LiveData observers below
                    // follow this fragment's view lifecycle.
                    if (hostContext is LifecycleOwner) {
                        lifecycleOwner = hostContext
                    }
                    resourceLoader = GridSystemFactory(3)
                    themeListData = ThemeListData()
                    TwsLogUtils.logInfo("PersonalizedThemeListViewModel", "Constructer")
                }
            }
            binding?.viewModel = viewModel

            // Bind the view model to the device from the arguments and start listening for earbud state
            viewModel?.let { themeViewModel ->
                themeViewModel.model = activityIntent.getIntExtra("model", -1)
                themeViewModel.device = activityIntent.getParcelableExtra("device")
                themeViewModel.isDongle = activityIntent.getBooleanExtra("dongle", false)
                // Setup needs both a model other than -1 and a device. Otherwise the host activity
                // is finished, and no requests, observers or listeners are registered.
                if (themeViewModel.model != -1 && themeViewModel.device != null) {
                    val adapter = ThemeListAdapter(themeViewModel.context)
                    themeViewModel.themeAdapter = adapter
                    adapter.isCustom = themeViewModel.isDongle
                    adapter.themeType = themeViewModel.model
                    adapter.device = themeViewModel.device
                    adapter.lifecycleOwner = themeViewModel.lifecycleOwner
                    // onDestroyView removes this observer again through adapter.lifecycleOwner.
                    themeViewModel.lifecycleOwner.lifecycle.addObserver(adapter.lifecycleObserver)
                    adapter.listener = themeViewModel
                    // Reads 0 when TrafficAlertKey was never stored.
                    themeViewModel.trafficAlert =
                        CommonUtils.getSharedPreferences(themeViewModel.context).getInt("TrafficAlertKey", 0)
                    // The view model reports theme state and scroll updates back to this fragment.
                    themeViewModel.stateListener = this
                    themeViewModel.scrollListener = this
                    // ThemeEarbudRepository is a shared singleton. Its device and settingsCall are
                    // replaced here and cleared in onDestroyView, so the last fragment to run this
                    // setup owns them.
                    val repository = ThemeEarbudRepository.getInstance()
                    repository.device = themeViewModel.device
                    val settingsCall = LogJoiner.b(2, "com.vivo.tws.third.app", "settings_feature", "")
                    repository.settingsCall = settingsCall
                    // The subscription is ended in onDestroyView through repository.settingsCall.
                    settingsCall.onSubscribe(ResponseSubscriber(0, repository))
                    // Earbud status is requested by the device's Bluetooth address, and the reply
                    // goes to EarStatusCallback with the repository.
                    repository.device?.let {
                        VipcHelper.sendRequest(
                            VipcHelper.buildRequest("information_feature", "get_earbud_status", it.address, ""),
                            EarStatusCallback(4, repository)
                        )
                    }
                    // Each of the three queries below rereads repository.device. When it is null
                    // the query only logs and sends nothing.
                    val flashDevice = repository.device
                    if (flashDevice == null) {
                        TwsLogUtils.logDebug("ThemeEarbudRepository", "queryThemeToneFlash, mDevice is null")
                    } else {
                        VipcHelper.sendRequest(
                            VipcHelper.buildRequest("settings_feature", "get_theme_tone_flash", flashDevice.address, ""),
                            EarbudDataHandler(7)
                        )
                    }
                    val toneDevice = repository.device
                    if (toneDevice == null) {
                        TwsLogUtils.logDebug("ThemeEarbudRepository", "queryEarbudThemeTone, mDevice is null")
                    } else {
                        VipcHelper.sendRequest(
                            VipcHelper.buildRequest("settings_feature", "get_theme_tone", toneDevice.address, ""),
                            EarbudFeatureHandler(3, false)
                        )
                    }
                    val applyDevice = repository.device
                    if (applyDevice == null) {
                        TwsLogUtils.logDebug("ThemeEarbudRepository", "requestThemeApplyState, mDevice is null")
                    } else {
                        VipcHelper.sendRequest(
                            VipcHelper.buildRequest("settings_feature", "theme_tone_changed", applyDevice.address, ""),
                            EarbudDataHandler(6)
                        )
                    }
                    // These observers follow this fragment's view lifecycle, so they are removed
                    // when the view is destroyed.
                    ThemeEarbudRepository.getInstance().earbudStatusData
                        .observe(viewLifecycleOwner, ThemeListObserver(themeViewModel, 0))
                    ThemeEarbudRepository.getInstance().themeStateData
                        .observe(viewLifecycleOwner, ThemeListObserver(themeViewModel, 1))
                    // All three observers are ThemeListObserver instances, told apart by kinds 0,
                    // 1 and 2.
                    themeViewModel.themeLiveData.observe(viewLifecycleOwner, ThemeListObserver(themeViewModel, 2))
                    // The first page loads with ThemeLoadTask kind 1 on the TaskExecutor, the same
                    // kind that load-more uses.
                    TaskExecutor.getInstance().execute(ThemeLoadTask(themeViewModel, 1))
                    themeViewModel.informationCall.onSubscribe(ResponseSubscriber(6, themeViewModel))
                    // Adds the view model to the shared CommonUtils listener list, skipped when
                    // the registry is null; onDestroyView removes it again.
                    CommonUtils.listenerRegistry?.let { (it.listeners as ArrayList<Any?>).add(themeViewModel) }
                    TwsLogUtils.logInfo("PersonalizedThemeListViewModel", "init")
                } else {
                    TwsLogUtils.logDebug("PersonalizedThemeListViewModel", "PersonalizedThemeListViewModel model == -1")
                    (themeViewModel.context as? Activity)?.finish()
                }
            }
        }
        // Saved so onConfigurationChanged can log the old large-screen state beside the new one.
        foldableInnerScreen = ViewUtils.isLargeScreenActivity(activity)
        // Pairs with unregisterEventBus in onDestroyView, so the @Subscribe handlers run only
        // while this view exists.
        DeviceHelper.registerSubscriber(this)
        return binding?.root
    }

    /**
     * On a configuration change, headerPosition follows the new column count; for example, going
     * to 4 columns sets it to 4. A fresh GridLayoutManager with that count replaces the old one.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        spanCount = ViewUtils.getListGridColumns(newConfig)
        decoration?.headerPosition = spanCount
        binding?.nsvLayout?.let { nsvLayout ->
            nsvLayout.isOverScrolling = true
            if (nsvLayout.isVertical()) {
                nsvLayout.overScroller.startFlingY(nsvLayout.moveDistance.toInt(), 0, 0)
            } else {
                nsvLayout.overScroller.startFlingX(nsvLayout.moveDistance.toInt(), 0)
            }
            nsvLayout.postInvalidateOnAnimation()
        }
        binding?.rvTheme?.layoutManager = GridLayoutManager(context, spanCount)
        val isLargeScreenActivity = ViewUtils.isLargeScreenActivity(activity)
        TwsLogUtils.logDebug("NetThemeListFragment","onConfigurationChanged foldableDeviceInnerScreen =$isLargeScreenActivity mFoldableDeviceInnerScreen =$foldableInnerScreen")
        foldableInnerScreen = isLargeScreenActivity

    }

    /**
     * Delete-theme value events go to the view model as dispatch code 17 on the TaskExecutor. They
     * are ignored when there is no view model.
     */
    @Subscribe
    fun onDeleteThemeChangeMsg(msg: ValueEvent) {
        viewModel?.run {
            TaskExecutor.getInstance().execute(TwsDispatchTask(this,17,msg))
        }
    }

    @Subscribe
    fun onCustomThemeChangeChangedMsg(msg: StateChangeEvent) {
        // CONFIGCHANGE only copies msg.handled into foldableInnerScreen. DELETE and APPLY are
        // forwarded as dispatch code 18 only when msg.code is -2 or lower, so an APPLY with code
        // -3 goes through and one with code -1 is dropped. All other types are ignored.
        val type = msg.payload
        if (type == ApplyType.CONFIGCHANGE){
            foldableInnerScreen = msg.handled
            return
        }
        viewModel?.let {cvm->
            if (msg.code <= -2 && (type == ApplyType.DELETE || type == ApplyType.APPLY)){
                TaskExecutor.getInstance().execute(TwsDispatchTask(cvm,
                    18,msg))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        TwsLogUtils.logInfo("NetThemeListFragment", "onDestroyView")
        viewModel?.run {
            // The context is cleared on both the view model and the adapter, so neither keeps it
            // after the view is gone.
            context = null
            themeAdapter?.let { adapter ->
                adapter.context = null
                adapter.lifecycleOwner?.lifecycle?.removeObserver(adapter.lifecycleObserver)
            }
            resourceLoader = null
            themeListData = null
            informationCall.unSubscribe()
            val repository = ThemeEarbudRepository.getInstance()
            repository.settingsCall?.unSubscribe()
            // Pending requests, the callback and the device are cleared, so the next fragment's
            // setup starts from an empty repository.
            repository.pendingRequests.clear()
            repository.setCallback(null)
            repository.device = null
            // Inside run, this is the view model, which matches the add in onCreateView.
            CommonUtils.listenerRegistry?.let { (it.listeners as ArrayList<Any?>).remove(this) }
        }
        binding = null
        DeviceHelper.unregisterEventBus(this)
    }

    override fun onStart() {
        super.onStart()
        TwsLogUtils.logInfo("NetThemeListFragment", "onStart")
        viewModel?.run {
            // Reloads only when a play was pending and the list data is null or empty. isPlaying
            // is reset first so this happens once; when offline, device details are requested
            // instead of a page load.
            if (isPlaying && (themeListData == null || themeListData?.themeList == null ||
                        themeListData?.themeList?.isEmpty() == true)
            ) {
                isPlaying = false
                if (!TwsCompatUtils.isNetworkConnected(context)) {
                    requestDeviceDetails(device,context)
                } else {
                    TaskExecutor.getInstance().execute(ThemeLoadTask(this,1))
                }
            }
            // On Wi-Fi, a primaryCallback that is still showing is dismissed.
            if (TwsCompatUtils.isWifiNetworkConnected(context)) {
                primaryCallback?.run {
                    if (isShowing) {
                        dismiss()
                    }
                }
            }
            // The adapter is refilled from the current list data before the refresh task below
            // runs.
            themeAdapter?.run {
                val items = themeListData.themeList
                this.setValues(items)
            }
            TaskExecutor.getInstance().execute(ThemeLoadTask(this,0))
        }
    }

    override fun onResume() {
        super.onResume()
        // Listeners are reattached on every resume, and the nested layout calls onRefresh and
        // onLoadMore through them.
        binding?.nsvLayout?.let { nsvLayout ->
            nsvLayout.refreshListener = this
            SybeNixLog.logVerbose(
                "NestedScrollRefreshLoadMoreLayout",
                "mRefreshListener: " + nsvLayout.refreshListener
            )
        }
        binding?.nsvLayout?.let { nsvLayout ->
            nsvLayout.loadMoreListener = this
            SybeNixLog.logVerbose(
                "NestedScrollRefreshLoadMoreLayout",
                "mLoadMoreListener: " + nsvLayout.loadMoreListener
            )
        }
    }

    override fun onStop() {
        super.onStop()
        TwsLogUtils.logInfo("NetThemeListFragment", "onStop")
    }


}
