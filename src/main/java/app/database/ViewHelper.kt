/*
 * Acts as one holder for several roles: the Int chosen by each constructor goes in kind, and the
 * three Any slots get that role's objects. Each role method casts the slots back to the types its
 * constructor stored, so it only works on an instance built by the matching constructor. In the
 * fast-pair view role, the constructor registers this object as the player, click and position
 * listener. Those callbacks then read the binding's view model and change its data, or post
 * timeout messages to its handler. Other roles cover a Room delete in a transaction, a view-model
 * lookup, a grid config and a debug command table.
 */
package app.database

import app.media.ui.MediaCallback


import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.Settings
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView

import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean
import com.android.vivo.tws.caltavo.manager.NextListener
import com.android.vivo.tws.caltavo.utils.CaltaVoUiCallback
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils
import com.android.vivo.tws.fastpairlibrary.databinding.ViewTwsCaltaVoBinding
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.vivo.commonbase.tools.ThemeDownloadReflectionUtils
import com.vivo.database.AppDataBase
import com.vivo.database.data.DownloadThemeInfo

import appcontext.AppContextHolder

import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

import app.dialog.VDialog

import logutil.TwsLogUtils
import app.concurrent.TaskExecutor
import app.customtheme.StickerCreateCustomThemeViewModel
import app.customtheme.StickerComposeTask
import callbacks.Callback
import app.debug.CommandRouter
import app.debug.CommandHandler
import app.debug.DebugIpcClient
import app.debug.QueryHandler
import app.features.boot.BootStateBase
import boot.BootContentType
import render.effect.SettingsObserver
import app.jovi.FileUtils2
import app.handler2.MultiTypeHolder
import app.analytics.DeviceHelper
import kotlin.reflect.KClass
import app.grid3.BreakPoint
import app.grid3.GridOp
import app.grid3.GridPair
import app.grid.CompactGridDefaults
import app.grid.GridSystemFactory
import app.grid.LargeGridDefaults
import app.grid.MediumGridDefaults
import app.skill.CyroTiaProvider

/**
 * Multi-purpose holder: [kind] selects which role the [primary], [secondary] and [extra] slots play.
 */
class ViewHelper : MediaCallback, CaltaVoUiCallback, NextListener {
    /**
     * First object of the role: for example the binding, the database, the store, the BreakPoint
     * or the debug client, depending on the constructor.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Second object of the role: the command map, the factory, the insert adapter or the GridPair;
     * the fast-pair view constructor leaves it null.
     */
    @JvmField
    var secondary: Any? = null
    /**
     * Only the kind 11 toString (in ViewHelperUnused) reads this. Each constructor sets its own value: 0 AppDataBase, 1 pool, 2
     * finder, 3 grid BreakPoint, 5 view-model store, 6 mime type, 8 TypedArray, 10 font chain, 11
     * RecyclerView children, 12 fast-pair binding, 15 frame scheduler, 16 methods, 18 file
     * descriptor, 19 animation lists, 20 debug client. The (Byte, Int) constructor uses its Int
     * argument.
     */
    @JvmField
    var kind: Int = 0
    /**
     * Third object of the role: the settings observer, the delete/update adapter, the creation
     * extras, the grid provider or the main-thread Handler.
     */
    @JvmField
    var extra: Any? = null

    /**
     * Stores the four values as given and does nothing else; the role methods later cast the
     * slots, so the caller must pass the types those methods expect.
     */
    constructor(primary: Any?, secondary: Any?, kind: Int, extra: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.extra = extra
    }


    /**
     * The model kept in the store under key, or a new one from the factory (with the creation
     * extras) that the store then keeps under key; this is what ViewModelProvider.get does.
     */
    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String): T {
        // Casts all three slots, so this only works when they hold a store, a factory and extras,
        // as the store constructor sets them; any other layout throws ClassCastException here.
        val provider = ViewModelProvider(primary as ViewModelStore, secondary as ViewModelProvider.Factory, extra as CreationExtras)
        return provider.get(key, modelClass)
    }
    /**
     * Does not compose anything itself: it queues a StickerComposeTask on the shared executor with
     * the dialog, result flag, message, view model, id and callback, and returns at once.
     */
    fun onComposeResult(message: String, composeId: String, result: Boolean) {
        TwsLogUtils.logInfo("StickerCreateCustomThemeViewModel", "onComposeResult")
        TaskExecutor.getInstance().execute(
            StickerComposeTask(
                primary as VDialog,
                result, message,
                secondary as StickerCreateCustomThemeViewModel,
                composeId,
                extra as Callback<*>
            )
        )
    }
    /**
     * Put replaces any handler already stored for the same cmd, so the last registration wins; the
     * map being concurrent lets lookups run on other threads while this runs.
     */
    fun registerHandler(cmd: String, handler: CommandHandler) {
        (secondary as ConcurrentHashMap<String, CommandHandler>).put(cmd, handler)
        DeviceHelper.logDebug("effectDebugRouter", "registered handler for cmd: ".plus(cmd))
    }
    /**
     * Does nothing when the binding has no view model; otherwise it marks the boot bean for LOAD
     * and asks the view model to redraw its option view.
     */
    override fun showCaltaVoUi(bean: CaltaVoUI) {
        TwsLogUtils.logInfo("TwsCaltaVoViewHelper", "onCaltaVoMelriLiaDownloaded")
        val viewModel = (primary as ViewTwsCaltaVoBinding).viewModel
        if (viewModel != null) {
            // When secondary is null the content type stays null, and a newly built bean is then
            // created with a null type.
            val bootState = secondary as BootStateBase?
            val type = if (bootState != null) {
                bootState.receiver as BootContentType?
            } else {
                null
            }
            val bootBean = viewModel.data.getBootBean()
            // Reuses an existing bean and changes only its action, so its other fields survive; a
            // new bean starts with three empty strings.
            if (bootBean != null) {
                bootBean.action = FeaturesBootContentBean.OptionType.LOAD
            } else {
                val bootContentBean = FeaturesBootContentBean(type, "", "", "")
                bootContentBean.action = FeaturesBootContentBean.OptionType.LOAD
                viewModel.data.setBootBean(bootContentBean)
            }
            TwsLogUtils.logInfo(
                "TwsCaltaVoViewModel",
                "onCaltaVoMelriLiaDownloaded: " + type + " : " + viewModel.data.getBootBean().action
            )

            viewModel.showOptionView(viewModel.data)
        }
    }
    /**
     * Sets up the fast-pair view role: it shows the window and hooks this object into the video
     * view and text view as every listener they take.
     */
    constructor(context: Context, binding: ViewTwsCaltaVoBinding) {
        kind = 12
        primary = binding
        TwsLogUtils.logInfo("TwsCaltaVoViewHelper", "init")
        binding.llWindow.gravity = 1
        binding.llWindow.visibility = View.VISIBLE
        binding.picWebpVideoView.setOnTextureMediaPlayerViewListener(this)
        binding.picWebpVideoView.setOnCaltaVoUIClickListener(this)
        binding.picWebpVideoView.setPossitionBeyondListener(this)
        binding.pairStableTextView.setOnCaltaVoUIClickListener(this)
        // Handler() with no looper binds to the constructing thread's looper, so this constructor
        // must run on a thread that has one, normally the main thread.
        val handler = Handler()
        extra = SettingsObserver(this, handler, 2)
        // The observer watches one system setting without descendants; if registration fails, the
        // error is only logged and the helper still works without it.
        try {
            AppContextHolder.application.getApplicationContext().getContentResolver()
                .registerContentObserver(
                    Settings.System.getUriFor("vivo_nightmode_used"), false,
                    extra as SettingsObserver
                )
        } catch (e2: Exception) {
            TwsLogUtils.logErrorWithThrowable("TwsCaltaVoViewHelper", "init", e2)
        }
    }
    /**
     * Runs only when the view model exists; it logs the code and the current resource id, then
     * falls back from the resource path.
     */
    override fun onProgress(i: Int) {
        TwsLogUtils.logInfo("TwsCaltaVoViewHelper", "onMediaPlayerError")
        val type = (primary as ViewTwsCaltaVoBinding).viewModel
        if (type != null) {
            val sb = StringBuilder()
            sb.append("onMediaPlayerError extra=")
            sb.append(i)
            sb.append(", mResPathClearedOnError=")
            sb.append(type.pairViewShown)
            sb.append(", resPath=")
            val data = type.data
            sb.append(
                if (data != null && data.getResPath() != null) type.data.getResPath()
                    .getResId() else "null"
            )
            TwsLogUtils.logInfo("TwsCaltaVoViewModel", sb.toString())
            val bean = type.data
            if (bean != null && bean.getResPath() != null) {
                // Only the code Int.MIN_VALUE deletes the downloaded theme, and this must happen
                // before the resource path is cleared below, because the delete reads its id.
                if (i == Int.MIN_VALUE) {
                    ThemeDownloadReflectionUtils.deleteThemeOnError(
                        type.data.getModel(),
                        type.data.getResPath().getResId()
                    )
                }
            }
            val bean2 = type.data
            if (bean2 != null) {
                // Clearing the path, setting progress to 100 and marking the pair view as shown
                // make the redraw below use the static image.
                bean2.setResPath(null)
                type.pairViewShown = true
                type.data.setResDownloadPrograss(100.0f)
                TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onMediaPlayerError clear resPath, fallback to static image, extra=$i")
                type.showOptionView(type.data)
            }
        }
    }
    override fun attachView(view: View) {
        TwsLogUtils.logInfo("TwsCaltaVoViewHelper", "onCaltaVoUIClick")
        val viewModel = (primary as ViewTwsCaltaVoBinding).viewModel
        viewModel?.onClick(view)
    }

    /**
     * Picks how long to wait before sending timeout message 1: 5000 ms for image content and 1000
     * ms otherwise.
     */
    override fun onStop() {
        TwsLogUtils.logInfo("TwsCaltaVoViewHelper", "onMediaPlayerEnded")
        val viewModel = (primary as ViewTwsCaltaVoBinding).viewModel
        if (viewModel != null) {
            TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onMediaEnd")
            var mediaPlayTime = 1000
            // A media path that is an image file gives 5000 at once; otherwise a GIF or image-file
            // image path counts only when the media path is empty.
            if (FileUtils2.isImageFile(TwsCaltaVoUtils.getMediaPath(viewModel.data))) {
                mediaPlayTime = 5000
            } else {
                val data = viewModel.data
                val isGifUrl: Boolean
                val path = TwsCaltaVoUtils.getImagePath(data)
                if (TextUtils.isEmpty(path)) {
                    TwsLogUtils.logDebug("FileUtils", "Path is empty.")
                    isGifUrl = false
                } else {
                    // The check ignores case, so an image path "a.GIF" with an empty media path
                    // gives true here and a wait of 5000 ms.
                    val lowerPath: String = path.lowercase(java.util.Locale.getDefault())
                    isGifUrl = lowerPath.endsWith(".gif")
                }
                if ((isGifUrl || FileUtils2.isImageFile(TwsCaltaVoUtils.getImagePath(data)))
                    && TextUtils.isEmpty(TwsCaltaVoUtils.getMediaPath(data))
                ) {
                    mediaPlayTime = 5000
                }
            }
            val handler = viewModel.timeoutHandler
            // A message 1 that is already pending is left alone, so repeated end events do not
            // stack extra timeouts or restart the delay.
            if (handler != null && !handler.hasMessages(1)) {
                TwsLogUtils.logInfo(
                    "TwsCaltaVoViewModel",
                    "onAnimationStop FIRSTCONNECTED or RECONNECTED mPairAnimTimeoutHandler send timeout message connected"
                )
                viewModel.timeoutHandler.sendEmptyMessageDelayed(1, mediaPlayTime.toLong())
            }
        }
    }
    fun onStart() {
    }
    /**
     * Sends message 9 with no delay, but only when CaltaVoViewUtils allows play-off for the
     * current data and no message 9 is already queued.
     */
    override fun onNext() {
        TwsLogUtils.logDebug("TwsCaltaVoViewHelper", "onPossitionBeyond")
        val viewModel = (primary as ViewTwsCaltaVoBinding).viewModel
        if (viewModel != null && CaltaVoViewUtils.canPlayOffView(viewModel.data)) {
            val handler = viewModel.timeoutHandler
            if (handler != null && !handler.hasMessages(9)) {
                TwsLogUtils.logInfo(
                    "TwsCaltaVoViewModel",
                    "onPlayOffView FIRSTCONNECTED or RECONNECTED mPairAnimTimeoutHandler send timeout message connected"
                )
                viewModel.timeoutHandler.sendEmptyMessage(9)
            }
        }
    }
    override fun onPause() {
    }
    override fun getName(): String {
        return ""
    }

    override fun onRelease() {
    }
    /**
     * Builds a new GridOp on every call from the BreakPoint, GridPair and provider that the Int
     * constructor stored; the slot objects are shared, not copied.
     */
    fun createConfig(): GridOp {
        val breakPoint = primary as BreakPoint
        val gp = secondary as GridPair
        val gridChild = extra as CyroTiaProvider
        return GridOp().apply {
            this.breakPoint = breakPoint
            gridPair = gp
            this.gridChild = gridChild
        }
    }
    fun delete(downloadThemeInfo: DownloadThemeInfo) {
        val db = primary as androidx.room.RoomDatabase
        // Room rejects this call inside a suspending transaction; the delete itself uses the
        // delete/update adapter kept in extra by the database constructor.
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            (extra as EntityDeleteUpdateAdapter).handle(downloadThemeInfo)
            // If handle throws, this line is skipped and endTransaction rolls the delete back;
            // otherwise the change is committed.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
    /**
     * Builds the debug role: the command map starts empty and then gets sixteen handlers. All but
     * "query" are CommandRouter instances told apart by their Int code, and "query" gets a
     * QueryHandler bound to this helper.
     */
    constructor(client: DebugIpcClient) {
        kind = 20
        primary = client
        secondary = ConcurrentHashMap<String, CommandHandler>()
        extra = Handler(Looper.getMainLooper())
        registerHandler("ping", CommandRouter(0))
        registerHandler("query", QueryHandler(this))
        registerHandler("log", CommandRouter(13))
        registerHandler("setParam", CommandRouter(14))
        registerHandler("play", CommandRouter(1))
        registerHandler("stop", CommandRouter(2))
        registerHandler("requestHierarchy", CommandRouter(3))
        registerHandler("requestCanvasCommands", CommandRouter(4))
        registerHandler("requestShaderCode", CommandRouter(5))
        registerHandler("getEffectParams", CommandRouter(6))
        registerHandler("setClassParam", CommandRouter(7))
        registerHandler("clearClassParam", CommandRouter(8))
        registerHandler("clearAllSticky", CommandRouter(9))
        registerHandler("setEffectParam", CommandRouter(10))
        registerHandler("clearStickyParams", CommandRouter(11))
        registerHandler("toggleCanvasCommand", CommandRouter(12))
    }
    /**
     * Keeps the database together with its insert adapter and its delete/update adapter; delete()
     * relies on the one in extra.
     */
    constructor(db: AppDataBase) {
        kind = 0
        primary = db
        secondary = DbEntityInsertAdapter(db, 0)
        extra = EntityDeleteUpdateAdapter(db, 0)
    }
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras) {
        kind = 5
        primary = store
        secondary = factory
        extra = extras
    }
    /**
     * Builds a BreakPoint whose column steps are 2, 4 and 8 and width steps are 480, 920 and 2400.
     * It then sets the sizing fields for the given mode.
     */
    constructor(mode: Int) {
        kind = 3
        val breakPoint = BreakPoint()
        breakPoint.mode = 1
        breakPoint.step = 2
        breakPoint.columnSteps = ArrayList()
        breakPoint.widthSteps = ArrayList()
        // The caller's mode overwrites the 1 set above, so the when below branches on the
        // argument.
        breakPoint.mode = mode
        breakPoint.columnSteps.add(2)
        breakPoint.columnSteps.add(4)
        breakPoint.columnSteps.add(8)
        breakPoint.widthSteps.add(480)
        breakPoint.widthSteps.add(920)
        breakPoint.widthSteps.add(2400)
        // Only modes 1, 2, 4, 8 and 16 set width, columns, gutter and margin. For example, mode 4
        // gives maxWidth 920 and 8 columns, while any other mode leaves those fields as
        // BreakPoint() built them.
        when (breakPoint.mode) {
            1 -> {
                breakPoint.maxWidth = 200
                breakPoint.column = 2
                breakPoint.gutter = 8
                breakPoint.margin = 8
                breakPoint.baseUnit = 8
            }
            2 -> {
                breakPoint.maxWidth = CompactGridDefaults.breakpoint
                breakPoint.column = 4
                breakPoint.gutter = CompactGridDefaults.cardMargin
                breakPoint.margin = CompactGridDefaults.margin
                breakPoint.baseUnit = 8
            }
            4 -> {
                breakPoint.maxWidth = 920
                breakPoint.column = 8
                breakPoint.gutter = MediumGridDefaults.cardMargin
                breakPoint.margin = MediumGridDefaults.margin
                breakPoint.baseUnit = 8
            }
            8, 16 -> {
                breakPoint.maxWidth = 2400
                breakPoint.column = 12
                breakPoint.gutter = LargeGridDefaults.cardMargin
                breakPoint.margin = LargeGridDefaults.margin
                breakPoint.baseUnit = 8
            }
        }
        primary = breakPoint
        secondary = GridPair(0)
        extra = CyroTiaProvider(7)
    }
}
