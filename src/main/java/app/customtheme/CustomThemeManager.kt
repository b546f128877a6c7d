/*
 * Holds the custom theme state for one device and runs its apply, list, detail and install-or-pick
 * flows. Applying goes through a theme's use case: a result callback is set, then a GattEventTask
 * with the theme's resource id, modelId and device is queued on the shared TaskExecutor.
 * themeHelper builds a list adapter from customDataList on first use and caches it, so
 * customDataList must be set before that first read. openDetails turns the chosen theme and the
 * cached list into Gson JSON extras. As activity lifecycle callbacks, it tracks one details
 * activity in topActivity and clears it on destroy.
 */
package app.customtheme

import alert.BluetoothAccountHelper
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.SettableLiveData
import androidx.lifecycle.BaseViewModel
import app.analytics.DeviceHelper
import app.bluetooth.event.ErrorEvent
import app.concurrent.TaskExecutor
import usecase.CustomThemeUseCase
import app.delegate.EarbudDataHandler
import app.grid.GridSystemFactory
import app.media.ui.GridSpacingItemDecoration
import app.state2.ThemeState
import app.theme.tws.ThemeDataUtils
import appcontext.AppContextHolder
import com.vivo.tws.settings.home.utils.HomeUtils
import com.google.gson.Gson
import com.vivo.tws.theme.CustomThemeDetailsActivity
import com.vivo.tws.quickstart.QuickStartHelper
import customtheme.CustomTheme
import customtheme.CustomThemeApplyCallback
import gatt.GattEventTask
import theme.ui.BaseCustomThemeDetailsActivity
import theme.ui.CustomThemeListAdapter

class CustomThemeManager : BaseViewModel(), Application.ActivityLifecycleCallbacks {
    /**
     * openDetails casts the value to List<CustomTheme?>, so anything set here must be that list or
     * null.
     */
    val customDataCache = SettableLiveData<Any?>()
    var currentCustomData: CustomTheme? = null
    var customDataList: ArrayList<CustomTheme>? = null
    var device: BluetoothDevice? = null
    var context: Context? = null
    var modelId: Int? = 0
    var topActivity: Activity? = null
    /**
     * Set to true each time onThemeAction installs an APK; nothing here resets it.
     */
    var needsRestart = false
    var loader: GridSpacingItemDecoration? = null
    /**
     * Copies modelId once, at construction (0); later changes to modelId do not reach this field,
     * which becomes the adapter's item height.
     */
    var sourceType: Int? = modelId
    var presenter: GridSystemFactory? = null
    private var themeAdapter: CustomThemeListAdapter? = null
    // The list adapter once getThemeHelper has built it; null before that.
    val listAdapter: CustomThemeListAdapter?
        get() = themeAdapter

    /**
     * Does nothing for a null theme; with a null modelId the result callback is still set but no
     * task runs. The use case's theme and applyCallback must be a CustomTheme and a
     * CustomThemeApplyCallback, or the casts throw.
     */
    fun applyCustomData(customTheme: CustomTheme?) {
        if (customTheme != null) {
            val useCase: CustomThemeUseCase = customTheme.getUseCase()
            val bluetoothDevice = device
            val num = modelId
            useCase.resultCallback = BluetoothAccountHelper(5, this)
            if (num != null) {
                val mModelId = num.toInt()
                val mResId: Int = (useCase.theme as CustomTheme).getResId()
                val baseViewModel = useCase.applyCallback as CustomThemeApplyCallback
                TaskExecutor.getInstance().execute(GattEventTask(mResId, mModelId, bluetoothDevice, baseViewModel))
            }
        }
    }

    /**
     * Returns the cached adapter if there is one; otherwise builds it only when customDataList is
     * non-null, else returns null and tries again on the next read.
     */
    val themeHelper: CustomThemeListAdapter?
        get() {
            var customThemeListAdapter: CustomThemeListAdapter? = themeAdapter
            if (customThemeListAdapter != null) {
                return customThemeListAdapter
            }
            val arrayList = customDataList
            if (arrayList != null) {
                customThemeListAdapter = CustomThemeListAdapter()
                customThemeListAdapter.items = arrayList
                themeAdapter = customThemeListAdapter

                sourceType?.let {
                    themeAdapter?.itemHeight = it.toInt()
                }

                // Makes this manager the adapter's callback.
                themeAdapter?.callback = this

                return themeAdapter
            }
            return themeAdapter
        }

    fun openDetails(customTheme: CustomTheme, fromType: Int) {
        val intent = Intent(context, CustomThemeDetailsActivity::class.java)
        intent.putExtra("model", modelId)
        intent.putExtra("device", device)
        intent.putExtra("custom_data_json", Gson().toJson(customTheme))
        intent.putExtra("from_type", fromType)
        // The list extra is left out when the cache holds null, so the details screen then gets
        // only the single theme.
        val list = customDataCache.d() as List<CustomTheme?>?
        if (list != null) {
            intent.putExtra("custom_data_list_json", Gson().toJson(list))
        }
        val context: Context? = this.context
        if (context != null) {
            context.startActivity(intent)
        }
    }

    /**
     * actionType picks the branch, and each branch ends by posting a handler (14 or 15) to the
     * last theme's use case. Example: actionType false, state THEME_USED, gallery installed but
     * the theme package missing: the condition holds, so the theme APK is installed and
     * needsRestart is set.
     */
    fun onThemeAction(themeState: ThemeState, actionType: Boolean) {
        val BEFORE_CHANGE_NOTIFY = ThemeState.THEME_USED
        if (actionType) {
            if (themeState == BEFORE_CHANGE_NOTIFY && HomeUtils.isAppInstalled(AppContextHolder.appContext, "com.evmerel.theme")) {
                DeviceHelper.registerEventBus(ErrorEvent())
            } else {
                ThemeDataUtils.installApk(context, "system/custom/app/BBKTheme/BBKTheme.apk")
                needsRestart = true
            }
            val arrayList = customDataList
            if (arrayList != null) {
                // An empty list yields null here, so nothing is posted.
                val customTheme = arrayList.lastOrNull()
                if (customTheme != null) {
                    customTheme.getUseCase().post(EarbudDataHandler(14))
                    return
                }
                return
            }
            return
        }
        // The album picker opens only when the state is THEME_USED and both packages are
        // installed; otherwise the missing gallery APK is installed first, or else the theme APK.
        if (themeState != BEFORE_CHANGE_NOTIFY || !HomeUtils.isAppInstalled(AppContextHolder.appContext, "com.vivo.gallery") || !HomeUtils.isAppInstalled(AppContextHolder.appContext, "com.evmerel.theme")) {
            if (HomeUtils.isAppInstalled(AppContextHolder.appContext, "com.vivo.gallery")) {
                ThemeDataUtils.installApk(context, "system/custom/app/BBKTheme/BBKTheme.apk")
            } else {
                ThemeDataUtils.installApk(context, "system/custom/app/VivoGallery/VivoGallery.apk")
            }
            needsRestart = true
        } else {
            QuickStartHelper.launchAlbumPicker(context, false)
        }
        val arrayList2 = customDataList
        if (arrayList2 != null) {
            val customTheme2 = arrayList2.lastOrNull()
            if (customTheme2 != null) {
                customTheme2.getUseCase().post(EarbudDataHandler(15))
            }
        }
    }

    // Application.ActivityLifecycleCallbacks 接口实现
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The first details activity created is stored; if one is already stored, that stored
        // activity is finished instead and the reference stays until onActivityDestroyed clears
        // it.
        when (activity) {
            is BaseCustomThemeDetailsActivity -> {
                if (topActivity == null) {
                    topActivity = activity
                } else {
                    topActivity!!.finish()
                }
            }
            else -> {}
        }
    }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Only the tracked activity clears the reference; other destroyed activities leave it set.
        if (activity == topActivity) {
            topActivity = null
        }
    }
}
