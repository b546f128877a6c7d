package app.core2

import actionmode.CompatActionMode
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaCodec
import android.os.Looper
import android.text.TextUtils
import android.view.ActionMode
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.s_2
import androidx.collection.F_2
import androidx.collection.G_2
import androidx.collection.Q_2
import androidx.collection.T
import androidx.collection.c0_2
import androidx.compose.animation.core.g0_2
import androidx.compose.runtime.h0_2
import androidx.core.view.I_2
import androidx.core.view.x_2
import androidx.preference.E_2
import app.compat.AnimationCallback
import animation.HideAnimation
import animation.ShowAnimation
import application.AppHolder
import bitmap.BitmapBean
import bitmap.BitmapLoadListener
import cache.CacheKey
import charsets.TextCharsets
import com.airbnb.lottie.D_2
import com.google.gson.Gson
import com.vivo.database.data.DbTwsEarConfig
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.upgrade.activity.UpgradeActivity
import com.vivo.weldezo.settings.SettingActivity
import controller.DoubleClickLeftEarController
import counter.CountPair
import dialog.ConfirmDialog
import alert.ViewEffectHolder
import functions.Callback
import handler.DispatchHandler
import listener.StateListener
import logging.Logger
import media.ParserException
import mediautil.ByteReader
import mediautil.Checks
import mediautil.ColorParser
import mediautil.Consumer
import mediautil.Platform
import menu.CompatMenu
import menu.MenuWrapper
import metadata.QualifiedNameTable
import metadata.StringTable
import naming.NameResolver
import app.menu.DropDownItem
import app.menu.ItemActionListener
import app.menu.MenuPopupWindow
import app.menu.VListPopupWindow
import report.EventReporter
import report.ResponseCallback
import app.upgrade.repository.UpgradeRepository
import app.executor.WeakMapRemovalTask
import scheduler.SchedulerThreadFactory
import settings.SettingsHelper
import subtitle.OutputOptions
import subtitle.SubtitleParser
import support.CueSubtitle
import support.PopupHolder
import app.theme.tws.ThemeStateListener
import touch.TouchOperationCallback
import touch.TouchOperationTask
import tuple.Triplet
import utils.BitmapUtils
import utils.SubtitleOutputs
import webvtt.CssStyle
import webvtt.CssStyleParser
import webvtt.CueInfo
import webvtt.CueParser
import webvtt.ParserUtil
import app.popup.DispatchingPopupWindow
import wrapper.CallbackWrapper
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger

// Branches of DispatchHolder for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// The name resolver of the bundled reflection library's metadata (isLocalClassName, buildPath, getString,
// splitQualifiedName: string and qualified-name tables no file passes in), the action-mode callback wrapper of
// the bundled app-compat delegate (destroyActionMode, prepareActionMode), the snapshot-state value remover of the
// bundled UI toolkit runtime (removeValue), constructor kind 29 and the lazy-layout constructor (kind 28).
// Written as extensions of DispatchHolder so the bodies stand unchanged.
object DispatchHolderUnused {
    /**
     * True when any entry on the parent chain had kind ordinal 2.
     */
    private fun DispatchHolder.isLocalClassName(index: Int): Boolean {
        return splitQualifiedName(index).getThird() as Boolean
    }

    /**
     * The first list is joined with "/" and the second with ".". For example, ["a", "b"] and ["C",
     * "D"] give "a/b/C.D". An empty first list gives "C.D" with no leading slash.
     */
    private fun DispatchHolder.buildPath(index: Int): String {
        val parts: Triplet = splitQualifiedName(index)
        val collection = parts.getFirst() as List<*>
        val filesListFragment: String = (parts.getSecond() as List<*>).joinToString(".")
        var fileName = filesListFragment
        if (!collection.isEmpty()) {
            fileName = collection.joinToString("/") + "/" + filesListFragment
        }
        return fileName
    }

    private fun DispatchHolder.getString(index: Int): String {
        return (primary as StringTable).getString(index)
    }

    /**
     * The wrapped callback is told the mode is destroyed before the delegate's state is torn down.
     */
    private fun DispatchHolder.destroyActionMode(mode: CompatActionMode) {
        val wrapper = this.primary as CallbackWrapper
        val wrappedMode = wrapper.wrap(mode)
        (wrapper.callback as ActionMode.Callback).onDestroyActionMode(wrappedMode)
        val delegate = this.secondary as s_2
        if (delegate.o != null) {
            delegate.f.getDecorView().removeCallbacks(delegate.p)
        }
        if (delegate.n != null) {
            val previousAnimator = delegate.q
            previousAnimator?.b()
            val animator = I_2.a(delegate.n)
            animator.a(0.0f)
            delegate.q = animator
            animator.d(androidx.appcompat.app.j_2(2, this))
        }
        delegate.m = null
        val weakMap = I_2.a
        x_2.c(delegate.t)
        delegate.y()
    }

    /**
     * Menu wrappers are cached by the original menu, so repeated prepare calls hand the callback
     * the same MenuWrapper.
     */
    private fun DispatchHolder.prepareActionMode(mode: CompatActionMode, menu: Menu): Boolean {
        val weakMap = I_2.a
        x_2.c((secondary as s_2).t)
        val wrapper = primary as CallbackWrapper
        val callback = wrapper.callback as ActionMode.Callback
        val wrappedMode = wrapper.wrap(mode)
        val weakHashMap = wrapper.menus as c0_2<Any, Any>
        var menu2 = weakHashMap.get(menu) as Menu?
        if (menu2 == null) {
            menu2 = MenuWrapper(wrapper.context as Context, menu as CompatMenu)
            weakHashMap.put(menu, menu2)
        }
        return callback.onPrepareActionMode(wrappedMode, menu2)
    }

    /**
     * Follows parent links until -1, adding each name at the front so the lists end up ordered
     * from root to leaf. The chain must end in -1, and an entry with a null kind throws.
     */
    private fun DispatchHolder.splitQualifiedName(index: Int): Triplet {
        val linkedList = LinkedList<String>()
        val linkedList2 = LinkedList<String>()
        var none = false
        var i = index
        while (i != -1) {
            val entry = (secondary as QualifiedNameTable).getQualifiedName(i)
            val strings = primary as StringTable
            val name = strings.getString(entry.getShortName())
            // Ordinals 0 and 2 go to the first list and ordinal 1 to the second. Ordinal 2 also
            // sets the third value, and other ordinals are skipped.
            when (entry.getKind()!!.ordinal) {
                0 -> linkedList2.addFirst(name)
                1 -> linkedList.addFirst(name)
                2 -> {
                    linkedList2.addFirst(name)
                    none = true
                }
            }
            i = entry.getParentQualifiedName()
        }

        return Triplet(linkedList2, linkedList, none)
    }

    private fun DispatchHolder.removeValue(key: h0_2) {
        val value = (secondary as androidx.collection.L_2<Any, Any>).g(key) ?: return
        if (value !is G_2<*>) {
            throw ClassCastException()
        }
        val values = value as T<*>
        if (values.b > 0) {
            throw ClassCastException()
        }
    }


    // Kind 29 of constructor(kind).
    private fun DispatchHolder.constructorKind29() {
        this.primary = androidx.collection.L_2<Any, Any>()
        this.secondary = androidx.collection.L_2<Any, Any>()
    }

    // constructor(layoutState), kind 28.
    private fun constructorLayoutState(layoutState: androidx.compose.foundation.lazy.layout.t_2) = DispatchHolder(28, false).apply {
        this.primary = layoutState
        val emptyMap = Q_2.a
        this.secondary = F_2<Any>()
    }
}
