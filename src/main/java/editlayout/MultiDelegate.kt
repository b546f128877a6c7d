/*
 * Adapts one object to many callback interfaces by forwarding each call to a single delegate,
 * whose expected type depends on the method called and, for a few methods, on kind. The
 * one-argument constructor builds its own delegate: a Glide model cache for kind 25, a thread-safe
 * list for kind 27, and otherwise a table of symbol icons filled through putOutlinedIcon and
 * putFilledIcon. The companion's shared instance is built with kind 0, so it always holds that
 * icon table. createDrawable searches the table by resource id to load a font-symbol drawable;
 * resolveDrawable falls back to WidgetUtils.O when that fails, and applyIconTint adjusts a symbol
 * drawable's weight. A separate static helper starts the profile settings screen with the device's
 * flags.
 */
package editlayout

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.webkit.ClientCertRequest

import androidx.preference.LogJoiner

import audiorender.AudioRenderer
import audiorender.DispatchTask

import material.BlurResultCallback
import bindings.ViewBindCallback
import com.bumptech.glide.load.model.ModelCache

import com.torviria.core.blur.VBlurLinearLayout
import com.torviria.core.utils.WidgetUtils
import com.torviria.widget.timepicker.VLunarDatePicker
import com.vivo.ic.webkit.JsPromptResult
import com.vivo.ic.webkit.PermissionRequest
import com.vivo.ic.webkit.WebResourceRequest
import com.vivo.tws.bean.QuabeTraData
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity
import com.vivo.tws.settings.touch.OnTouchItemListener
import app.touch.TouchItem
import com.vivo.upgrade.library.callback.OnDownloadListener
import com.vivo.v5.interfaces.IClientCertRequest
import com.vivo.widget.hover.base.Scene

import deviceinfo.DeviceType
import com.bumptech.glide.load.Options as EncodeOptions
import com.bumptech.glide.load.Encoder
import enumutil.EnumOrdinals
import kotlin.NoWhenBranchMatchedException
import app.color.IconId as IconType
import app.color.IconColor as SymbolSet
import pritadex.PritaDexHelper
import pritadex.PritaDexLoader
import pritadex.SymbolRequest
import tws.upgrade.UpgradeListener as FrontUpgradeListener
import tws.upgrade.TwsFrontUpgradeManager
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader as CachedModelLoader
import logformat.CodeLog
import logging.AppLog
import medialog.MediaLog
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader as Loader
import com.bumptech.glide.load.model.ModelLoaderFactory as LoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory as LoaderRegistry
import naming.SpecialNames
import panels.PanelController
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.RequestManager
import com.bumptech.glide.manager.RequestManagerFragment as RequestFragment
import com.bumptech.glide.manager.RequestManagerTreeNode as RequestTreeNode
import scaling.ScaleCallback
import upgradeclient.DownloadCallback
import zooming.ZoomController
import zoomutils.ZoomUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList


/**
 *  多功能回调类：kind 决定 delegate 的类型，各接口的回调按 kind 转发给 delegate
 */
class MultiDelegate : IClientCertRequest, ScaleCallback, DownloadCallback, BlurResultCallback,
    com.torviria.widget.timepicker.OnWheelSettledListener,
    PermissionRequest, JsPromptResult, WebResourceRequest, OnTouchItemListener,
    OnDownloadListener,
    ViewBindCallback, Encoder<Any>, LoaderFactory<GlideUrl, InputStream>, RequestTreeNode {

    /**
     * Fixed at construction. It picks the branch in the one-argument constructor, cancel,
     * onApkDownload, onProgress and toString; all other overrides ignore it.
     */
    @JvmField
    val kind: Int

    /**
     * The runtime type must match whatever the invoked callback casts it to. Overrides with a
     * non-null cast throw when it is null or of another type. Overrides with a nullable cast do
     * nothing, or return a default, only when it is null; a wrong non-null type still throws.
     */
    @JvmField
    var delegate: Any? = null

    constructor(kind: Int, delegate: Any?) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * The flag is not read, and delegate stays null until the field is assigned.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Every kind other than 25 and 27, including 0, gets the icon table. Only that case calls the
     * put methods, because they cast delegate to a HashMap.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            25 -> delegate = ModelCache<GlideUrl, GlideUrl>()
            27 -> delegate = CopyOnWriteArrayList<Any?>()
            else -> {
                // 默认：图标表，符号编码 -> 图标资源
                delegate = HashMap<IconEntry, IconEntry>()
                val iconType = IconType.VTOOLBAR_ICON_SLIDE
                // Each call pairs a symbol code with a drawable resource id. createDrawable later
                // finds entries by the resource id, the second argument, not by the code.
                putOutlinedIcon(1060928, 2131232666)
                putFilledIcon(1073247, 2131232536)
                putFilledIcon(1060930, 2131232653)
                putFilledIcon(1060957, 2131232691)
                putOutlinedIcon(1060954, 2131232680)
                putOutlinedIcon(1060934, 2131232697)
                putFilledIcon(1060881, 2131232682)
                putOutlinedIcon(1060941, 2131232700)
                putFilledIcon(1060948, 2131232702)
                putFilledIcon(1061430, 2131232661)
                putOutlinedIcon(1060952, 2131232677)
                putFilledIcon(1060953, 2131232699)
                putFilledIcon(1060939, 2131232693)
                putFilledIcon(1060956, 2131232663)
                putFilledIcon(1060931, 2131232688)
                putFilledIcon(1060932, 2131232684)
                putFilledIcon(1060927, 2131232696)
                putFilledIcon(1060951, 2131232703)
                putOutlinedIcon(1060873, 2131232695)
                putOutlinedIcon(1060960, 2131232660)
                putOutlinedIcon(1060946, 2131232681)
                putFilledIcon(1060935, 2131232685)
                putOutlinedIcon(1060929, 2131232657)
                putOutlinedIcon(1060949, 2131232667)
                putFilledIcon(1060942, 2131232704)
                putFilledIcon(1060961, 2131232654)
                putFilledIcon(1061117, 2131232656)
                putFilledIcon(1060958, 2131232662)
                putFilledIcon(1060969, 2131232664)
                putFilledIcon(1060968, 2131232665)
                putFilledIcon(1060974, 2131232668)
                putFilledIcon(1060964, 2131232669)
                putFilledIcon(1060933, 2131232670)
                putFilledIcon(1060955, 2131232671)
                putOutlinedIcon(1060972, 2131232672)
                putOutlinedIcon(1060973, 2131232673)
                putFilledIcon(1060970, 2131232674)
                putFilledIcon(1060962, 2131232675)
                putFilledIcon(1060967, 2131232676)
                putOutlinedIcon(1060944, 2131232678)
                putOutlinedIcon(1060943, 2131232679)
                putFilledIcon(1060963, 2131232683)
                putFilledIcon(1061236, 2131232686)
                putFilledIcon(1060950, 2131232687)
                putFilledIcon(1061510, 2131232689)
                putFilledIcon(1060940, 2131232692)
                putFilledIcon(1060965, 2131232694)
                putFilledIcon(1060947, 2131232698)
                putFilledIcon(1060945, 2131232701)
                putFilledIcon(1060975, 2131232690)
                putOutlinedIcon(1060978, 2131232658)
                putFilledIcon(1062602, 2131232539)
            }
        }
    }

    // VBlurLinearLayout
    override fun onBlurResult(isOpen: Boolean) {
        // Throws ClassCastException unless the delegate is the blur layout.
        val layout = delegate as VBlurLinearLayout
        if (com.torviria.core.utils.WidgetLogUtils.a) {
            com.torviria.core.utils.WidgetLogUtils.b(
                "VBlurLinearLayout",
                LogJoiner.c("blurBackgroundCustomized-result:", ",blurAlpha:", isOpen).append(layout.mBlurAlpha).toString()
            )
        }
        // The static handler gets the layout and the flag, so one adapter can serve a given
        // layout.
        VBlurLinearLayout.onBlurResult(layout, isOpen)
    }

    companion object {
        @Volatile
        @JvmField
        var instance: MultiDelegate? = null

        /**
         * Double-checked locking on the volatile field creates the instance at most once, even
         * under concurrent first calls. Kind 0 falls to the default constructor branch, so the
         * instance's delegate is the icon table that createDrawable casts to HashMap.
         */
        @JvmStatic
        fun getInstance(): MultiDelegate {
            if (instance == null) {
                synchronized(MultiDelegate::class.java) { if (instance == null) instance = MultiDelegate(0) }
            }
            return instance!!
        }

        /**
         * The font-symbol drawable is preferred. createDrawable returns null whenever symbols are
         * unsupported, which fails the check below and falls back to WidgetUtils.O.
         */
        @JvmStatic
        fun resolveDrawable(context: Context?, q: Int): Drawable? {
            // If WidgetUtils.h0 rejects q, null is returned without trying either source.
            if (!WidgetUtils.h0(q)) {
                return null
            }
            var originProvider = getInstance()
            var drawableOriUI = createDrawable(context, q)
            // The fallback also runs when createDrawable returns a drawable whose class name fails
            // the PritaDex check, not only when it returns null.
            return if (isPritaDexDrawable(drawableOriUI)) {
                drawableOriUI
            } else {
                var drawableNormal = WidgetUtils.O(context, q)
                drawableNormal
            }
        }

        @JvmStatic
        fun applyIconTint(drawable: Drawable?) {
            // Drawables that fail the class-name check, including null, are returned untouched.
            if (!isPritaDexDrawable(drawable)) {
                return
            }
            drawable?.let {
                PritaDexLoader.getInstance()
                // The weight always comes from VTOOLBAR_ICON_SLIDE, the same icon type every table
                // entry stores.
                PritaDexHelper.setSymbolWeight(
                    it, false, IconType.VTOOLBAR_ICON_SLIDE.weight
                )
                // Invalidating asks the drawable's callback to redraw, so the new weight shows
                // without waiting for another invalidation.
                it.invalidateSelf()
            }
        }

        @JvmStatic
        fun openProfileSettings(
            context: Context,
            bluetoothDevice: BluetoothDevice?,
            isHiFiAdapter: Boolean,
            isSupportLDAC: Boolean,
            isLHDC: Boolean,
            isConnect: Boolean,
            quabeTraData: QuabeTraData?,
        ): Boolean {
            // The intent is explicit, naming ProfileSettingsActivity and this app's own package,
            // so no other app can receive the extras.
            try {
                val intent = Intent()
                intent.setClassName(context, ProfileSettingsActivity::class.java.name)
                intent.setPackage(context.packageName)
                val bundle = Bundle()
                // A null device or a null dual-connection object is still stored under its key.
                // The receiver reads a null value rather than a missing extra.
                bundle.putParcelable("device", bluetoothDevice)
                bundle.putBoolean("EXTRA_DEVICE_HIFI", isHiFiAdapter)
                bundle.putBoolean("EXTRA_DEVICE_LDAC", isSupportLDAC)
                bundle.putBoolean("EXTRA_DEVICE_LHDC", isLHDC)
                bundle.putBoolean("EXTRA_DEVICE_CONNECTED", isConnect)
                bundle.putSerializable("DUAL_CONNECTION_DATA", quabeTraData)
                intent.putExtras(bundle)
                context.startActivity(intent)

                // True only means startActivity returned without throwing. It does not show that
                // the screen opened.
                return true
            } catch (e: Exception) {
                AppLog.error("UniversalConfigurationHelper", "toProfileSettingsActivity", e)
                // Any exception, such as a missing activity or a failed bundle write, is logged
                // under the class name the tag shows and reported as false instead of propagating.
                return false
            }
        }

        @JvmStatic
        fun createDrawable(context: Context?, q: Int): Drawable? {
            // Negative ids are rejected before the environment gates, so they never reach the
            // table scan.
            if (context == null || q < 0) return null
            // All three must hold: ClientUtilsShortcuts.L(context) true,
            // GlobalThemeUtils.f(context) false and a support level above 1. Otherwise the result
            // is null.
            if (!com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(context)
                || (com.torviria.core.utils.GlobalThemeUtils.f(context) || PritaDexHelper.readFontVersion() <= 1)
            ) {
                return null
            }
            // This scans the shared table's values linearly for the first entry with this resource
            // id. If two entries shared an id, HashMap iteration order would decide which one
            // wins. When no entry matches, pair is null and the method returns null.
            val pair = (getInstance().delegate as HashMap<*, *>).values.firstOrNull {
                q == (it as IconEntry).resId
            } as IconEntry?
            var drawable: Drawable? = null
            pair?.let {
                val ctrl = it.iconType
                val config = SymbolRequest()
                config.filled = it.filled
                config.code = it.code
                config.symbolSet = it.symbolSet

                config.enabled = true
                // Only the chosen style differs between the two outcomes of the check. Every other
                // request field comes from the table entry and from q.
                config.style = if (com.bumptech.glide.FontCallbackAndHelpers.F()) 3 else 4
                config.resId = q
                // On tablets the request carries the icon type's weight and an explicit pixel
                // size. Elsewhere it carries the whole icon type instead, and both of those fields
                // are left unset.
                if (DeviceType.isType("tablet") && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.L(context)) {
                    config.typeValue = ctrl.weight
                    config.sizePx = com.bumptech.glide.CommonUtilsAliases.a0(context, 18f)
                } else {
                    config.iconType = ctrl
                }

                val result = PritaDexLoader.getInstance().load(context, config, false, true)
                // Any non-Drawable result from the loader, including null, leaves drawable null.
                if (result is Drawable) {
                    drawable = result
                }
            }
            return drawable
        }

        @JvmStatic
        fun isPritaDexDrawable(o: Any?): Boolean {
            if (o == null) return false
            // This is a substring match on the runtime class name. Any class whose fully qualified
            // name contains the text matches, so the check needs no compile-time reference to that
            // class.
            return o.javaClass.name.contains("PritaDexDrawable")
        }
    }

    /**
     * Stores an entry with filled false. It shares the symbol set and icon type with
     * putFilledIcon, which differs only in the filled flag.
     */
    fun putOutlinedIcon(code: Int, resId: Int) {
        var pritaDex = SymbolSet.ICON_G2
        var type = IconType.VTOOLBAR_ICON_SLIDE
        // Locking on this serializes writes to the HashMap, which is not thread-safe itself.
        // Readers in createDrawable do not take this lock.
        synchronized(this) {
            var entry = IconEntry()
            entry.symbolSet = pritaDex
            entry.filled = false
            entry.code = code
            entry.symbolSet = pritaDex
            entry.resId = resId
            entry.iconType = type
            // The entry serves as both key and value, so the map behaves as a set keyed by
            // IconEntry's equality. An equal entry replaces the earlier one rather than adding a
            // duplicate.
            var previous = (delegate as HashMap<IconEntry, IconEntry>).put(entry, entry)
        }
    }

    /**
     * Same as putOutlinedIcon except that filled is true. It throws ClassCastException unless the
     * delegate is the icon table.
     */
    fun putFilledIcon(code: Int, resId: Int) {
        var pritaDex = SymbolSet.ICON_G2
        var type = IconType.VTOOLBAR_ICON_SLIDE
        synchronized(this) {
            var entry = IconEntry()
            entry.symbolSet = pritaDex
            entry.code = code
            entry.symbolSet = pritaDex
            entry.resId = resId
            entry.iconType = type
            entry.filled = true
            val previous = (delegate as HashMap<IconEntry, IconEntry>).put(entry, entry)
        }
    }

    override fun applyScale(scale: Float) {
        val l = (delegate as ZoomController).target
        if (scale > 0) {
            // Maps scale linearly onto a half-range around 0.5. Scale 1 gives 1.0, scale 0.5 gives
            // 0.75 and scale 2 gives 1.5. Zero or negative scale leaves the target unchanged.
            val p = (scale * 0.5f) + 0.5f
            ZoomUtils.setScaleX(l, p)
            ZoomUtils.setScaleY(l, p)
        }
    }


    override fun cancel() {
        // Kind 2 wraps a WebView client-certificate request. Every other kind is treated as a JS
        // prompt result, so a wrong pairing throws ClassCastException rather than being ignored.
        when (kind) {
            2 -> {
                (delegate as ClientCertRequest?)?.cancel()
            }

            else -> {
                (delegate as android.webkit.JsPromptResult?)?.cancel()
            }
        }

    }

    /**
     * Unlike cancel, both confirm overloads skip the kind check and always treat the delegate as a
     * JS prompt result.
     */
    override fun confirm(s: String?) {
        (delegate as android.webkit.JsPromptResult?)?.confirm(s)
    }

    override fun confirm() {
        (delegate as android.webkit.JsPromptResult?)?.confirm()
    }

    /**
     * Glide's stream encoder. The delegate must be the ArrayPool, and data must be an InputStream,
     * which is read to its end and not closed here.
     */
    override fun encode(data: Any, file: File, options: EncodeOptions): Boolean {
        var inputStream: InputStream = data as InputStream
        var glideOption = delegate as ArrayPool
        // Borrowing the copy buffer from the pool avoids allocating 64 KiB per encode. The array
        // may be larger than requested, and read uses its full length.
        val buffer: ByteArray = glideOption.get(
            64 * 1024, ByteArray::class.java
        )
        // Stays false unless the whole copy and the first close succeed. An IOException from
        // either leaves it false.
        var success = false
        var os: OutputStream? = null
        try {
            os = FileOutputStream(file)
            var len = inputStream.read(buffer)
            while (len != -1) {
                os.write(buffer, 0, len)
                len = inputStream.read(buffer)
            }
            // Closing inside try lets a failed final flush count as a failure. The second close in
            // finally then has no effect on an already closed stream.
            os.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (os != null) {
                try {
                    os.close()
                } catch (e: IOException) {
                    // Do nothing.
                }
            }
            // The buffer returns to the pool on success and on failure, so each get is paired with
            // exactly one put.
            glideOption.put(buffer)
        }
        return success
    }

    override fun deny() {
        (delegate as com.vivo.v5.webkit.PermissionRequest?)?.deny()
    }


    /**
     * The three client-certificate getters return null when the delegate is null. getPort returns
     * 0 instead.
     */
    override fun getHost(): String? {
        return (delegate as ClientCertRequest?)?.host
    }

    override fun getKeyTypes(): Array<String>? {
        return (delegate as ClientCertRequest?)?.keyTypes
    }

    /**
     * Each web-request getter returns a neutral value when the delegate is null. These values are
     * an empty method string, Uri.EMPTY, an empty header map and false for the flags, so callers
     * never see null from them.
     */
    override fun getMethod(): String {
        return (delegate as android.webkit.WebResourceRequest?)?.method ?: ""
    }

    /**
     * Permission-request accessors default to Uri.EMPTY and an empty resource array. grant and
     * deny become no-ops when the delegate is null.
     */
    override fun getOrigin(): Uri? {
        return (delegate as com.vivo.v5.webkit.PermissionRequest?)?.origin ?: Uri.EMPTY
    }

    override fun getPort(): Int {
        return (delegate as ClientCertRequest?)?.port ?: 0
    }

    override fun getPrincipals(): Array<Principal>? {
        return (delegate as ClientCertRequest?)?.principals
    }

    override fun getRequestHeaders(): MutableMap<*, *> {
        return (delegate as android.webkit.WebResourceRequest?)?.requestHeaders ?: HashMap<String, String>()
    }

    override fun getResources(): Array<String> {
        return (delegate as com.vivo.v5.webkit.PermissionRequest?)?.resources ?: arrayOf()
    }

    override fun getUrl(): Uri {
        return (delegate as android.webkit.WebResourceRequest?)?.url ?: Uri.EMPTY
    }

    override fun grant(resources: Array<String?>?) {
        (delegate as com.vivo.v5.webkit.PermissionRequest?)?.grant(resources)
    }

    override fun hasGesture(): Boolean {
        return (delegate as android.webkit.WebResourceRequest?)?.hasGesture() ?: false
    }


    /**
     * The registry is not consulted. Every loader built shares the same kind-25 model cache, so
     * cached URLs are reused across loaders.
     */
    override fun build(registry: LoaderRegistry): Loader<GlideUrl, InputStream> {
        return CachedModelLoader(delegate as ModelCache<GlideUrl, GlideUrl>)
    }

    override fun teardown() {
        // Do nothing.
    }

    // Kind 29: the request managers below the fragment.
    override fun getDescendants(): Set<RequestManager> {
        return (delegate as RequestFragment).requestManagerTreeNode.descendants
    }

    override fun ignore() {
        (delegate as ClientCertRequest?)?.ignore()
    }

    override fun isForMainFrame(): Boolean {
        return (delegate as android.webkit.WebResourceRequest?)?.isForMainFrame ?: false
    }

    override fun isRedirect(): Boolean {
        return (delegate as android.webkit.WebResourceRequest?)?.isRedirect ?: false
    }


    override fun onItemChanged(item: TouchItem, checked: Boolean) {

    }

    /**
     * Returns false when no scene delegate is set. Otherwise it returns canTransitionTo's answer
     * for the two ints and the target scene.
     */
    fun isInScene(
        i: Int,
        i2: Int,
        scene: Scene?
    ): Boolean {
        return (delegate as Scene?)?.canTransitionTo(i, i2, scene) ?: false
    }

    /**
     * Kind 5 updates the upgrade manager and fans the event out to its listeners. Any other kind
     * logs the call and forwards it to a plain download callback, if one is present.
     */
    override fun onApkDownload(i: Int, s: String?) {
        when (kind) {
            5 -> {
                CodeLog.logCode(i, "onApkDownload code == ", "TwsFrontUpgradeManager")
                (delegate as TwsFrontUpgradeManager).let {
                    // Code 0: the package is downloaded and ready to install.
                    it.installReady = i == 0
                    // Listeners are reached by index, and each one is cast to the upgrade listener
                    // type. A null list is skipped.
                    it.listeners?.let { listeners ->
                        for (index in 0 until listeners.size) {
                            (listeners.get(index) as FrontUpgradeListener).onApkDownload(i, s)
                        }
                    }
                }
            }
            else -> {
                AppLog.debug(
                    "AppUpgradeClientInternal",
                    "onApkDownload() called with: i = [$i], s = [$s]"
                )
                (delegate as DownloadCallback?)?.onApkDownload(i, s)
            }
        }
    }

    /**
     * Kind 5 throttles progress before fanning it out. Other kinds pass every value straight to
     * the download callback.
     */
    override fun onProgress(progress: Float) {
        when (kind) {
            5 -> {
                val mTwsFrontUpgradeController = delegate as TwsFrontUpgradeManager
                // 当上一次的下载进度和当前的下载进度差值在0.01之内，则不刷新UI
                val progressFloat: Float = progress - mTwsFrontUpgradeController.progress
                // The stored progress changes only when an update is sent, so small steps add up.
                // With 0.30 stored, 0.305 is dropped and 0.32 is sent. A value lower than the
                // stored one is never forwarded.
                if (progressFloat >= 0.01) {
                    mTwsFrontUpgradeController.listeners?.let {
                        for (i in 0 until it.size) {
                            (it.get(i) as FrontUpgradeListener).onProgress(progress)
                        }
                    }
                    AppLog.debug("TwsFrontUpgradeManager", "onProgress progress == $progress")
                    mTwsFrontUpgradeController.progress = progress
                }
            }
            else -> {
                (delegate as DownloadCallback?)?.onProgress(progress)
            }
        }
    }

    /**
     * The warning is always logged. The dispatch task is posted only when the dispatcher's handler
     * is non-null, so without a handler listeners get no event.
     */
    fun onAudioSinkError(
        exception: Exception?
    ) {
        MediaLog.warn(
            "MediaCodecAudioRenderer",
            "Audio sink error",
            exception
        )
        val mediaCodecAudioRenderer = delegate as AudioRenderer
        val eventDispatcher = mediaCodecAudioRenderer.eventDispatcher
        // Posting to the handler delivers the error on that handler's thread rather than on the
        // caller's thread.
        eventDispatcher.b.let {
            val handler = it as Handler?
            if (handler != null) {
                handler.post(
                    DispatchTask(
                        eventDispatcher,
                        exception,
                        6
                    )
                )
            }
        }
    }

    override fun proceed(key: PrivateKey?, chain: Array<X509Certificate>?) {
        (delegate as ClientCertRequest?)?.proceed(key, chain)
    }


    /**
     * Does nothing when the delegate is null. Otherwise it passes the name resetPointer, one
     * primitive boolean parameter type and the argument false together to the helper.
     */
    fun resetPointerState() {
        delegate?.let { delegate ->
            com.bumptech.glide.FontCallbackAndHelpers.y(
                delegate,
                "resetPointer",
                arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!),
                arrayOf<Any?>(false),
                null
            )
        }
    }

    // com.torviria.widget.timepicker.OnWheelSettledListener
    override fun t(type: Int, dateStr: String?) {
        // Both branches use type + 1, so type 0 becomes 1.
        if ((delegate as VLunarDatePicker).p) {
            (delegate as VLunarDatePicker).q = type + 1
            VLunarDatePicker.b(delegate as VLunarDatePicker)
        } else {
            VLunarDatePicker.a(delegate as VLunarDatePicker, type + 1, 1)
        }
    }

    /**
     * Every bind sets the panel's content view to fully transparent, whatever view is passed in.
     */
    override fun onViewBound(view: View?) {
        (delegate as PanelController).contentView.alpha = 0f
    }

    /**
     * Only kind 29 appends the fragment, which must then be a RequestManagerFragment, or the cast
     * throws. Other kinds keep the default identity string.
     */
    override fun toString(): String {
        when (kind) {
            29 -> {
                return super.toString() + "{fragment=" + delegate as RequestFragment + "}"
            }
            else -> {
                return super.toString()
            }
        }
    }
}
