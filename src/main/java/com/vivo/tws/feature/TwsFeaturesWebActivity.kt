/*
 * Shows a web page for a Bluetooth accessory feature and swaps it for an error panel when needed.
 * onCreate reads the device extra and makes sure the system WebView provider exists, using
 * reflection. It then binds the layout views, sets up the web view in initWebView, and builds and
 * loads the page URL in loadWebUrl. The static showErrorText hides the web view and shows retry
 * and settings buttons, with text and image chosen by network state. Back presses walk the page
 * history unless the stored URL matches the order pattern. onDestroy sends a device request that
 * carries the time the page was open.
 */
package com.vivo.tws.feature

import loghelper.LogHelper
import holder.PositionHolder
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.PostedTaskRunnable
import androidx.preference.LogJoiner
import app.compat.SystemPropertiesUtils
import app.compat.TwsCompatUtils
import app.compat.ViewUtils
import app.concurrent.TaskExecutor
import app.home.preference.UrlPatterns
import app.theme6.ThemeHelperHolder
import app.skill.CyroTiaProvider
import app.wrapper.DelegateHost
import com.bumptech.glide.MiscUtils
import com.torviria.widget.toolbar.VToolbar
import com.vivo.commonbase.widget.MaterialButton
import com.vivo.ic.multiwebview.CommonWebView
import com.vivo.ic.multiwebview.multi.WebChecker
import com.vivo.ic.webkit.BaseWebView
import com.vivo.tws.quickstart.QuickStartHelper
import com.vivo.ui.base.widget.SwitchClickListener
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.v5.webkit.V5Loader
import logutil.TwsLogUtils
import tws.features.ReloadClickListener
import tws.features.SettingsClickListener
import tws.features.TipsHandler
import tws.features.TwsFeaturesWebViewClient
import vipc.helper.VipcHelper2
import java.net.URI
import java.util.Locale

open class TwsFeaturesWebActivity : TwsBaseActivity() {

    /**
     * Set in onCreate only when the bt_device extra is a BluetoothDevice; otherwise it stays null
     * and onDestroy sends no request.
     */
    var bluetoothDevice: BluetoothDevice? = null
    var appName: String? = null
    var projectName: String? = null
    var webUrl: String? = null
    /**
     * These lateinit views are bound in onCreate right after setContentView; onActivityResult,
     * onDestroy, onKeyDown and showErrorText all use them, so none of these may run before that
     * point.
     */
    lateinit var webView: CommonWebView
    lateinit var errorText: TextView
    lateinit var errorImage: ImageView
    lateinit var retryButton: MaterialButton
    lateinit var settingsButton: MaterialButton
    lateinit var errorLayout: RelativeLayout
    lateinit var loadingLayout: RelativeLayout
    var isWebViewInit = false
    @JvmField
    var isError = false
    /**
     * Set at the end of onCreate; onDestroy subtracts it from the current time, so a page left
     * open for five seconds yields about 5000 ms.
     */
    var startTime = 0L

    final override fun disableEdgeToEdge(): Boolean = false

    /**
     * The web_url extra is a format template. Its placeholders are filled positionally, in this
     * order: app name, system language string, country code, AI-translate-installed flag, the
     * MiscUtils.u value, page title and RTL flag. A missing web_url makes webUrl!! throw, which is
     * caught below, so nothing is loaded.
     */
    fun loadWebUrl() {
        val intent = intent
        try {
            projectName = intent.getStringExtra("project_name")
            appName = intent.getStringExtra("app_name")
            webUrl = intent.getStringExtra("web_url")
            // Any isDark=true or isDark=false already in the template is rewritten to the current
            // MiscUtils.u value. Only the first match is replaced.
            webUrl = webUrl?.replaceFirst(Regex("isDark=(true|false)"), "isDark=${MiscUtils.u(this)}")
            // barHeight and ardVersion are appended after formatting, so they are never
            // placeholders. barHeight is 0 when the platform status_bar_height dimension is not
            // found, giving for example "&barHeight=0&ardVersion=33".
            val formattedUrl = String.format(
                webUrl!!,
                appName,
                getString(R.string.systemLanguage),
                SystemPropertiesUtils.getCountryCode(this),
                QuickStartHelper.isAiTranslateInstalled(this),
                MiscUtils.u(this),
                getString(R.string.main_base_activity_title, projectName),
                ViewUtils.isRtlLayout(this)
            ) + "&barHeight=${
                if (resources.getIdentifier("status_bar_height", "dimen", "android") > 0) {
                    resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
                } else {
                    0
                }
            }&ardVersion=${Build.VERSION.SDK_INT}"
            // The status bar lookup is repeated here only for the log text.
            TwsLogUtils.logInfo(
                TAG,
                "loadWebUrl: getStatusBarHeight ${
                    if (resources.getIdentifier("status_bar_height", "dimen", "android") > 0) {
                        resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"))
                    } else {
                        0
                    }
                }$formattedUrl"
            )
            // Any failure above, such as a missing template or an argument the format specifier
            // rejects, goes to the catch and is only logged at debug level, so nothing is loaded
            // and no error panel is shown from here.
            webView.loadUrl(formattedUrl)
        } catch (e: Exception) {
            TwsLogUtils.logDebugWithThrowable(TAG, "loadWebUrl", e)
        }
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Every result is passed on to the web view after the base class has handled it.
        webView.onActivityResult(requestCode, resultCode, intent)
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        TwsLogUtils.logDebug(TAG, "onConfigurationChanged")
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        TwsLogUtils.logDebug(TAG, "onCreate")
        // The custom theme is applied before super.onCreate and before any layout is inflated.
        ThemeHelperHolder.helper.adaptCustomTheme(this)
        super.onCreate(savedInstanceState)
        intent?.extras?.let {
            // The type check keeps a value of another type from causing a ClassCastException in
            // the cast.
            if (it["bt_device"] is BluetoothDevice) {
                bluetoothDevice = it["bt_device"] as BluetoothDevice
            }
        }
        val context = applicationContext
        // A non-zero V5Loader error code turns on WebChecker's singularity mode for the
        // application context.
        if (V5Loader.getErrorCode() != 0) {
            WebChecker.setSingularityEnable(context, true)
        }
        TwsLogUtils.logInfo(TAG, "V5Loader.getErrorCode() == ${V5Loader.getErrorCode()}")
        LogHelper.logIntValue(Build.VERSION.SDK_INT, "sdkInt = ", TAG)
        // Creates the system WebView provider through reflection if it does not exist yet
        try {
            // Reads the hidden static WebViewFactory.sProviderInstance. Only when it is null does
            // the code call getProviderClass, invoke that class's static create with a new
            // WebViewDelegate, and store the result back. The first argument to set is ignored
            // because the field is static. Any reflection failure, including blocked hidden API
            // access, is logged and onCreate continues.
            val webViewFactoryClass = Class.forName("android.webkit.WebViewFactory")
            val sProviderInstanceField = webViewFactoryClass.getDeclaredField("sProviderInstance")
            sProviderInstanceField.setAccessible(true)
            if (sProviderInstanceField.get(null) == null) {
                val getProviderClassMethod = webViewFactoryClass.getDeclaredMethod("getProviderClass", *arrayOfNulls(0))
                getProviderClassMethod.setAccessible(true)
                val providerClass = getProviderClassMethod.invoke(webViewFactoryClass, *arrayOfNulls(0)) as Class<*>
                val createMethod = providerClass.getMethod("create", Class.forName("android.webkit.WebViewDelegate"))
                createMethod.setAccessible(true)
                val delegateConstructor = Class.forName("android.webkit.WebViewDelegate").getDeclaredConstructor(*arrayOfNulls(0))
                delegateConstructor.setAccessible(true)
                val delegateInstance = delegateConstructor.newInstance(*arrayOfNulls(0))
                val providerInstance = createMethod.invoke(null, delegateInstance)
                sProviderInstanceField.set("sProviderInstance", providerInstance)
                TwsLogUtils.logInfo(TAG, "hookWebView finish")
            }
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "hookWebView", e)
        }
        TwsLogUtils.logInfo(TAG, "forceRemoveWebViewLock")
        // Hands PostedTaskRunnable with this activity to the shared TaskExecutor, so it does not
        // run inside this call.
        TaskExecutor.getInstance().execute(PostedTaskRunnable(18, this))
        setContentView(R.layout.activity_tws_features_web_compat_view)
        isWebViewInit = false
        // Used by initWebView as the web view background when the device is not in tablet mode.
        val backgroundColorId = R.color.color_F2F2F2
        webView = findViewById<CommonWebView>(R.id.webview)!!
        errorText = findViewById<TextView>(R.id.text_error)!!
        errorImage = findViewById<ImageView>(R.id.image_error)!!
        retryButton = findViewById<MaterialButton>(R.id.retry_btn)!!
        settingsButton = findViewById<MaterialButton>(R.id.settings_btn)!!
        errorLayout = findViewById<RelativeLayout>(R.id.relative_layout_error)!!
        loadingLayout = findViewById<RelativeLayout>(R.id.loading_layout)!!
        // Adds 10 dp of bottom padding to the web view only while the launcher taskbar is showing.
        if (ViewUtils.isLauncherTaskbarShow(this)) {
            webView.setPadding(0, 0, 0, ViewUtils.dpToPixel(this, 10.0f))
        }
        try {
            // A failed colour lookup is only logged and leaves the layout's own background.
            val colorId = if (ViewUtils.isTabletMode()) R.color.tablet_page_bg else R.color.color_F2F2F2
            val color = resources.getColor(colorId, null)
            loadingLayout.setBackgroundColor(color)
        } catch (e: Exception) {
            TwsLogUtils.logDebugWithThrowable(TAG, "mRelativeLayoutLoading setBackgroundColor ", e)
        }
        // The web view client and settings are installed before loadWebUrl, so the first load
        // already goes through TwsFeaturesWebViewClient.
        initView()
        initWebView(backgroundColorId)
        loadWebUrl()
        TwsLogUtils.logInfo(TAG, "initView finish textZoom = ${(resources.configuration.fontScale * 100.0f).toInt()}")
        startTime = System.currentTimeMillis()
    }

    private fun initView() {
        TwsLogUtils.logDebug(TAG, "initView")
    }

    private fun initWebView(backgroundColorId: Int) {
        TwsLogUtils.logDebug(TAG, "initWebView")
        webView.setWebViewClient(TwsFeaturesWebViewClient(this, this, webView, webView, CyroTiaProvider(29)))
        webView.setWebCallBack(DelegateHost(23, this))
        webView.settings.setCacheMode(-1)
        webView.settings.setAllowFileAccess(false)
        // Text zoom follows the system font scale; for example, a fontScale of 1.15 gives 115.
        val textZoom = (resources.configuration.fontScale * 100.0f).toInt()
        webView.settings.setTextZoom(textZoom)
        val baseWebView: BaseWebView? = webView
        // When the inner webView is null, the background, the JS bridge and the fitsSystemWindows
        // change are all skipped.
        if (baseWebView != null && baseWebView.webView != null) {
            try {
                webView.webView.setBackgroundColor(
                    resources.getColor(if (ViewUtils.isTabletMode()) R.color.tablet_page_bg else backgroundColorId, null)
                )
            } catch (e: Exception) {
                TwsLogUtils.logDebugWithThrowable(TAG, "setBackgroundColor ", e)
            }
            val intent = intent
            if (intent != null) {
                val extras = getIntent().extras
                // Only intents with tips_extra_for_app set to true reach the bridge check; all
                // other pages get neither the bridge nor the layout change.
                if (extras != null && extras.getBoolean("tips_extra_for_app", false)) {
                    val url = intent.getStringExtra("web_url")
                    // The JS bridge is only exposed to pages from the tips host
                    var isAllowed = false
                    // The check runs on the raw web_url extra, not on the formatted URL that
                    // loadWebUrl loads. A URL that fails to parse or has no host leaves isAllowed
                    // false.
                    if (url != null && url.length != 0) {
                        try {
                            val host = URI(url).host
                            if (host != null) {
                                val lowerHost = host.lowercase(Locale.getDefault())
                                val tipsHost = URI("https://tipsstatic.example").host
                                if (tipsHost != null) {
                                    val lowerTipsHost = tipsHost.lowercase(Locale.getDefault())
                                    // The match is exact after lowercasing, so a subdomain or
                                    // another host is rejected, and an empty reference host never
                                    // matches.
                                    val allowed = lowerTipsHost.length > 0 && lowerHost == lowerTipsHost
                                    TwsLogUtils.logDebug(
                                        "SystemTipsUtil",
                                        "isTipDomainAllowed $url isAllowed:$allowed host:$lowerHost srcHost:$lowerTipsHost"
                                    )
                                    isAllowed = allowed
                                }
                            }
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable("SystemTipsUtil", "isTipDomainAllowed parse url failed: $url", e)
                        }
                    }
                    if (isAllowed) {
                        // Page scripts reach TipsHandler under the name WeiwoJSBridge.
                        webView.addJavascriptInterface(TipsHandler(this), "WeiwoJSBridge")
                    } else {
                        TwsLogUtils.logError(TAG, "addJavascriptInterface blocked: domain not in whitelist, url=$url")
                    }
                    // In the tips case the parent is made to fit system windows and is laid out
                    // again.
                    val parent = webView.parent as View?
                    if (parent != null) {
                        parent.fitsSystemWindows = true
                        parent.requestLayout()
                    }
                }
            }
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        // The web view is destroyed after super.onDestroy, so no later code here may call into it.
        webView.destroy()
        TwsLogUtils.logInfo(TAG, "onDestroy")
        // switchType is the time in milliseconds since onCreate finished; it travels to the
        // request callback inside PositionHolder with code 2.
        val switchType = System.currentTimeMillis() - startTime
        TwsLogUtils.logDebug(TAG, "Device: $bluetoothDevice")
        // Without a device the method returns here and no request is sent.
        val device = bluetoothDevice ?: return
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest(
                "information_feature",
                "get_earbud_information",
                device.address,
                ""
            ),
            PositionHolder(2, switchType)
        )
    }

    /**
     * For the back key, the code goes back in page history only when the web view can go back and
     * webUrl has no order match. Otherwise the activity finishes and false is returned. Other keys
     * go to the base class.
     */
    final override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        TwsLogUtils.logInfo(TAG, "onKeyDown")
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                val url = webUrl
                LogJoiner.u("containsOrderParam url:", url, "QuickVoiceHelper")
                // find() searches anywhere in the stored template URL (after the isDark rewrite),
                // not in the page currently shown.
                val orderParam = if (url != null && url.isNotEmpty()) {
                    TwsLogUtils.logDebug("QuickVoiceHelper", "containsOrderParam url:$url")
                    UrlPatterns.orderPattern.matcher(url).find()
                } else {
                    false
                }
                if (!orderParam) {
                    webView.goBack()
                    return true
                }
            }
            finish()
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    final override fun onResume() {
        super.onResume()
        TwsLogUtils.logInfo(TAG, "onResume")
    }

    companion object {
        private const val TAG = "TwsFeaturesWebActivity"

        @JvmStatic
        fun showErrorText(activity: TwsFeaturesWebActivity) {
            TwsLogUtils.logInfo(TAG, "showErrorText")
            // The web view becomes INVISIBLE and keeps its space, while the loading layout becomes
            // GONE. The activity's views must already be bound by onCreate.
            activity.errorLayout.visibility = View.VISIBLE
            activity.webView.visibility = View.INVISIBLE
            activity.loadingLayout.visibility = View.GONE
            val toolbar = activity.findViewById<VToolbar>(R.id.tool_bar)
            // The navigation icon and listener are reset only when the layout contains tool_bar.
            if (toolbar != null) {
                toolbar.setNavigationIcon(3859)
                toolbar.setNavigationOnClickListener(SwitchClickListener(1, activity))
            }
            val activeNetworkInfo = TwsCompatUtils.getActiveNetworkInfo2(activity)
            // A connected network selects one text and image pair, while no network or a
            // disconnected one selects the other; both buttons are shown in either case.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                activity.errorText.setText(2131822545)
                activity.errorImage.setImageResource(2131232488)
                activity.settingsButton.visibility = View.VISIBLE
                activity.retryButton.visibility = View.VISIBLE
            } else {
                activity.errorText.setText(2131822544)
                activity.errorImage.setImageResource(2131232490)
                activity.settingsButton.visibility = View.VISIBLE
                activity.retryButton.visibility = View.VISIBLE
            }
            val drawable: Drawable? = activity.errorImage.drawable
            // Only an animated drawable is started.
            if (drawable is Animatable) {
                drawable.start()
            }
            // The listeners are replaced on every call, so repeated errors do not stack handlers.
            activity.settingsButton.setOnClickListener(SettingsClickListener(activity))
            activity.retryButton.setOnClickListener(ReloadClickListener(activity))
        }
    }
}
