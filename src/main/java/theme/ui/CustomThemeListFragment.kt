/*
 * Shows a grid of custom themes backed by a fragment-scoped CustomThemeManager, and reacts to
 * theme events from the event bus. onCreateView reads the fragment arguments into the view model,
 * queues a CustomThemeTask on TaskExecutor, and registers the view model for activity lifecycle
 * callbacks and the fragment as an event subscriber. onDestroyView undoes both registrations and
 * clears the shared ThemeDataUtils.customResIds. The grid's column count is held in spanCount and
 * rebuilt in onConfigurationChanged. Scroll offsets from the nested layout are forwarded, together
 * with this fragment's position, to a hosting PersonalizedThemeListActivity.
 */
package theme.ui

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.IntentResultContract
import androidx.lifecycle.ViewModelProvider
import app.analytics.DeviceHelper
import app.bluetooth.event.ApplyType
import app.bluetooth.event.ErrorEvent
import app.bluetooth.event.StateChangeEvent
import app.bluetooth.profile.MultiHandler
import app.compat.ViewUtils
import app.concurrent.TaskExecutor
import app.customtheme.CustomThemeManager
import app.customtheme.CustomThemeTask
import app.customtheme.DataObserver
import app.media.ui.GridSpacingItemDecoration
import app.media.ui.TwsDispatchTask
import app.theme.tws.ThemeDataUtils
import appcontext.AppContextHolder
import choice.EffectActionDispatcher
import com.vivo.tws.theme.PersonalizedThemeListActivity
import com.vivo.tws.theme.utils.CustomGridLayoutManager
import com.vivo.tws.ui.databinding.FragmentCustomThemeListBinding
import customtheme.CustomTheme
import effect.EffectHolder
import org.greenrobot.eventbus.Subscribe
import logutil.TwsLogUtils
import blur.RecyclerBlurHelper
import scroll.ScrollCalculatedListener

class CustomThemeListFragment : Fragment(), ScrollCalculatedListener {
    var binding: FragmentCustomThemeListBinding? = null
    var viewModel: CustomThemeManager? = null
    private var layoutManager: CustomGridLayoutManager? = null
    /**
     * Set from ViewUtils.isLargeScreenActivity in onCreateView and onConfigurationChanged, and
     * from the handled flag of a CONFIGCHANGE event; in this class it is only written and logged.
     */
    private var foldableDeviceInnerScreen = false
    /**
     * Comes from the "position" argument and defaults to 0; it is sent with every top-scroll
     * offset so the host can tell which child scrolled.
     */
    private var position: Int? = 0
    /**
     * Holds the column count currently applied to the grid, so the layout is rebuilt only when the
     * count actually changes; it starts at 2 until onCreateView runs.
     */
    private var spanCount = 2
    /**
     * Registered at construction because the Activity Result API rejects registration after the
     * fragment has been created; it is launched from onCustomThemeJumpOrDataBackMsg.
     */
    private val aigcResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(IntentResultContract(2), EffectHolder(16, this))

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel?.let {
            val listGridColumns = ViewUtils.getListGridColumns(newConfig)
            // For example, going from 2 to 3 columns replaces the layout manager and also gives
            // the shared decoration (loader) span count 3, so its spacing matches the new columns.
            if (spanCount != listGridColumns) {
                // If the view model's context is null (onDestroyView clears it), layoutManager
                // becomes null and that null is set on the RecyclerView.
                layoutManager = it.context?.let { context ->
                    CustomGridLayoutManager(
                        context,
                        ViewUtils.getListGridColumns(newConfig),
                        EffectActionDispatcher(2, it)
                    )
                }
                binding?.rvTheme?.setLayoutManager(layoutManager)
                it.loader?.spanCount = listGridColumns
                spanCount = listGridColumns
            }
        }
        // Runs after every configuration change, even one that keeps the column count, and only
        // when the list has items.
        if ((viewModel?.themeHelper?.itemCount ?: 0) > 0) {
            layoutManager?.scrollToPosition(0)
        }
        val isLargeScreenActivity: Boolean = ViewUtils.isLargeScreenActivity(activity)
        TwsLogUtils.logDebug(
            "CustomThemeListFragment",
            "onConfigurationChanged foldableDeviceInnerScreen =" + isLargeScreenActivity + " mFoldableDeviceInnerScreen =" + foldableDeviceInnerScreen
        )
        // The old value is logged before it is overwritten, which makes the transition visible in
        // logs.
        foldableDeviceInnerScreen = isLargeScreenActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the framework attaches the returned root itself.
        binding = FragmentCustomThemeListBinding.inflate(
            inflater,
            container,
            false
        )
        binding?.rvTheme?.setItemAnimator(null)
        // The fragment is passed in as the ScrollCalculatedListener, and that is how it receives
        // the onScroll*Calculated callbacks.
        binding?.nestedlayout?.setNestedListener(MultiHandler(RecyclerBlurHelper(), this, false))
        // With no arguments the host is finished and no view model is created, so every
        // viewModel?.let block in this class is skipped; the inflated view is still returned.
        if (arguments == null) {
            activity?.finish()
            TwsLogUtils.logDebug("CustomThemeListFragment", "initViewModel intent is null")
        } else {
            // Missing keys fall back to -1 for model and to 0 for paddingHeight and position.
            val model = arguments?.getInt("model", -1)
            val bluetoothDevice = arguments?.getParcelable<BluetoothDevice>("device")
            val paddingHeight = arguments?.getInt("paddingHeight", 0)
            position = arguments?.getInt("position", 0)
            // Scoped to this fragment, so a later onCreateView on the same fragment gets the same
            // instance, with loader and customDataList already set.
            viewModel = ViewModelProvider(this)[CustomThemeManager::class.java]
            viewModel?.customDataCache?.e(
                this,
                DataObserver(
                    5,
                    this
                )
            )
            viewModel?.let {
                it.context = context
                it.modelId = model
                it.device = bluetoothDevice
                it.sourceType = paddingHeight
                // The fields are filled before the task is queued, so the background task sees
                // context, modelId and device.
                TaskExecutor.getInstance().execute(
                    CustomThemeTask(
                        it,
                        2
                    )
                )
                // This registration is balanced by the unregister call in onDestroyView.
                AppContextHolder.application.registerActivityLifecycleCallbacks(it)
            }
            viewModel?.let {
                spanCount = ViewUtils.getListGridColumns(context?.resources?.configuration)
            }
            // Columns come from the fragment's current configuration, while the manager is built
            // on the view model's context.
            layoutManager = viewModel?.let {
                val configuration = context?.resources?.configuration
                it.context?.let { modelContext ->
                    CustomGridLayoutManager(
                        modelContext,
                        ViewUtils.getListGridColumns(configuration),
                        EffectActionDispatcher(
                            2,
                            it
                        )
                    )
                }
            }
            binding?.rvTheme?.setLayoutManager(layoutManager)
            viewModel?.let {
                val columns = spanCount
                // The spacing decoration is created once and kept on the view model
                if (it.loader == null) {
                    // The decoration's spanCount is fixed here and changes later only in
                    // onConfigurationChanged.
                    val spacing = ViewUtils.dpToPixel(activity, 6.0f)
                    val decoration = GridSpacingItemDecoration()
                    decoration.spanCount = columns
                    decoration.spacing = spacing
                    it.loader = decoration
                }
                // Each new view gets the decoration added again, because a recreated RecyclerView
                // starts with none.
                it.loader?.let { loader ->
                    binding?.rvTheme?.addItemDecoration(loader)
                }
            }
            if ((viewModel?.themeHelper?.itemCount ?: 0) > 0) {
                layoutManager?.scrollToPosition(0)
            }
        }
        foldableDeviceInnerScreen = ViewUtils.isLargeScreenActivity(activity)
        // Subscribing here lets the @Subscribe methods receive events; onDestroyView unsubscribes,
        // so events stop once the view is gone.
        DeviceHelper.registerSubscriber(this)
        return binding?.root
    }

    @Subscribe
    fun onCustomThemeChangeChangedMsg(event: StateChangeEvent) {
        val applyType = event.payload
        // CONFIGCHANGE is handled even without a view model; every other type needs one.
        if (applyType == ApplyType.CONFIGCHANGE) {
            foldableDeviceInnerScreen = event.handled
        } else {
            viewModel?.let {
                val customDataCache = it.customDataCache
                when (applyType) {
                    ApplyType.CUSTOM, ApplyType.WORKSHOP -> TaskExecutor.getInstance()
                        .execute(CustomThemeTask(it, 0))

                    // UNSELECT is the only case that passes the event itself on to a task.
                    ApplyType.UNSELECT -> TaskExecutor.getInstance().execute(
                        TwsDispatchTask(
                            it,
                            20,
                            event
                        )
                    )

                    // A linear search removes the first theme whose getResId equals event.code,
                    // publishes the list through customDataCache.h, and removes index i from
                    // customResIds. Example: three themes with a match at index 1 leave two
                    // entries, and the size check below then drops the last one as well.
                    ApplyType.DELETE -> {
                        val arrayList = it.customDataList
                        if (arrayList != null) {
                            var i = 0
                            while (true) {
                                if (i < arrayList.size) {
                                    // Every element is assumed to be a CustomTheme; any other type
                                    // throws ClassCastException.
                                    val customTheme = arrayList[i] as CustomTheme
                                    if (customTheme.getResId() == event.code) {
                                        arrayList.removeAt(i)
                                        customDataCache.h(arrayList)
                                        ThemeDataUtils.customResIds?.remove(i)
                                        break
                                    }
                                    i++
                                } else {
                                    break
                                }
                            }
                            // This check runs even when nothing matched.
                            if (arrayList.size == 2) {
                                arrayList.removeAt(arrayList.size - 1)
                                customDataCache.h(arrayList)
                            }
                        }
                    }

                    // These types only log, the same as the else branch.
                    ApplyType.APPLIED, ApplyType.COLORSAPPLIED -> TwsLogUtils.logInfo(
                        "ThemeCustomViewModel",
                        "onCustomThemeChangeChangedMsg $applyType"
                    )

                    else -> TwsLogUtils.logInfo(
                        "ThemeCustomViewModel",
                        "onCustomThemeChangeChangedMsg $applyType"
                    )
                }
            }
        }
    }

    @Subscribe
    fun onCustomThemeJumpOrDataBackMsg(errorEvent: ErrorEvent) {
        val intent = Intent("com.vivo.action.theme.aigc")
        intent.putExtra("from", 6)
        intent.putExtra("operation", 2)
        intent.putExtra(
            "outWidth",
            ViewUtils.dpToPixel(context, 360.0f)
        )
        intent.putExtra(
            "outHeight",
            ViewUtils.dpToPixel(context, 350.0f)
        )
        // launch can throw, for example when no activity handles the action; the catch logs the
        // error so the event handler does not crash.
        try {
            TwsLogUtils.logInfo(
                "CustomThemeListFragment",
                "onClickCreate startActivityForResult to aigc"
            )
            aigcResultLauncher.launch(intent)
        } catch (e: Exception) {
            TwsLogUtils.logitWithThrowable(
                "CustomThemeListFragment",
                "launchAIGCThemeActivityForResult",
                e
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        TwsLogUtils.logInfo("CustomThemeListFragment", "onDestroyView")
        viewModel?.let {
            // Clearing the context stops the view model from holding it past the view. It also
            // makes a later onConfigurationChanged build a null layout manager.
            it.context = null
            ThemeDataUtils.customResIds?.clear()
            // customResIds is shared static state; after this, its users only reach it through
            // safe calls.
            ThemeDataUtils.customResIds = null
            try {
                // Wrapped in try so that a failure is only logged and binding cleanup and
                // unsubscribing still run.
                AppContextHolder.application.unregisterActivityLifecycleCallbacks(it)
            } catch (e: Exception) {
                TwsLogUtils.logitWithThrowable(
                    "ThemeCustomViewModel",
                    "onDestroy",
                    e
                )
            }
        }
        binding = null
        DeviceHelper.unregisterEventBus(this)
    }

    override fun onResume() {
        super.onResume()
        viewModel?.let {
            // Every resume posts a CustomThemeTask to run on the root view 200 ms later; if the
            // binding is gone, nothing is posted.
            binding?.root?.postDelayed(
                CustomThemeTask(
                    it,
                    1
                ), 200
            )
            // The flag is cleared right after queuing, so each restart request queues the same
            // task as onCreateView only once.
            if (it.needsRestart) {
                TaskExecutor.getInstance().execute(CustomThemeTask(it, 2))
                it.needsRestart = false
            }
        }
    }

    /**
     * Bottom offsets are ignored.
     */
    override fun onScrollBottomCalculated(dy: Float) {}

    override fun onScrollTopCalculated(dy: Float) {
        // Offsets are forwarded only when the host is a PersonalizedThemeListActivity; with any
        // other host they are dropped.
        if (activity is PersonalizedThemeListActivity) {
            val themeListActivity = activity as PersonalizedThemeListActivity?
            position?.let {
                themeListActivity?.onChildScrollTopCalculated(
                    it,
                    dy
                )
            }
        }
    }

    /**
     * Only logs; no state is released here.
     */
    override fun onStop() {
        super.onStop()
        TwsLogUtils.logInfo("CustomThemeListFragment", "onStop")
    }
}
