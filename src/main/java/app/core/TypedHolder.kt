package app.core


import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView

import androidx.preference.LogJoiner

import app.action.ActionEntry
import app.animation6.EffectCallback
import app.barchart.ChartCallback
import bluetooth.rfcomm.RfcommThreadFactory
import app.cache.CacheStore
import androidx.room.migration.Migration
import app.rename.RenameDialog
import app.rename.RenameDialogCallback
import app.spancolor.ListItemBase
import temperature.ChartMode
import temperature.TemPresenter
import app.core.UpgradeListener
import logutil.TwsLogUtils
import com.torviria.widget.timepicker.VLunarDatePicker
import com.vivo.commonbase.temperature.SleepData
import com.vivo.ic.webkit.JsResult
import com.vivo.ic.webkit.PermissionRequest
import com.vivo.tws.deepx.ui.CustomizedSoundEffectActivity
import com.vivo.tws.settings.temperature.TemDetailActivity
import app.compat.AnimationCallback
import com.vivo.tws.ui.databinding.ActivityCustomizedSoundEffectBinding
import com.vivo.upgrade.library.data.AppUpgradeInfo

import appcontext.AppContextHolder
import quabetra.device.DeviceViewHolder

import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.Volatile

/**
 * Wraps one target object whose type depends on kind, and each interface method casts target to
 * the type it expects. A method is therefore meaningful only on a holder whose target has that
 * type; any other type makes the cast throw ClassCastException, while the nullable casts let a
 * null target pass as a no-op.
 */
class TypedHolder(
    val kind: Int,
    var target: Any?,
) : EffectCallback,
    com.torviria.widget.timepicker.OnWheelSettledListener, PermissionRequest, JsResult, RenameDialogCallback,
    AnimationCallback, ChartCallback {
    /**
     * Fills target through initialTarget, so the kind alone decides which object the holder starts
     * with.
     */
    constructor(kind: Int) : this(kind, initialTarget(kind))
    /**
     * Kind 12 holds Resources, which buildRoleFlagsLabel and joinNonEmpty need for their string
     * lookups.
     */
    constructor(b1: Resources) : this(12, b1)
    /**
     * The flag is ignored and target starts as null, so the caller must assign target before using
     * the holder.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    companion object {
        // Volatile lets the unlocked first check in getInstance see a fully constructed holder
        // that another thread published.
        @Volatile
        var instance: TypedHolder? = null

        // Kinds 1, 3, 4 and every unlisted kind get a main-looper Handler. Kind 5 gets a counter
        // starting at 1 that createExecutor reads, kind 8 gets four zeroed ints, and kind 15 gets
        // a CacheStore built with 21.
        private fun initialTarget(kind: Int): Any? {
            return when (kind) {
                1 -> Handler(Looper.getMainLooper())
                3 -> Handler(Looper.getMainLooper())
                4 -> Handler(Looper.getMainLooper())
                5 -> AtomicInteger(1)
                // The keys are appended out of order, and SparseArray falls back to a sorted put
                // when a key is smaller than the last one, so iteration order ends up 10, 27, 29.
                7 -> SparseArray<ActionEntry>().apply {
                    append(10, ActionEntry())
                    append(29, ActionEntry())
                    append(27, ActionEntry())
                }
                8 -> IntArray(4)
                15 -> CacheStore(21)
                else -> Handler(Looper.getMainLooper())
            }
        }

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from each creating one.
        fun getInstance(context: Context): TypedHolder {
            if (instance == null) {
                synchronized(TypedHolder::class.java) {
                    if (instance == null) {
                        // Only the application context is passed on, so the process-wide singleton
                        // never keeps an Activity reachable.
                        val applicationContext = context.applicationContext
                        instance = TypedHolder(0, false).apply {
                            target = AppUpgradeClient.getInstance(applicationContext.applicationContext)
                        }
                    }
                }
            }
            return instance as TypedHolder
        }

        // Kind 2 wraps a non-hierarchical CollectionInfo built from the given row count, column
        // count and selection mode.
        fun obtainCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int): TypedHolder {
            return TypedHolder(2, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode))
        }

        // Returns normally for an empty list; with at least one element it throws an exception
        // built from the iterator.
        @JvmStatic
        fun <E> throwIfNotEmpty(list: List<E>) {
            val iterator = list.iterator()
            if (iterator.hasNext()) {
                throw androidx.activity.StringConcatHelpers.k(iterator)
            }
        }
    }

    /**
     * Forwards to the wrapped JsResult, and a null target makes this a no-op, as with confirm.
     */
    override fun cancel() {
        val jsResult = target as android.webkit.JsResult?
        jsResult?.cancel()
    }

    override fun confirm() {
        val jsResult = target as android.webkit.JsResult?
        jsResult?.confirm()
    }

    /**
     * Forwards to the wrapped permission request; nothing happens when target is null.
     */
    override fun deny() {
        val request = target as com.vivo.v5.webkit.PermissionRequest?
        request?.deny()
    }

    /**
     * Needs a SleepData value and a TemDetailActivity target. It loads day-mode data around that
     * timestamp with true, where onStop passes false.
     */
    override fun onStart(value: Any) {
        val sleepData = value as SleepData
        val activity = target as TemDetailActivity
        val temPresenter = activity.presenter as TemPresenter
        temPresenter.loadMoreData(sleepData.timeStamp, ChartMode.DAY, true)
    }

    fun flush() {}

    /**
     * Applies the hint as the sound effect name, the same way onRename applies a typed name.
     */
    override fun onEmptyInput(dialog: RenameDialog, hint: String) {
        val activity = target as CustomizedSoundEffectActivity
        activity.soundEffect?.name = hint
        // The length is counted in UTF-8 bytes, not characters: "Ab" gives 2 and "é" also gives 2.
        activity.soundEffect?.nameLength =
            hint.toByteArray(StandardCharsets.UTF_8).size
        val binding = activity.binding as ActivityCustomizedSoundEffectBinding?
        binding?.vlc?.setSummary(hint)
        // Refreshes the apply button after the name changes, then closes the dialog.
        activity.updateApplyButton()
        dialog.dismiss()
    }

    /**
     * Returns an empty array instead of null when no request is wrapped.
     */
    override fun getResources(): Array<String> {
        val request = target as com.vivo.v5.webkit.PermissionRequest?
        if (request != null) {
            return request.resources
        }
        return arrayOf<String>()
    }

    override fun grant(ss: Array<String>) {
        val request = target as com.vivo.v5.webkit.PermissionRequest?
        request?.grant(ss)
    }

    override fun onRename(dialog: RenameDialog, name: String) {
        val activity = target as CustomizedSoundEffectActivity
        activity.soundEffect?.name = name
        activity.soundEffect?.nameLength =
            name.toByteArray(StandardCharsets.UTF_8).size
        val binding = activity.binding as ActivityCustomizedSoundEffectBinding?
        binding?.vlc?.setSummary(name)
        activity.updateApplyButton()
        dialog.dismiss()
    }

    override fun onStop(value: Any) {
        val sleepData = value as SleepData
        val activity = target as TemDetailActivity
        val temPresenter = activity.presenter as TemPresenter
        temPresenter.loadMoreData(sleepData.timeStamp, ChartMode.DAY, false)
    }

    override fun onEnd() {
        val callback = target as EffectCallback?
        callback?.onEnd()
    }

    fun start() {}

    /**
     * Target must be a HashMap from start version to a TreeMap keyed by end version. A second
     * migration with the same start and end replaces the first and logs a warning; adding 1→2
     * twice keeps the later one.
     */
    fun addMigrations(vararg migrations: Migration) {
        migrations.forEach { migration ->
            val startVersion = migration.startVersion
            val endVersion = migration.endVersion
            val migrationsByStart = target as HashMap<Int, TreeMap<Int, Migration>>

            var targetMap = migrationsByStart[startVersion]
            if (targetMap == null) {
                targetMap = TreeMap<Int, Migration>()
                migrationsByStart[startVersion] = targetMap
            }
            val existing = targetMap[endVersion]
            if (existing != null) {
                Log.w(
                    "ROOM",
                    "Overriding migration $existing with $migration"
                )
            }
            targetMap[endVersion] = migration
        }
    }

    /**
     * Builds the label from the capitalised language name joined with the role label. It falls
     * back to the track's own name only when both of those are empty, and returns "" when that
     * name is empty too.
     */
    fun buildTrackLabel(format: androidx.media3.common.TrackFormat): String {
        val language: String? = format.d
        val audioTrackName: String? = format.b
        var languageName = ""
        // An empty language or "und" leaves languageName empty.
        if (!TextUtils.isEmpty(language) && "und" != language) {
            val sdkInt = Build.VERSION.SDK_INT
            // Locale.forLanguageTag exists only from API 21, so older releases use the plain
            // constructor.
            val locale =
                (if (sdkInt >= 21) Locale.forLanguageTag(language) else Locale(language as String))
            // The display-category default exists from API 24, and it names the language in the
            // user's display language.
            val displayLocale =
                if (sdkInt >= 24) Locale.getDefault(Locale.Category.DISPLAY) else Locale.getDefault()

            languageName = locale.getDisplayName(displayLocale)

            if (!TextUtils.isEmpty(languageName)) {
                try {
                    // The offset marks the end of the first code point, so a surrogate pair is
                    // uppercased whole ("english" becomes "English"). If the offset is out of
                    // range, the exception is swallowed and the name stays unchanged.
                    val cap = languageName.offsetByCodePoints(0, 1)
                    languageName = languageName.substring(0, cap).uppercase(displayLocale) + languageName.substring(cap)
                } catch (ignored: IndexOutOfBoundsException) {}
            }
        }

        val languageAndRole = joinNonEmpty(languageName, buildRoleFlagsLabel(format))
        var buildTrackName = if (TextUtils.isEmpty(languageAndRole)) {
            if (TextUtils.isEmpty(audioTrackName)) ""
                else audioTrackName!!
        } else {
            languageAndRole
        }
        return buildTrackName
    }

    /**
     * Falls back to Uri.EMPTY when no request is wrapped.
     */
    override fun getOrigin(): Uri {
        val request = target as com.vivo.v5.webkit.PermissionRequest?
        return request?.origin ?: Uri.EMPTY
    }

    fun shutdown() {}

    /**
     * Tests the role bits 2, 4 and 8 and the mask 0x440 (either 0x40 or 0x400), each adding one
     * string resource through joinNonEmpty. For example, flags 6 yield the first two strings
     * joined; no matching bit yields "".
     */
    fun buildRoleFlagsLabel(format: androidx.media3.common.TrackFormat): String {
        val resources = target as Resources
        var roleFlags: Int = format.f
        var label = if (roleFlags and 2 != 0) {
            resources.getString(2131820959)
        } else {
            ""
        }
        if (roleFlags and 4 != 0) {
            label = joinNonEmpty(label, resources.getString(2131820962))
        }
        if (roleFlags and 8 != 0) {
            label = joinNonEmpty(label, resources.getString(2131820961))
        }
        if (roleFlags and 0x440 != 0) {
            return joinNonEmpty(label, resources.getString(2131820960))
        }
        return label
    }

    /**
     * Logs the call, then skips the check entirely while AppContextHolder reports disagreement;
     * otherwise it delegates with a fixed package name.
     */
    fun checkUpgrade3(listener: UpgradeListener) {
        TwsLogUtils.d(
            "AppUpgradeClientForSPS",
            "checkUpgrade() called with: packageName = [com.android.vivo.tws.weldezo], listener = [" + listener + "]"
        )
        if (AppContextHolder.isDisagreeRecommendation()) {
            TwsLogUtils.d(
                "AppUpgradeClientForSPS",
                "checkUpgrade: isDisAgreeRecommendation: true"
            )
        } else {
            val packageName = "com.android.vivo.tws.weldezo"
            val pkgName = packageName
            AppUpgradeClient.checkUpgrade4(pkgName, listener)
        }
    }

    /**
     * Text made only of one or more hyphens sets picker.p to true and calls VLunarDatePicker.b.
     * Any other text clears p and calls VLunarDatePicker.a with the index and 2.
     */
    override fun t(i: Int, text: String) {
        val picker = target as VLunarDatePicker
        if (text.matches(Regex(pattern = "[-]+"))) {
            picker.p = true
            VLunarDatePicker.b(picker)
        } else {
            picker.p = false
            VLunarDatePicker.a(picker, i, 2)
        }
    }

    /**
     * Only kind 22 holders format the wrapped upgrade info; every other kind uses the default
     * Object string.
     */
    override fun toString(): String {
        if (kind == 22) {
            val info = target as AppUpgradeInfo
            val sb = StringBuilder()
            sb.append("AppUpgradeInfo{").append("getNewVerName=").append(info.newVerName)
                .append("', getLevel='").append(info.level).append("', getApkSize='")
                .append(info.apkSize).append("', getUpdateContent='")
            sb.append(info.updateContent).append("'}")
            return sb.toString()
        }
        return super.toString()
    }

    /**
     * Each call takes the next counter value (1 on the first call for kind 5) for the thread
     * factory. Three core and three maximum threads with an unbounded queue mean extra tasks wait
     * in the queue rather than being rejected.
     */
    fun createExecutor(): ThreadPoolExecutor {
        val andIncrement = (target as AtomicInteger).getAndIncrement()
        return ThreadPoolExecutor(
            3,
            3,
            60L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue<Runnable>(),
            RfcommThreadFactory(
                andIncrement
            )
        )
    }

    /**
     * Requires view to be an ImageView, or the cast throws; it then restores the holder's device
     * icon to full opacity.
     */
    override fun onAnimationDone(view: View) {
        view as ImageView
        (target as DeviceViewHolder).deviceTypeIcon.setAlpha(1.0f)
    }

    /**
     * Folds left, skipping empty strings. The first non-empty string is taken as is, and each
     * later one is combined with the result so far through a format resource. ("", "A", "", "B")
     * gives that format of A and B, and no arguments give "".
     */
    fun joinNonEmpty(vararg ss: String): String {
        val str = ss.fold("") { acc: String, str: String ->
            if (str.isNotEmpty()) {
                if (TextUtils.isEmpty(acc)) {
                    str
                } else {
                    (target as Resources).getString(2131820955, acc, str)
                }
            } else {
                acc
            }
        }
        return str
    }
}
