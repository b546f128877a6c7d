/*
 * One class serves as several unrelated callbacks, with two untyped fields whose meaning depends
 * on which constructor built the instance and which method is called. Each method casts primary
 * and secondary to the types it expects, so calling a method on an instance built for another role
 * throws a ClassCastException. Kind 3 instances back a synchronized key list with a bucket map,
 * and other kinds back a map of command entries. Instances built with two or three arguments serve
 * the scroll-blur, task-completion and upgrade-check callbacks.
 */
package app.bluetooth.profile

import android.content.Context
import android.os.Handler
import android.support.v4.media.session.EarbudHelpers
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.preference.LogJoiner

import app.core.TypedHolder
import app.core.UpgradeListener
import app.events.SettingsCommand
import app.caltavo.DispatchRunnable
import app.menu.MultiTaskRunnable
import app.scroll.ScrollListener
import app.tws.DataHolder
import app.tws.DownloadServiceHelper
import app.util4.ThreadChecker
import app.webview.TaggedHolder
import app.callback3.TaskCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.upgrade.library.data.AppUpgradeInfo
import theme.ui.CustomThemeListFragment
import logutil.TwsLogUtils
import pool.Pair2
import blur.RecyclerBlurHelper
import scrollblur.ScrollBlurUtils
import app.bluetooth5.ConnectionState

class MultiHandler : TaskCallback<Any?>, UpgradeListener, ScrollListener {
    val primary: Any
    val secondary: Any

    // Stores the two arguments in reverse order.
    constructor(primary: Any, secondary: Any) {
        this.primary = secondary
        this.secondary = primary
    }

    /**
     * Keeps the arguments in the order given, unlike the two-argument constructor.
     */
    constructor(primary: Any, callback: Any, flag: Boolean) {
        this.primary = primary
        this.secondary = callback
    }

    // Kind 3 sets up the key list and bucket map; any other kind sets up the entry map.
    constructor(kind: Int) {
        when (kind) {
            3 -> {
                this.primary = ArrayList<Any>()
                this.secondary = HashMap<Any, Any>()
            }
            else -> {
                this.primary = Any()
                this.secondary = androidx.collection.ArrayMap<Any, Any>(0)
            }
        }
    }

    /**
     * A command not yet in the map gets a new Pair2 of two empty lists, which is stored, so later
     * calls with an equal command return the same pair. Unlike getOrCreateBucket it is not
     * synchronized, and it works only on instances built with a kind other than 3.
     */
    fun getOrCreateEntry(command: SettingsCommand): Pair2 {
        return (secondary as androidx.collection.ArrayMap<Any, Any>).get(command) as Pair2?
            ?: Pair2(ArrayList<Any>(), ArrayList<Any>()).also {
                (secondary as androidx.collection.ArrayMap<Any, Any>).put(command, it)
            }
    }

    /**
     * Locks this instance so that the key list and the map change together. Keys keep
     * first-insertion order without duplicates: calls with "a", "b", "a" leave keys as [a, b] and
     * return the same bucket for both "a" calls.
     */
    @Synchronized
    fun getOrCreateBucket(key: String): MutableList<Any> {
        val keys = primary as ArrayList<Any>
        val map = secondary as HashMap<String, MutableList<Any>>
        if (!keys.contains(key)) {
            keys.add(key)
        }
        var bucket = map[key]
        if (bucket == null) {
            bucket = ArrayList()
            map[key] = bucket
        }
        return bucket
    }

    override fun OnFlingOverScrollEnd() { }
    override fun OnFlingOverScrollStart() { }

    override fun OnScrollChange(
        scrollView: View,
        left: Int,
        top: Int,
        oldLeft: Int,
        oldTop: Int
    ) {
        val fragment = secondary as CustomThemeListFragment
        // The activity is null when the fragment is detached, so the is-check below skips the blur
        // update.
        val activity = fragment.activity
        if (activity is TwsBaseActivity) {
            val helper = primary as RecyclerBlurHelper
            val binding = fragment.binding
            helper.onScroll(binding?.rvTheme, activity.vTabLayout, fragment)
        }
    }

    override fun OnTransContent(input: Float) {
        val helper = primary as RecyclerBlurHelper
        val fragment = secondary as CustomThemeListFragment
        val activity = fragment.activity
        // A null binding or layout, or a non-TwsBaseActivity host, means no content translation is
        // applied.
        val layout = fragment.binding?.nestedlayout
        if (activity is TwsBaseActivity && layout != null) {
            ScrollBlurUtils.applyTransContent(input, layout.childBottomPadding, helper.topRatio, helper.bottomRatio, activity)
        }
    }

    override fun OnUserInterruptScroll() { }

    override fun onComplete(task: Any?) {
        val addr = primary as String
        // TextUtils.equals treats two nulls as equal. Only a matching address marks the manager
        // DISCONNECTED, and the task argument is ignored.
        if (TextUtils.equals(addr, EarbudHelpers.C())) {
            (secondary as EarbudConnectionManager).setConnectionState(ConnectionState.DISCONNECTED)
        }
    }

    override fun onError(error: Any?) {
        var s = error as Void?
    }

    override fun onProgress(progress: Any?) { }

    override fun onResult(code: Int, response: TypedHolder?) {
        var version: String
        var level: Int
        if (response != null) {
            val info = response.target as AppUpgradeInfo
            version = info.getNewVerName()
            level = info.getLevel()
        } else {
            // A null response gives level -1, so it always takes the logging branch below.
            version = "latest version"
            level = -1
        }
        // Level 5 only logs and skips the download, whatever the code is.
        if (level == 5) {
            TwsLogUtils.logDebug("AutoCheckUpgradeListener", "onCheckUpgrade return level is manual checkout")
        } else {
            LogJoiner.n(
                StringBuilder("onCheckUpgrade code: ").append(code).append(", upgrade info: ").append(version)
                    .append(" level="), level, "AutoCheckUpgradeListener"
            )
            // For codes 0, 7 and 8, the current time is stored under key_apk_timestamp in the
            // holder's map before the download starts with the same code. Any other code is only
            // logged.
            if (code == 0 || code == 7 || code == 8) {
                ((secondary as DataHolder).primary as HashMap<String, Any>).put("key_apk_timestamp", System.currentTimeMillis())
                DownloadServiceHelper.startDownloadApk(primary as Context, code)
            }
        }
    }
}
