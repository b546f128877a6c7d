package app.database

import app.media.ui.MediaCallback


import X0.q_2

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

import androidx.appcompat.widget.W_2
import androidx.compose.runtime.m1_2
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

import p1.E_2

import s0.l_2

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
import misc.SharedUtils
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
class ViewHelper : A0.c_2, V1.C_2, MediaCallback, CaltaVoUiCallback, NextListener, m3.v_2 {
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
    /**
     * Only toString reads this. Each constructor sets its own value: 0 AppDataBase, 1 pool, 2
     * finder, 3 grid BreakPoint, 5 view-model store, 6 mime type, 8 TypedArray, 10 font chain, 11
     * RecyclerView children, 12 fast-pair binding, 15 frame scheduler, 16 methods, 18 file
     * descriptor, 19 animation lists, 20 debug client. The (Byte, Int) constructor uses its Int
     * argument.
     */
    @JvmField
    var kind: Int = 0
    @JvmField
    var extra: Any? = null

    constructor(primary: Any?, secondary: Any?, kind: Int, extra: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.extra = extra
    }

    companion object {
        /**
         * The returned helper owns the TypedArray. Call recycleAttributes once after the last
         * read, and do not read it afterwards.
         */
        @JvmStatic
        fun create(context: Context, attrs: AttributeSet?, set: IntArray, defStyleAttr: Int): ViewHelper {
            val typedArray = context.obtainStyledAttributes(attrs, set, defStyleAttr, 0)
            return ViewHelper(context, typedArray)
        }
    }

    /**
     * A non-zero resource id is resolved through d_2.C. A missing value or id 0 falls back to the
     * TypedArray.
     */
    fun getDrawable(index: Int): Drawable? {
        val typedArray = secondary as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                return com.bumptech.glide.d_2.C(primary as Context, resourceId)
            }
        }
        return typedArray.getDrawable(index)
    }
    /**
     * Unlike getDrawable, this returns null rather than falling back when there is no resource id.
     */
    fun getThemeDrawable(index: Int): Drawable? {
        if ((secondary as TypedArray).hasValue(index)) {
            val resourceId = (secondary as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val context = primary as Context
                return androidx.appcompat.widget.ResourceManagerInternal.get().getDrawable(context, resourceId)
            }
        }
        return null
    }
    fun getFont(index: Int, typeface: Int, w: W_2?): Typeface? {
        val resourceId = (secondary as TypedArray).getResourceId(index, 0)
        if (resourceId == 0) return null
        // One TypedValue is created on first use and reused by later calls.
        if (extra == null) {
            extra = TypedValue()
        }
        val context = primary as Context
        val typedValue = extra as TypedValue
        // A restricted context always yields null.
        if (!context.isRestricted) {
            return l_2.a(context, resourceId, typedValue, typeface, w, true)
        }
        return null
    }
    /**
     * Returns -1 for a negative index, or when the walk passes the last child. Each step jumps
     * forward by diff = i - (view - n(view)) until diff is zero. It then steps past every view for
     * which p(view) is true.
     */
    fun findChildIndex(i: Int): Int {
        val helperObj = secondary as androidx.recyclerview.widget.c_2
        if (i < 0) {
            return -1
        }
        val recyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        val childCount: Int = recyclerView.childCount
        var view = i
        while (view < childCount) {
            // For example, if i = 3, view = 3 and n(3) = 1, then diff = 1 and the next try is view
            // 4.
            val diff = i - (view - helperObj.n(view))
            if (diff == 0) {
                while (helperObj.p(view)) {
                    view++
                }
                return view
            }
            view += diff
        }
        return -1
    }
    fun getChildAt2(index: Int): View? {
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        return recyclerView.getChildAt(index)
    }
    fun getChildCount2(): Int {
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        return recyclerView.getChildCount()
    }
    /**
     * The model kept in the store under key, or a new one from the factory (with the creation
     * extras) that the store then keeps under key; this is what ViewModelProvider.get does.
     */
    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String): T {
        val provider = ViewModelProvider(primary as ViewModelStore, secondary as ViewModelProvider.Factory, extra as CreationExtras)
        return provider.get(key, modelClass)
    }
    /**
     * The view is always added to the hidden list, even when it has no ViewHolder.
     */
    fun hideView(view: View) {
        (extra as ArrayList<View>).add(view)
        val viewHolderObj = primary as MultiTypeHolder
        val vHolder = RecyclerView.V(view)
        if (vHolder != null) {
            val vHolderView: View = vHolder.a
            val vHolderRecyclerView: RecyclerView = viewHolderObj.payload as RecyclerView
            // The value to restore is saved in p. A pending value in q (not -1) wins over the
            // view's current setting.
            val vHolderOriginalAccessibility: Int = vHolder.q
            if (vHolderOriginalAccessibility != -1) {
                vHolder.p = vHolderOriginalAccessibility
            } else {
                vHolder.p = vHolderView.getImportantForAccessibility()
            }
            // While Z() is true the value is not applied directly. It is stored in q and the
            // holder is queued on F0. 4 is IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS.
            if (vHolderRecyclerView.Z()) {
                vHolder.q = 4
                vHolderRecyclerView.F0.add(vHolder)
            } else {
                vHolderView.setImportantForAccessibility(4)
            }
        }
    }
    /**
     * Returns false only when primary's value is still the same object captured in extra, and the
     * next helper in the chain (if any) also returns false.
     */
    fun isHidden(): Boolean {
        if ((primary as m1_2).value === extra) {
            val parentHelper = secondary as ViewHelper?
            if (parentHelper == null || !parentHelper.isHidden()) {
                return false
            }
        }
        return true
    }
    /**
     * The result is handled by a StickerComposeTask on TaskExecutor, not on the calling thread.
     */
    fun onComposeResult(message: String, composeId: String, result: Boolean) {
        TwsLogUtils.logInfo("StickerCreateCustomThemeViewModel", "onComposeResult")
        TaskExecutor.getInstance().execute(
            StickerComposeTask(
                primary as VDialog,
                result, message,
                secondary as StickerCreateCustomThemeViewModel,
                composeId,
                extra as Callback
            )
        )
    }
    fun recycleAttributes() {
        (secondary as TypedArray).recycle()
    }
    /**
     * Registering the same cmd again replaces the earlier handler.
     */
    fun registerHandler(cmd: String, handler: CommandHandler) {
        (secondary as ConcurrentHashMap<String, CommandHandler>).put(cmd, handler)
        SharedUtils.logDebug("effectDebugRouter", "registered handler for cmd: ".plus(cmd))
    }
    /**
     * Does nothing unless the view was in the hidden list. That list is what makes it safe to
     * restore p here.
     */
    fun showView(view: View) {
        val set = extra as ArrayList<View>
        if (set.remove(view)) {
            val viewHolderObj = primary as MultiTypeHolder
            val vHolder = RecyclerView.V(view)
            if (vHolder != null) {
                val vHolderRecyclerView = viewHolderObj.payload as RecyclerView
                val vHolderOriginalAccessibility = vHolder.p
                // This mirrors hideView: while Z() is true the restore goes through q and F0.
                // Otherwise it is applied to the view at once.
                if (vHolderRecyclerView.Z()) {
                    vHolder.q = vHolderOriginalAccessibility
                    vHolderRecyclerView.F0.add(vHolder)
                } else {
                    val vHolderView = vHolder.a
                    vHolderView.setImportantForAccessibility(vHolderOriginalAccessibility)
                }
                // Clears the saved value so it cannot be restored a second time.
                vHolder.p = 0
            }
        }
    }
    /**
     * secondary must be set here before c() runs, because c() casts it to q_2. extra receives the
     * output created by o.w.
     */
    override fun a(q: q_2, o: p1.o_2, eventConsumer: I5.a_2) {
        secondary = q
        eventConsumer.a()
        eventConsumer.b()
        val sampleFormat = o.w(eventConsumer.d, 5)
        extra = sampleFormat
        sampleFormat.a(primary as androidx.media3.common.b_2)
    }
    override fun b(o: Any?): Boolean {
        if (o is A3.b_2) {
            o.a().a = true
        }
        (secondary as A3.c_2).a(o)
        return (extra as A0.e_2).b(o)
    }
    /**
     * -9223372036854775807L is Long.MIN_VALUE + 1 and marks an unset time. The start time is c + b
     * when c is set, and d() otherwise.
     */
    override fun c(sampleTime: X0.l_2) {
        X0.a_2.i(secondary as q_2)
        val playbackAbsoluteTimeUs2 = secondary as q_2
        val sampleStartTimeUs: Long
        synchronized(playbackAbsoluteTimeUs2) {
            val absoluteTimeUs2 = playbackAbsoluteTimeUs2.c
            sampleStartTimeUs = if (absoluteTimeUs2 != -9223372036854775807L) absoluteTimeUs2 + playbackAbsoluteTimeUs2.b else playbackAbsoluteTimeUs2.d()
        }
        val playbackAbsoluteTimeUs4 = secondary as q_2
        val durationUs: Long
        synchronized(playbackAbsoluteTimeUs4) {
            durationUs = playbackAbsoluteTimeUs4.b
        }
        // Nothing is written unless both times are set.
        if (sampleStartTimeUs != -9223372036854775807L && durationUs != -9223372036854775807L) {
            val built = primary as androidx.media3.common.b_2
            // The format is rebuilt only when b differs from r_2. The new format goes to the
            // output before the sample data and metadata.
            if (durationUs != built.r_2) {
                val formatBuilder = built.a()
                formatBuilder.q = durationUs
                val format = androidx.media3.common.b_2(formatBuilder)
                primary = format
                (extra as E_2).a(format)
            }
            val sampleSize: Int = sampleTime.a()
            (extra as E_2).d(sampleTime, sampleSize, 0)
            (extra as E_2).b(sampleStartTimeUs, 1, sampleSize, 0, null)
        }
    }
    override fun showCaltaVoUi(bean: CaltaVoUI) {
        TwsLogUtils.logInfo("TwsCaltaVoViewHelper", "onCaltaVoMelriLiaDownloaded")
        val viewModel = (primary as ViewTwsCaltaVoBinding).viewModel
        if (viewModel != null) {
            // type is null when there is no boot state. An existing boot bean is reused and only
            // its action is set to LOAD.
            val bootState = secondary as BootStateBase?
            val type = if (bootState != null) {
                bootState.receiver as BootContentType?
            } else {
                null
            }
            val bootBean = viewModel.data.getBootBean()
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
    constructor(context: Context, binding: ViewTwsCaltaVoBinding) {
        kind = 12
        primary = binding
        TwsLogUtils.logInfo("TwsCaltaVoViewHelper", "init")
        // Gravity value 1 is CENTER_HORIZONTAL.
        binding.llWindow.gravity = 1
        binding.llWindow.visibility = View.VISIBLE
        binding.picWebpVideoView.setOnTextureMediaPlayerViewListener(this)
        binding.picWebpVideoView.setOnCaltaVoUIClickListener(this)
        binding.picWebpVideoView.setPossitionBeyondListener(this)
        binding.pairStableTextView.setOnCaltaVoUIClickListener(this)
        // Handler() binds to the calling thread's Looper, so this constructor must run on a thread
        // that has one.
        val handler = Handler()
        extra = SettingsObserver(this, handler, 2)
        // A failed observer registration is logged, and the helper is still constructed.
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
                // Only the Int.MIN_VALUE code deletes the downloaded theme. This must happen
                // before resPath is cleared below, because it reads the res id.
                if (i == Int.MIN_VALUE) {
                    ThemeDownloadReflectionUtils.deleteThemeOnError(
                        type.data.getModel(),
                        type.data.getResPath().getResId()
                    )
                }
            }
            val bean2 = type.data
            // Clearing resPath and setting progress to 100 makes showOptionView fall back to the
            // static image.
            if (bean2 != null) {
                bean2.setResPath(null)
                type.pairViewShown = true
                type.data.setResDownloadPrograss(100.0f)
                TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onMediaPlayerError clear resPath, fallback to static image, extra=$i")
                type.showOptionView(type.data)
            }
        }
    }
    /**
     * Takes an instance from the pool, or creates one with the factory when the pool is empty.
     * Level 2 is Log.VERBOSE.
     */
    override fun f(): Any? {
        var instance = (extra as A0.e_2).f()
        if (instance == null) {
            instance = (primary as A3.a_2).f()
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new " + instance!!::class.java)
            }
        }
        // a().a is false while an instance is handed out. b() sets it to true before the resetter
        // runs and the instance goes back to the pool.
        if (instance is A3.b_2) {
            instance.a().a = false
        }
        return instance
    }
    override fun onCaltaVoUiClick(view: View) {
        TwsLogUtils.logInfo("TwsCaltaVoViewHelper", "onCaltaVoUIClick")
        val viewModel = (primary as ViewTwsCaltaVoBinding).viewModel
        viewModel?.onClick(view)
    }
    constructor(context: Context, typedArray: TypedArray) {
        kind = 8
        primary = context
        secondary = typedArray
    }

    override fun onStop() {
        TwsLogUtils.logInfo("TwsCaltaVoViewHelper", "onMediaPlayerEnded")
        val viewModel = (primary as ViewTwsCaltaVoBinding).viewModel
        if (viewModel != null) {
            TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onMediaEnd")
            // The wait defaults to 1000 ms. It is 5000 ms when the media path is an image, or when
            // the image path is a GIF or image and there is no media path.
            var mediaPlayTime = 1000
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
                    val lowerPath: String = path.toLowerCase()
                    isGifUrl = lowerPath.endsWith(".gif")
                }
                if ((isGifUrl || FileUtils2.isImageFile(TwsCaltaVoUtils.getImagePath(data)))
                    && TextUtils.isEmpty(TwsCaltaVoUtils.getMediaPath(data))
                ) {
                    mediaPlayTime = 5000
                }
            }
            val handler = viewModel.timeoutHandler
            // Message 1 is not queued again while one is pending, so repeated stops do not stack
            // timeouts.
            if (handler != null && !handler.hasMessages(1)) {
                TwsLogUtils.logInfo(
                    "TwsCaltaVoViewModel",
                    "onAnimationStop FIRSTCONNECTED or RECONNECTED mPairAnimTimeoutHandler send timeout message connected"
                )
                viewModel.timeoutHandler.sendEmptyMessageDelayed(1, mediaPlayTime.toLong())
            }
        }
    }
    override fun i(options: BitmapFactory.Options?): Bitmap {
        return BitmapFactory.decodeFileDescriptor(
            (extra as com.bumptech.glide.load.data.i_2).d().getFileDescriptor(),
            null, options)
    }
    override fun onStart() {
    }
    override fun onNext() {
        TwsLogUtils.logDebug("TwsCaltaVoViewHelper", "onPossitionBeyond")
        val viewModel = (primary as ViewTwsCaltaVoBinding).viewModel
        if (viewModel != null && CaltaVoViewUtils.canPlayOffView(viewModel.data)) {
            val handler = viewModel.timeoutHandler
            // Message 9 is sent at once, and only when canPlayOffView allows it and none is
            // pending.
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
    /**
     * A negative i appends after the last child. Any other value is mapped through findChildIndex.
     */
    fun addChildView(view: View, i: Int, hidden: Boolean) {
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        val indexedChildCount: Int
        if (i < 0) {
            indexedChildCount = recyclerView.childCount
        } else {
            indexedChildCount = findChildIndex(i)
        }
        val widget = secondary as androidx.recyclerview.widget.c_2
        widget.q(indexedChildCount, hidden)
        // The view joins the hidden list before addView, so it already counts as hidden when it is
        // attached.
        if (hidden) {
            hideView(view)
        }
        recyclerView.addView(view, indexedChildCount)
        val vHolder = RecyclerView.V(view)
        val itemAnimator = recyclerView.m_3
        if (itemAnimator != null && vHolder != null) {
            itemAnimator.r(vHolder)
        }
        val list = recyclerView.C
        if (list != null) {
            // Every attached page listener requires full-size pages.
            for (index in list.size - 1 downTo 0) {
                // -1 is MATCH_PARENT. This throws when either dimension is anything else, and only
                // when C is non-null.
                val layoutParams = view.getLayoutParams() as androidx.recyclerview.widget.RecyclerView.LayoutParams
                if (layoutParams.width != -1 || layoutParams.height != -1) {
                    throw IllegalStateException("Pages must fill the whole ViewPager2 (use match_parent)")
                }
            }
        }
    }
    override fun getName(): String {
        return ""
    }

    /**
     * Each parser gets a fresh stream over the descriptor, and rewinder.d() is called again after
     * each attempt. The first result other than -1 wins. An empty list gives -1.
     */
    @Throws(IOException::class)
    override fun o(): Int {
        val handlers = secondary as List<d3.f_2>
        val rewinder = extra as com.bumptech.glide.load.data.i_2
        val byteArrayPool = primary as g3.f_2
        run {
            val size = handlers.size
            for (i in 0 until size) {
                val handler = handlers[i]
                var source: m3.x_2? = null
                val len: Int
                try {
                    source = m3.x_2(
                        FileInputStream(rewinder.d().fileDescriptor),
                        byteArrayPool
                    )
                    len = handler.d(source, byteArrayPool)
                } finally {
                    source?.b()
                    rewinder.d()
                }
                if (len != -1) {
                    return len
                }
            }
        }
        return -1
    }
    fun attachView(view: View, i: Int, params: ViewGroup.LayoutParams?, hidden: Boolean) {
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        val indexedChildCount: Int
        if (i < 0) {
            indexedChildCount = recyclerView.childCount
        } else {
            indexedChildCount = findChildIndex(i)
        }
        val widget = secondary as androidx.recyclerview.widget.c_2
        widget.q(indexedChildCount, hidden)
        if (hidden) {
            hideView(view)
        }
        val vHolder = RecyclerView.V(view)
        if (vHolder != null) {
            // Attaching requires k() or p() to hold. Otherwise it throws. Flag bit 256 is cleared
            // before the child is attached.
            if (vHolder.k() || vHolder.p()) {
                vHolder.j = vHolder.j and 256.inv()
            } else {
                throw IllegalArgumentException(
                    "Called attach on a child which is not detached: " + vHolder + recyclerView.I()
                )
            }
        }
        RecyclerView.j(recyclerView, view, indexedChildCount, params)
    }
    override fun onRelease() {
    }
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
        // endTransaction in finally rolls back the work unless setTransactionSuccessful was
        // reached.
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            (extra as EntityDeleteUpdateAdapter).handle(downloadThemeInfo)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
    override fun toString(): String {
        return if (kind == 11) {
            val helperObj = secondary as androidx.recyclerview.widget.c_2
            val hiddenViewSet = extra as ArrayList<View>
            "$helperObj, hidden list:${hiddenViewSet.size}"
        } else super.toString()
    }
    fun detachView(i: Int) {
        val indexedChildCount = findChildIndex(i)
        (secondary as androidx.recyclerview.widget.c_2).r(indexedChildCount)
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        val childAt = recyclerView.getChildAt(indexedChildCount)
        if (childAt != null) {
            val vHolder = RecyclerView.V(childAt)
            if (vHolder != null) {
                // Throws when k() holds and p() does not. Otherwise flag bit 256 is set before the
                // child is detached.
                if (vHolder.k() && !vHolder.p()) {
                    throw IllegalArgumentException("called detach on an already detached child " + vHolder + recyclerView.I())
                }
                vHolder.a(256)
            }
        }
        RecyclerView.k(recyclerView, indexedChildCount)
    }
    fun getChildAtPosition(i: Int): View? {
        val indexedChildCount = findChildIndex(i)
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        return recyclerView.getChildAt(indexedChildCount)
    }
    /**
     * Same walk as o(): the first type other than UNKNOWN wins, and an empty list gives UNKNOWN.
     */
    @Throws(IOException::class)
    override fun x(): ImageType {
        val handlers = secondary as List<d3.f_2>
        val rewinder = extra as com.bumptech.glide.load.data.i_2
        val byteArrayPool = primary as g3.f_2
        run {
            val size = handlers.size
            for (i in 0 until size) {
                val handler = handlers[i]
                var source: m3.x_2? = null
                val type: ImageType
                try {
                    source = m3.x_2(
                        FileInputStream(rewinder.d().fileDescriptor),
                        byteArrayPool
                    )
                    type = handler.c(source)
                } finally {
                    source?.b()
                    rewinder.d()
                }
                if (type != ImageType.UNKNOWN) {
                    return type
                }
            }
        }
        return ImageType.UNKNOWN
    }
    /**
     * Returns the RecyclerView child count minus the number of views in the hidden list.
     */
    fun getHiddenCount(): Int {
        val recyclerView: RecyclerView = (primary as MultiTypeHolder).payload as RecyclerView
        return recyclerView.getChildCount() - (extra as ArrayList<View?>).size
    }
    /**
     * Also falls back to the TypedArray when d_2.w returns null.
     */
    fun getColorStateList(i: Int): ColorStateList? {
        val typedArray = secondary as TypedArray
        if (typedArray.hasValue(i)) {
            val resourceId = typedArray.getResourceId(i, 0)
            if (resourceId != 0) {
                val colorStateListCompat = com.bumptech.glide.d_2.w(primary as Context, resourceId)
                if (colorStateListCompat != null) {
                    return colorStateListCompat
                }
            }
        }
        return typedArray.getColorStateList(i)
    }
    constructor(client: DebugIpcClient) {
        kind = 20
        primary = client
        secondary = ConcurrentHashMap<String, CommandHandler>()
        // The handler is bound to the main looper, so it can be used from any calling thread.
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
    constructor(pool: A0.e_2, factory: A3.a_2, resetter: A3.c_2) {
        kind = 1
        extra = pool
        primary = factory
        secondary = resetter
    }
    constructor(mode: Int) {
        kind = 3
        val breakPoint = BreakPoint()
        breakPoint.mode = 1
        breakPoint.step = 2
        breakPoint.columnSteps = ArrayList()
        breakPoint.widthSteps = ArrayList()
        // The mode argument overrides the default of 1. Modes other than 1, 2, 4, 8 and 16 leave
        // maxWidth, columns, gutter, margin and baseUnit unset.
        breakPoint.mode = mode
        breakPoint.columnSteps.add(2)
        breakPoint.columnSteps.add(4)
        breakPoint.columnSteps.add(8)
        breakPoint.widthSteps.add(480)
        breakPoint.widthSteps.add(920)
        breakPoint.widthSteps.add(2400)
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
            // Modes 8 and 16 share the 12-column layout, which goes up to 2400 wide.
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
