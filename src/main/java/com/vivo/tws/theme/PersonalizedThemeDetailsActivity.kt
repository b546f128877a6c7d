/*
 * Shows the details of one theme for an earbud model and resource, with a download button, a play
 * button and a tone entry. onCreate reads ids and state flags from the intent, bundles them into
 * ThemeItemParams, and gives three use cases built from them to a ThemeDetailViewModel.
 * ThemeDetailObserver instances with different indexes watch the use cases' LiveData, and changes
 * to two database tables feed back into the detail use case. The detail is requested on an IO
 * coroutine, and onResume re-posts the current view data after checking whether the playing tone
 * belongs to this theme. onDestroy releases the player and undoes the infoCall subscription and
 * the configListener registration.
 */
package com.vivo.tws.theme

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.bluetooth.BluetoothDevice
import android.content.res.Configuration
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.StringConcatHelpers
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.preference.LogJoiner
import theme.apply.ThemeApplyUseCase
import app.bridge.ResponseSubscriber
import app.bridge.ThemeToneManager
import app.webview.TaggedHolder
import com.torviria.core.utils.BlurUtils
import com.vivo.tws.ui.databinding.ActivityThemeDetailsBinding
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.ui.base.widget.TwsTitleView
import com.vivo.vipc.databus.interfaces.AsyncCall
import common.CommonUtils
import app.compat.TwsCompatUtils
import app.compat.TypefaceUtils
import app.compat.ViewUtils
import app.theme.download.DownloadingUseCase
import app.theme.download.EarbudInfoRequest
import app.earbud4.EarInfoCallback
import app.earbud4.ResponseHandler
import appcontext.AppContextHolder
import helper.DeviceStateManager
import app.util3.DialogUtils
import logutil.TwsLogUtils
import app.theme.tws.MediaPlayerManager
import app.customtheme.DataObserver
import app.scroll.SpringEffectHelper
import app.theme7.ThemeDataObserver
import app.theme7.ThemeDetailUseCase
import app.database.schema.TypedDelegate
import com.torviria.core.utils.WidgetUtils
import com.vivo.database.AppDataBase
import com.vivo.tws.quickstart.QuickStartHelper
import theme.ui.LottieColorFilterApplier
import theme.ui.ThemeDetailClickListener
import theme.ui.ThemeDeviceStateListener
import theme.ui.ThemeItemParams
import theme.ui.ThemeToolbarClickListener
import app.theme2.ThemeDetailObserver
import app.theme2.ThemeDetailViewModel
import thirdapp.ActionRunnable
import app.trace.V5CoreHelper
import vipc.helper.VipcHelper2

open class PersonalizedThemeDetailsActivity : TwsBaseActivity() {

    /**
     * Assigned in onCreate before the intent is checked, so onResume and onDestroy find it set
     * even when the screen finishes early.
     */
    lateinit var viewModel: ThemeDetailViewModel
    lateinit var binding: ActivityThemeDetailsBinding
    @JvmField
    var device: BluetoothDevice? = null
    private lateinit var titleView: TwsTitleView
    /**
     * Read from extra_res_default; when true, onCreate shows a bundled default image instead of
     * waiting for a loaded one.
     */
    private var defaultRes = false
    /**
     * Built at construction; onCreate subscribes to it and onDestroy unsubscribes.
     */
    private val infoCall: AsyncCall = LogJoiner.b(2, "com.vivo.tws.third.app", "information_feature", "")

    override fun needApplyScrollViewBottomPadding(): Boolean {
        return true
    }

    override fun disableEdgeToEdge(): Boolean {
        return false
    }

    override fun onScrollBottomCalculated(percent: Float) {
        super.onScrollBottomCalculated(percent)
        // Any positive percent turns the button's ambient light layer on; zero or a negative value
        // turns it off.
        if (percent > 0) {
            binding.downloadBtn.setAmbientLightLayerEnabled(true)
        } else {
            binding.downloadBtn.setAmbientLightLayerEnabled(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set here first, because everything below reads it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_theme_details)
        // The inset listener is installed only on Android 15 or newer and only when
        // V5CoreHelper.isYTest is true; the navigation bar height is read once here and reused as
        // the fallback bottom padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM || ViewUtils.isVersion15OrAbove()) {
            if (V5CoreHelper.isYTest == true) {
                val h = ViewUtils.getNavigationBarHeight()
                ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
                    applyEdgeToEdgeInsets(this, h, v, insets)
                }
            }
        }
        // 应用弹性效果
        SpringEffectHelper.setSpringEffectOnView(this, true, binding.scrollView)
        setScrollViewByChild(null, binding.scrollView)
        binding.scrollView.removeOnLayoutChangeListener(mOnLayoutChangeListener)

        titleView = binding.toolbar as TwsTitleView
        titleView.run {
            title = getString(R.string.personalize_theme)
            ViewUtils.setToolbarTitleStyle(titleView)
            setNavigationIcon(3859)
            setNavigationOnClickListener(ThemeToolbarClickListener(this@PersonalizedThemeDetailsActivity, 2))
        }

        // Created before the intent is checked, so the view model exists on every path out of
        // onCreate.
        viewModel = ViewModelProvider(this)[ThemeDetailViewModel::class.java]

        val intent = intent
        // finish() does not return from onCreate: the code after this if-else still runs,
        // subscribing infoCall and registering configListener.
        if (intent == null) {
            TwsLogUtils.logError(TAG, "initViewModel: intent is null")
            finish()
        } else {
            // These defaults remain when an extra is missing or reading throws; either id left at
            // -1 makes the screen finish below.
            var modelId = -1
            var resId = -1
            var isDownloaded = false
            var isApplied = false
            var isNeedUpdate = false
            var defaultType = 0
            var selectedIndex = -1
            var isEnabled = false
            var name: String? = ""

            // An exception is logged and the values read before it are kept; for example, if
            // reading extra_device_id throws, modelId, resId and the name already hold their
            // values, while the flags keep their defaults.
            try {
                modelId = intent.getIntExtra("extra_model_id", -1)
                resId = intent.getIntExtra("extra_res_id", -1)
                defaultRes = intent.getBooleanExtra("extra_res_default", false)
                name = intent.getStringExtra("extra_res_name")
                // A non-empty resource name replaces the generic title set on the toolbar above.
                if (!TextUtils.isEmpty(name)) { titleView.setTitle(name) }
                device = intent.getParcelableExtra<BluetoothDevice>("extra_device_id")
                isDownloaded = intent.getBooleanExtra("extra_is_download", false)
                // 使用中
                isApplied = intent.getBooleanExtra("extra_is_applied", false)
                // 是否需要更新
                isNeedUpdate = intent.getBooleanExtra("extra_is_need_update", false)
                defaultType = intent.getIntExtra("extra_default_type", 0)
                selectedIndex = intent.getIntExtra("extra_theme_type", -1)
                isEnabled = intent.getBooleanExtra("extra_dongle_conn", false)
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "initViewModel error!", e)
            }

            LogJoiner.q(
                StringConcatHelpers.v(modelId, resId, "initViewModel: modelId=", ", resId=", ", defaultRes=").append(defaultRes)
                    .append(",isDownload=").append(isDownloaded).append(",isApplied="), isApplied, TAG
            )
            // Both ids are needed to find the theme. If either is -1 the screen finishes, and no
            // use case, observer or click listener below is set up.
            if (modelId == -1 || resId == -1) {
                TwsLogUtils.logError(TAG, "initViewModel: error param modelId=$modelId, resId=$resId")
                finish()
            } else {
                val mDevice = device
                val param = ThemeItemParams(this, modelId, resId, mDevice, name, defaultType)
                param.setIsDownload(isDownloaded)
                param.isApplied = isApplied
                param.isNeedUpdate = isNeedUpdate
                param.selectedIndex = selectedIndex
                param.isEnabled = isEnabled
                // The view model takes its context and device from the params, so they match what
                // the use cases receive.
                viewModel.context = param.context
                viewModel.device = param.device

                // The shared player is initialised with the application context rather than this
                // activity; its state listener then points at this screen's view model.
                MediaPlayerManager.initPlayer(applicationContext)
                MediaPlayerManager.stateListener = TaggedHolder(5, viewModel)

                // All three use cases are built from the same ThemeItemParams, so each starts from
                // the flags set above.
                viewModel.themeRepository = ThemeDetailUseCase(param)
                viewModel.applyRepository = DownloadingUseCase(param, true)
                viewModel.downloadRepository = ThemeApplyUseCase(param)

                viewModel.run {
                    // These LiveData observers are bound to this activity's lifecycle, so they get
                    // updates only while it is started and are dropped when it is destroyed.
                    detailLiveData.observe(this@PersonalizedThemeDetailsActivity, DataObserver<Any?>(6, this@PersonalizedThemeDetailsActivity))
                    themeRepository.detailLiveData.observe(this@PersonalizedThemeDetailsActivity, ThemeDetailObserver(this, 0))
                    // The detail is fetched off the main thread; detailLiveData then brings it to the observer.
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Launched in lifecycleScope, so the request is cancelled if the activity
                        // is destroyed first. The result arrives through the detail use case's
                        // LiveData observed above.
                        themeRepository.requestDetail(applicationContext, modelId, resId.toLong())
                    }
                    // The stored record of the theme and the earbud's theme: a finished download and
                    // an apply store them, and the detail follows them.
                    (TypedDelegate.getInstance().target as AppDataBase?)?.invalidationTracker?.let { tracker ->
                        tracker.createLiveData(arrayOf("download_theme_info"), false) {
                            // If TypedDelegate holds no database, the safe calls skip both table
                            // observers. Otherwise Room re-runs this query whenever
                            // download_theme_info is invalidated and hands each result to
                            // ThemeDataObserver with index 1; false means the query does not run
                            // in a transaction.
                            QuickStartHelper.findThemeInfoByResIdAndModel(modelId, resId.toLong())
                        }.observe(this@PersonalizedThemeDetailsActivity, ThemeDataObserver(themeRepository, 1))
                        // The same applies to earbud_data, queried by modelId alone; its observer
                        // differs only by index 0.
                        tracker.createLiveData(arrayOf("earbud_data"), false) { WidgetUtils.C(modelId) }
                            .observe(this@PersonalizedThemeDetailsActivity, ThemeDataObserver(themeRepository, 0))
                    }
                    // ThemeDetailObserver indexes 1 and 2 watch the downloading state and
                    // downloadRepository's lifecycleRegistry, alongside index 0 for the detail.
                    applyRepository.getDownloadingState().observe(this@PersonalizedThemeDetailsActivity, ThemeDetailObserver(this, 1))
                    downloadRepository.lifecycleRegistry.observe(this@PersonalizedThemeDetailsActivity, ThemeDetailObserver(this, 2))
                    // applyListener goes on the list held by the ThemeToneManager singleton, so it
                    // is called beyond this activity's own observers.
                    ThemeToneManager.getInstance().listeners.add(downloadRepository.applyListener)
                }
                // downloadRepository is added as a lifecycle observer, so it receives this
                // activity's lifecycle events through destroy.
                lifecycle.addObserver(viewModel.downloadRepository)

                binding.downloadBtn.setOnClickListener(ThemeDetailClickListener(this))
                // One listener class serves navigation, play and tone, constructed with index 2, 0
                // and 1 respectively.
                binding.ivPlayBtn.setOnClickListener(ThemeToolbarClickListener(this, 0))
                binding.tvTone.setOnClickListener(ThemeToolbarClickListener(this, 1))
                binding.tvTone.typeface = TypefaceUtils.getTypeface(65)
            }
        }

        // Both registrations run even after an early finish for bad input; onDestroy undoes each
        // of them.
        infoCall.onSubscribe(ResponseSubscriber(20, this))
        DeviceStateManager.registry?.listeners?.add(configListener)
        TwsLogUtils.logInfo(TAG, "onCreate")

        CommonUtils.makeFocusable(binding.llayThemeExplain)
        CommonUtils.makeFocusable(binding.llayThemeDescribe)

        // The loading view and the header both take the toolbar's measured height as top padding.
        // The header also gets equal start and end padding from s(this, 0f).
        binding.llLoading.setPadding(binding.llLoading.paddingLeft,TwsTitleView.toolbarMeasureHeight,binding.llLoading.paddingRight,binding.llLoading.paddingBottom)
        val start = com.bumptech.glide.CommonUtilsAliases.s(this, 0f)
        binding.paddingHeadLl.setPadding(start,TwsTitleView.toolbarMeasureHeight,start,binding.paddingHeadLl.paddingBottom)

        // A default theme shows a bundled image, the pad version in tablet mode and the phone
        // version otherwise.
        if (defaultRes) {
            val resId = if (ViewUtils.isTabletMode()) {
                R.drawable.default_theme_pad_icon
            } else {
                R.drawable.default_theme_icon
            }
            binding.ivThemeDetails.setImageResource(resId)
        }
        com.torviria.core.utils.TypefaceWeightUtils.k(binding.tvThemeSize)
        com.torviria.core.utils.TypefaceWeightUtils.k(binding.tvThemeDate)
        com.torviria.core.utils.TypefaceWeightUtils.k(binding.tvThemeDateUpload)
        com.torviria.core.utils.TypefaceWeightUtils.k(binding.tvTwsTip)
        // Stored so onConfigurationChanged can log the previous value beside the new one.
        foldableDeviceInnerScreen = ViewUtils.isLargeScreenActivity(this)
        ViewUtils.applyTextPrimaryColor(binding.tvThemeSize)
        ViewUtils.applyTextPrimaryColor(binding.tvThemeDate)
        ViewUtils.applyTextPrimaryColor(binding.tvThemeDateUpload)
        ViewUtils.applyTextPrimaryColor(binding.tvTwsTip)
        ViewUtils.applyTextPrimaryColor(binding.tvTip1)
        ViewUtils.applyTextPrimaryColor(binding.tvTip2)
        ViewUtils.applyTextPrimaryColor(binding.tvThemeDialogDescribe)
        ViewUtils.applyTextPrimaryColor(binding.tvThemeToneDescribe)
        ViewUtils.applyImageTint(binding.ivInfo)
        // The colour filter is applied again each time a Lottie composition finishes loading.
        binding.lottieView.addLottieOnCompositionLoadedListener { LottieColorFilterApplier(this).applyLottieColorFilter() }
    }

    /**
     * Declared after onCreate but initialised at construction, before onCreate runs, so onCreate
     * can register it.
     */
    private val configListener: ThemeDeviceStateListener = ThemeDeviceStateListener(this)

    override fun onDestroy() {
        // viewModel is assigned before any early finish in onCreate, so it is set here on every
        // path.
        super.onDestroy()
        viewModel.run {
            releaseMediaPlayer()
        }
        infoCall.unSubscribe()
        DeviceStateManager.registry?.listeners?.remove(configListener)
    }

    override fun onResume() {
        super.onResume()
        // A null network info counts as not connected.
        val activeNetworkInfo2: NetworkInfo? = TwsCompatUtils.getActiveNetworkInfo2(this)
        val isConnect = (activeNetworkInfo2?.isConnected == true)

        // With no connected network and a known device, earbud information is requested
        // asynchronously and a dialog is shown that holds the same device.
        if (!isConnect) {
            device?.let {
                val data = VipcHelper2.createRequest("information_feature", "get_earbud_information", it.address, "")
                VipcHelper2.requestAsync(data, EarInfoCallback(3))
                DialogUtils.showDialog(
                    this, ResponseHandler(
                        this, 6, it
                    ), EarbudInfoRequest(this, it, 6), null, null
                )
            }
        }

        val model = viewModel
        val detailViewData = model.detailViewData
        val detailData = detailViewData.mDetailData
        val toneManager = ThemeToneManager.getInstance()
        // bean is null while the tone manager is not connected, so checkedTone is not set then.
        val bean = if (toneManager.isConnected()) toneManager.themeTone else null
        // 当前音效属于此主题时追加状态位 2. The detail not yet loaded has resId 0, which is also the
        // earbuds' own default tone: it is no theme's.
        if (detailData != null && bean != null && detailData.resId != 0 && bean.resId == detailData.resId) {
            detailViewData.checkedTone = true
        }
        detailViewData.mDetailData = detailData
        model.detailLiveData.h(detailViewData)
    }

    /**
     * Whether the activity is on a large screen; set in onCreate and refreshed on each
     * configuration change.
     */
    private var foldableDeviceInnerScreen = false

    /**
     * Logs the old value beside the new one before replacing it, then reapplies the download
     * button's layout for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 判断大屏模式
        val mode = ViewUtils.isLargeScreenActivity(this)
        LogJoiner.q(
            LogJoiner.c(
                "onConfigurationChanged foldableDeviceInnerScreen =",
                " mFoldableDeviceInnerScreen =", mode), foldableDeviceInnerScreen, TAG)
        foldableDeviceInnerScreen = mode
        ViewUtils.applyButtonLayoutParams(this, binding.downloadBtn)
    }

    companion object {
        const val NO_VALUE = 0
        /**
         * Pads the root view by the system bar insets and returns CONSUMED, so its children
         * receive no further insets.
         */
        private fun applyEdgeToEdgeInsets(
            mActivity: PersonalizedThemeDetailsActivity,
            paddingBottom: Int,
            v: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // Gesture navigation with the taskbar closed uses the status bars type; every other
            // case uses the fixed mask 15.
            val systemBars = if (ViewUtils.isGestureNavigation(mActivity)
                && !ViewUtils.isLauncherTaskBarOpen(mActivity)
            ) {
                insets.getInsets(V5CoreHelper.getStatusBarsType())
            } else {
                insets.getInsets(15)
            }
            BlurUtils.c(AppContextHolder.application.applicationContext)
            val decorView = mActivity.window.decorView
            val rootInsets = ViewCompat.getRootWindowInsets(decorView)
            // The top padding comes from the decor view's root insets rather than systemBars, and
            // is 0 when those are unavailable.
            val statusBarHeight = rootInsets?.systemWindowInsetTop ?: 0
            var insetsBottom = systemBars.bottom
            val taskBarHeight = ViewUtils.getLaunchTaskBarHeight(mActivity)

            TwsLogUtils.logInfo(TAG,
                "setupEdgeToEdge: statusBarHeight$statusBarHeight , insets.bottom : $insetsBottom " +
                        ", getLaunchTaskBarHeight: $taskBarHeight")
            // 任务栏显示时，底部间距至少为任务栏高度
            if (ViewUtils.isLauncherTaskBarOpen(mActivity) &&
                insetsBottom < taskBarHeight &&
                !mActivity.mNoLayout && !ViewUtils.isInFreeform(mActivity.resources.configuration) &&
                !ViewUtils.isMultiSplitScreenMode(mActivity)) {
                insetsBottom = taskBarHeight
            }
            // The navigation bar height replaces the insets only when it is positive, insetsBottom
            // is not above 0, and the activity is not in split screen. For example, paddingBottom
            // 120 with insetsBottom 0 gives 120, while insetsBottom 48 gives 48.
            val bottom =
                if (!(paddingBottom <= 0 || insetsBottom > 0 || ViewUtils.isMultiSplitScreenMode(
                        mActivity)))
                    paddingBottom else insetsBottom
            var bottomPadding = bottom

            // With free drag supported, the bottom padding is 0 whatever was computed above.
            if (V5CoreHelper.isFreeDragSupported(mActivity)) {
                bottomPadding = 0
            }

            // 设置 padding
            if (ViewUtils.isFoldableDevice() && ViewUtils.isActivityEmbeddedOrBreak(mActivity)
                && ViewUtils.isLauncherTaskBarOpen(mActivity)
            ) {
                mActivity.window.decorView.post(
                    ActionRunnable(
                    mActivity,
                    bottomPadding,
                    v,
                    systemBars.left,
                    statusBarHeight,
                    systemBars.right
                )
                )
            } else {
                v.setPadding(systemBars.left, statusBarHeight, systemBars.right, bottomPadding)
            }
            insets.consumeSystemWindowInsets()
            // The constant CONSUMED is returned whatever the call above yields.
            return WindowInsetsCompat.CONSUMED
        }

        private const val TAG = "PersonalizedThemeDetailsActivity"
    }

}
