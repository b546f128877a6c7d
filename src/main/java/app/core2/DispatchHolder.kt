package app.core2

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaCodec
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Toast
import androidx.compose.animation.core.g0_2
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
import utils.BitmapUtils
import utils.SubtitleOutputs
import webvtt.CssStyle
import webvtt.CssStyleParser
import webvtt.CueInfo
import webvtt.CueParser
import webvtt.ParserUtil
import app.popup.DispatchingPopupWindow
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicInteger

/**
 * One holder serves many roles. Kind selects what primary and secondary hold, and every method
 * casts them to the types its constructor stored, so a method called on a holder of another kind
 * throws at the first cast.
 */
class DispatchHolder : StateListener, ItemActionListener, ThemeStateListener, ResponseCallback,
    SubtitleParser, AnimationCallback, BitmapLoadListener, g0_2 {

    @JvmField
    val kind: Int

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    // The shared DbTwsEarConfig of the process-wide holder (kind 0); the same object as primary.
    @JvmField
    var earConfig: Any? = null

    constructor(kind: Int, primary: Any?, secondary: Any?, flag: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Argument order differs from the four-argument constructor: secondary comes first.
     */
    constructor(secondary: Any?, kind: Int, primary: Any?) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    constructor(holder: ViewEffectHolder) : this(3, false) {
        this.primary = holder
    }

    /**
     * Any kind not listed here, including 0 from getInstance, gets a fresh ear config and a
     * DispatchHandler on the main looper with code 11.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            4 -> {
                this.primary = CacheKey(4, false)
                this.secondary = null
            }

            5 -> {
                val pair = CountPair()
                pair.first = 0
                pair.second = 0
                this.primary = pair
            }

            6 -> {
                // For a fresh kind 6 holder, toString prints "ChunkSize{available=254,
                // default=254}".
                this.primary = AtomicInteger(254)
                this.secondary = AtomicInteger(254)
            }

            7 -> {
                // A two-thread scheduler whose thread factory is given this holder. Its tasks are
                // kept in secondary so finalize can deactivate them.
                this.primary = Executors.newScheduledThreadPool(2, SchedulerThreadFactory(this))
                this.secondary = ConcurrentHashMap<Any, Any>()
            }

            8 -> {
                this.primary = PriorityBlockingQueue<Any>()
                this.secondary = PriorityBlockingQueue<Any>()
            }

            16 -> {
                this.primary = ByteReader()
                this.secondary = CssStyleParser()
            }

            23 -> {
                this.primary = HashMap<Any, Any>()
            }

            else -> {
                this.primary = DbTwsEarConfig()
                this.earConfig = this.primary
                this.secondary = DispatchHandler(this, Looper.getMainLooper(), 11)
            }
        }
    }

    constructor(av: Any?) : this(15, false) {
        this.primary = av
        // Records the thread that built this holder.
        this.secondary = Thread.currentThread()
    }

    constructor(rAColumnInterceptor: D_2) : this(4, false) {
        this.primary = CacheKey(4, false)
        this.secondary = rAColumnInterceptor
    }

    constructor(binding: Context) : this(24, false) {
        this.secondary = binding
    }

    constructor(k1: Callback<*>, k2: Callback<*>) : this(27, false) {
        this.primary = k1
        this.secondary = k2
    }

    /**
     * The pattern starts with 0 encrypted and 0 skipped blocks.
     */
    constructor(cryptoInfo: MediaCodec.CryptoInfo) : this(25, false) {
        this.primary = cryptoInfo
        this.secondary = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    override fun onItemAction(position: Int, item: DropDownItem) {
        val popupWindow = (secondary as PopupHolder).popup as MenuPopupWindow
        var i: Int
        val dispatchingPopupWindow: DispatchingPopupWindow?
        if (!ArrayList(popupWindow.items).contains(item)) {
            dispatchingPopupWindow = popupWindow.listView
            i = position - 1
        } else {
            dispatchingPopupWindow = popupWindow.listView
            i = position
        }
        // Only a row that is currently shown is passed as the view. For example, i=7 with the
        // first visible row at 5 and childCount 4 gives child 2, while i=9 gives null.
        var childIndex = 0
        val childView: View? =
            if (dispatchingPopupWindow != null && (i - dispatchingPopupWindow.firstVisiblePosition)
                    .also { childIndex = it } >= 0 && childIndex < dispatchingPopupWindow.childCount
            ) dispatchingPopupWindow.getChildAt(childIndex)
            else null
        val onItemClickListener: AdapterView.OnItemClickListener = primary as AdapterView.OnItemClickListener
        onItemClickListener.onItemClick(dispatchingPopupWindow, childView, i, item.id)
    }

    /**
     * The toast uses the application context, so it is not tied to the dialog that is dismissed
     * right after.
     */
    override fun onReady() {
        val context = AppHolder.application.applicationContext
        Toast.makeText(
            context,
            context.getString(2131821718),
            Toast.LENGTH_LONG
        ).show()
        (primary as ConfirmDialog).dismiss()
    }

    /**
     * Does anything only for kind 7: each scheduled task is marked inactive, then the executor is
     * shut down. Iterating a ConcurrentHashMap while removing from it does not throw
     * ConcurrentModificationException.
     */
    fun finalize() {
        when (kind) {
            7 -> {
                val tasks = secondary as ConcurrentHashMap<Any, WeakMapRemovalTask>
                val iterator = tasks.values.iterator()
                while (iterator.hasNext()) {
                    val task = iterator.next()
                    task.active.set(false)
                    tasks.remove(task)
                }
                val scheduledExecutorService = this.primary as ScheduledExecutorService
                scheduledExecutorService.shutdown()
            }

            else -> {
            }
        }
    }

    /**
     * Reuses the ByteReader and CssStyleParser that the kind 16 constructor stored, so two calls
     * on one holder must not overlap.
     */
    override fun parseWebVtt(
        data: ByteArray,
        offset: Int,
        length: Int,
        outputOptions: OutputOptions,
        output: Consumer
    ) {
        val reader = primary as ByteReader
        // The limit is set to offset plus length before the position moves to offset, so only that
        // slice of data is read.
        reader.reset(offset + length, data)
        reader.setPosition(offset)
        val list = ArrayList<CssStyle>()
        try {
            ParserUtil.validateHeader(reader)
        } catch (e: ParserException) {
            throw IllegalArgumentException(e)
        }
        // The header ends at the first empty line. A null line at end of data also counts as
        // empty, so the loop cannot run past the input.
        while (!TextUtils.isEmpty(reader.readLine(TextCharsets.DEFAULT))) {
            // Skip the rest of the file header.
        }

        val mutableList = ArrayList<CueInfo>()

        // Each pass classifies the next block by its first line: 0 is end of data, 1 is a NOTE
        // comment, 2 is a STYLE block and 3 is a cue.
        while (true) {
            var buffer = 0
            var u = -1
            while (u == -1) {
                buffer = reader.position
                val header = reader.readLine(TextCharsets.DEFAULT)
                u = when {
                    header == null -> 0
                    header == "STYLE" -> 2
                    header.startsWith("NOTE") -> 1
                    else -> 3
                }
            }
            // Rewinds to the start of the classified line so each branch reads that line again.
            reader.setPosition(buffer)
            if (u == 0) {
                break
            }
            if (u == 1) {
                while (!TextUtils.isEmpty(reader.readLine(TextCharsets.DEFAULT))) {
                    // Skip the comment block.
                }
                continue
            }
            if (u == 2) {
                // STYLE blocks are accepted only before the first cue. A later one throws
                // IllegalArgumentException.
                require(mutableList.isEmpty()) { "A style block was found after the first cue." }
                reader.readLine(TextCharsets.DEFAULT)
                val cssParser = secondary as CssStyleParser
                val cssBuffer = cssParser.buffer
                val tokenBuilder = cssParser.builder
                tokenBuilder.setLength(0)
                val styleStart = reader.position
                while (!TextUtils.isEmpty(reader.readLine(TextCharsets.DEFAULT))) {
                    // Find the end of the style block.
                }
                val readerData = reader.data
                // The CSS buffer runs from just after the STYLE line to the blank line that ends
                // the block, so CSS parsing never reads into the cues.
                cssBuffer.reset(reader.position, readerData)
                cssBuffer.setPosition(styleStart)
                val styles = ArrayList<CssStyle>()
                while (true) {
                    CssStyleParser.skipWhitespaceAndComments(cssBuffer)
                    var selector: String?
                    if (cssBuffer.bytesLeft() >= 5 && "::cue" == cssBuffer.readString(5, TextCharsets.DEFAULT)) {
                        val tokenStart = cssBuffer.position
                        val token = CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)
                        if (token != null) {
                            // A bare "::cue {" gives the empty selector. The position is put back
                            // so the "{" is read again below.
                            if ("{" == token) {
                                cssBuffer.setPosition(tokenStart)
                                selector = ""
                            } else {
                                // For "::cue(c.yellow)" the scan stops just past ")", the
                                // decrement moves back onto it, and the selector becomes
                                // "c.yellow". The next token must then be ")" or the rule is
                                // rejected.
                                if ("(" == token) {
                                    var position = cssBuffer.position
                                    val limit = cssBuffer.limit
                                    var found = false
                                    while (position < limit && !found) {
                                        found = cssBuffer.data[position] == ')'.code.toByte()
                                        position++
                                    }
                                    position--
                                    selector = cssBuffer.readString(position - cssBuffer.position, TextCharsets.DEFAULT)
                                        .trim { it <= ' ' }
                                } else {
                                    selector = null
                                }
                                if (")" != CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)) {
                                    selector = null
                                }
                            }
                        } else {
                            selector = null
                        }
                    } else {
                        selector = null
                    }
                    // A missing selector or a missing "{" after it ends the style block.
                    if (selector == null || "{" != CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)) {
                        break
                    }
                    // A value of -1 marks a styling flag as not set by this rule.
                    val style = CssStyle()
                    style.targetId = ""
                    style.targetTag = ""
                    style.targetClasses = Collections.emptySet()
                    style.targetVoice = ""
                    style.fontFamily = null
                    style.hasFontColor = false
                    style.hasBackgroundColor = false
                    style.lineThrough = -1
                    style.underline = -1
                    style.bold = -1
                    style.italic = -1
                    style.fontSizeUnit = -1
                    style.rubyPosition = -1
                    style.combineUpright = false
                    if ("" != selector) {
                        // A "[...]" suffix is matched against voicePattern, and group 1 becomes
                        // the voice. The suffix is cut off even when it does not match.
                        val voiceStart = selector.indexOf('[')
                        if (voiceStart != -1) {
                            val matcher = CssStyleParser.voicePattern.matcher(selector.substring(voiceStart))
                            if (matcher.matches()) {
                                val voice = matcher.group(1)
                                style.targetVoice = voice
                            }
                            selector = selector.substring(0, voiceStart)
                        }
                        val sdkInt = Platform.sdkInt
                        // The first dot-separated part is the tag with an optional "#id", and the
                        // rest are classes. For example, "c#id.a.b" gives tag "c", id "id" and
                        // classes {a, b], while "#x" gives an empty tag and id "x".
                        val parts = selector.split(Regex("\\.")).toTypedArray()
                        val tag = parts[0]
                        var idStart = tag.indexOf('#')
                        if (idStart != -1) {
                            style.targetTag = tag.substring(0, idStart)
                            idStart++
                            style.targetId = tag.substring(idStart)
                        } else {
                            style.targetTag = tag
                        }
                        if (parts.size > 1) {
                            val partCount = parts.size
                            Checks.checkArgument(partCount <= parts.size)
                            val classes = Arrays.copyOfRange(parts, 1, partCount)
                            style.targetClasses = HashSet(Arrays.asList(*classes))
                        }
                    }
                    // Reads declarations until "}" closes the rule or the buffer runs out.
                    var done = false
                    var token: String? = null
                    while (!done) {
                        val declarationStart = cssBuffer.position
                        token = CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)
                        done = !(token != null && "}" != token)
                        if (!done) {
                            // Rewinds so the property name is read from the start of the
                            // declaration.
                            cssBuffer.setPosition(declarationStart)
                            CssStyleParser.skipWhitespaceAndComments(cssBuffer)
                            val property = CssStyleParser.parseIdentifier(cssBuffer, tokenBuilder)
                            if ("" != property && ":" == CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)) {
                                CssStyleParser.skipWhitespaceAndComments(cssBuffer)
                                val builder = StringBuilder()
                                var valueEnded = false
                                // Value tokens are joined until ";" or "}", and the terminator is
                                // put back to be read below. So "color: red ;" gives "red". If the
                                // buffer ends first, the value is null and the declaration is
                                // dropped.
                                while (true) {
                                    val value: String?
                                    if (!valueEnded) {
                                        val valueStart = cssBuffer.position
                                        val part = CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)
                                        if (part != null) {
                                            if ("}" != part && ";" != part) {
                                                builder.append(part)
                                                continue
                                            }
                                            cssBuffer.setPosition(valueStart)
                                            valueEnded = true
                                            continue
                                        }
                                        value = null
                                    } else {
                                        value = builder.toString()
                                    }
                                    if (value != null && "" != value) {
                                        val endStart = cssBuffer.position
                                        val end = CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)
                                        // The value must be followed by ";" or "}". A "}" is put
                                        // back so the outer loop sees it and closes the rule. Any
                                        // other token drops the declaration.
                                        if (";" != end) {
                                            if ("}" != end) {
                                                break
                                            }
                                            cssBuffer.setPosition(endStart)
                                        }
                                        // Properties not listed here are ignored, and so are
                                        // unrecognised values of listed ones. Those values leave
                                        // the -1 or false defaults.
                                        when (property) {
                                            "color" -> {
                                                style.fontColor = ColorParser.parseColor(value, true)
                                                style.hasFontColor = true
                                            }

                                            "background-color" -> {
                                                style.backgroundColor = ColorParser.parseColor(value, true)
                                                style.hasBackgroundColor = true
                                            }

                                            "ruby-position" -> {
                                                // Codes: 1 for "over" and 2 for "under".
                                                if ("over" == value) {
                                                    style.rubyPosition = 1
                                                } else if ("under" == value) {
                                                    style.rubyPosition = 2
                                                }
                                            }

                                            "text-combine-upright" -> {
                                                // True for "all" or for any value starting with
                                                // "digits".
                                                style.combineUpright = "all" == value || value.startsWith("digits")
                                            }

                                            "text-decoration" -> {
                                                if ("underline" == value) {
                                                    style.underline = 1
                                                }
                                            }

                                            "font-family" -> {
                                                style.fontFamily = com.bumptech.glide.e_2.a0(value)
                                            }

                                            "font-weight" -> {
                                                if ("bold" == value) {
                                                    style.bold = 1
                                                }
                                            }

                                            "font-style" -> {
                                                if ("italic" == value) {
                                                    style.italic = 1
                                                }
                                            }

                                            "font-size" -> {
                                                val matcher = CssStyleParser.fontSizePattern
                                                    .matcher(com.bumptech.glide.e_2.a0(value))
                                                // An invalid size only logs a warning and leaves
                                                // fontSize and its unit unset.
                                                if (!matcher.matches()) {
                                                    Checks.warn("WebvttCssParser", "Invalid font-size: '$value'.")
                                                } else {
                                                    // Unit codes: 1 for px, 2 for em and 3 for %. A
                                                    // match with any other unit throws.
                                                    when (matcher.group(2)) {
                                                        "%" -> style.fontSizeUnit = 3
                                                        "em" -> style.fontSizeUnit = 2
                                                        "px" -> style.fontSizeUnit = 1
                                                        else -> throw IllegalStateException()
                                                    }
                                                    style.fontSize = matcher.group(1).toFloat()
                                                }
                                            }
                                        }
                                    }
                                    break
                                }
                            }
                        }
                    }
                    // A rule cut off by the end of the buffer, with no closing "}", is not kept.
                    if ("}" == token) {
                        styles.add(style)
                    }
                }
                // Styles gathered here are passed to every cue parsed afterwards.
                list.addAll(styles)
                continue
            }
            if (u == 3) {
                val headerPattern = CueParser.cueHeaderPattern
                val charset = TextCharsets.DEFAULT
                val firstLine = reader.readLine(charset)
                val cue: CueInfo?
                if (firstLine == null) {
                    cue = null
                } else {
                    val cuePattern = CueParser.cueHeaderPattern
                    val matcher = cuePattern.matcher(firstLine)
                    if (matcher.matches()) {
                        cue = CueParser.parseCue(null, matcher, reader, list)
                    } else {
                        // The first line may be a cue identifier; the timing line follows it.
                        var parsed: CueInfo? = null
                        val secondLine = reader.readLine(charset)
                        if (secondLine != null) {
                            val timingMatcher = cuePattern.matcher(secondLine)
                            if (timingMatcher.matches()) {
                                parsed = CueParser.parseCue(firstLine.trim { it <= ' ' }, timingMatcher, reader, list)
                            }
                        }
                        cue = parsed
                    }
                }
                if (cue != null) {
                    mutableList.add(cue)
                }
            }
        }
        val subtitle = CueSubtitle().apply {
            // Copied into an unmodifiable list, so the subtitle is detached from the working list.
            this.cues = Collections.unmodifiableList(ArrayList(mutableList))
            // Cue y puts its start at index 2y and its end at 2y+1. For example, cues [1000, 2000]
            // and [500, 1500] give cueTimes [1000, 2000, 500, 1500] and sortedCueTimes [500, 1000,
            // 1500, 2000].
            this.cueTimes = LongArray(mutableList.size * 2)
            var y = 0
            while (y < mutableList.size) {
                val cueInfo = mutableList.get(y)
                val times = this.cueTimes as LongArray
                times[y * 2] = cueInfo.startTime
                times[y * 2 + 1] = cueInfo.endTime
                y++
            }
            val times = this.cueTimes as LongArray
            val sorted = Arrays.copyOf(times, times.size)
            this.sortedCueTimes = sorted
            Arrays.sort(sorted)
        }
        SubtitleOutputs.output(subtitle, outputOptions, output)
    }

    /**
     * Builds the snapshot once, on first call. Later changes to the primary map are not reflected.
     * Synchronization ensures only one snapshot is ever created.
     */
    @Synchronized
    fun getUnmodifiableMap(): Map<*, *> {
        if (secondary == null) {
            secondary = Collections.unmodifiableMap(HashMap(primary as HashMap<Any?, Any?>))
        }
        return secondary as Map<*, *>
    }

    fun lookupKey(key: CacheKey): Any? {
        return secondary as D_2?
    }

    /**
     * The listener is optional. It gets the view held in secondary before the dialog is dismissed.
     */
    override fun onState(i1: Int) {
        val dialog = primary as ConfirmDialog
        val tWSConfirmDialog2 = dialog.listener
        tWSConfirmDialog2?.onButtonClick(secondary as View)
        dialog.dismiss()
    }

    /**
     * Fills one shared mutable CacheKey in place, so overlapping calls on the same holder can see
     * each other's fields.
     */
    fun lookup(first: Any?, second: Any?): Any? {
        val key = primary as CacheKey
        key.first = first
        key.second = second
        val result = this.lookupKey(key)
        return result
    }

    override fun onBitmapBeanLoaded(bean: BitmapBean) {
        Logger.info("_UpgradeActivity", "onSettingsBitmapLoadFailed")
        applyBitmap(bean)
        (secondary as UpgradeActivity).showBitmap(primary as ImageView, bean)
    }

    /**
     * Falls back to the bundled "setting_connect" bitmap when the bean has none. If that load
     * fails, the error is only logged and settingsBitmap stays null.
     */
    fun applyBitmap(bean: BitmapBean) {
        val activity = this.secondary as UpgradeActivity
        activity.settingsBitmap = bean.bitmap
        if (activity.settingsBitmap == null) {
            try {
                activity.settingsBitmap = BitmapUtils.loadBitmap("setting_connect", activity.bitmapSource)
            } catch (e: Exception) {
                Logger.error("_UpgradeActivity", "loadBitmaps exception", e)
            }
        }
    }

    override fun onResponse(str: String) {
        when (kind) {
            12 -> {
                try {
                    Logger.debug("SettingActivity", "getEarbudInfo:$str")
                    // The connected device is recorded only when the parsed status reports info.
                    // Parse failures are logged and ignored.
                    if (Gson().fromJson(str, EarbudStatus::class.java).getInfoFromEarBud()) {
                        Logger.debug("SettingActivity", "getEarbudInfo: connected device == $str")
                        (secondary as SettingActivity).connectedDevice = primary as BluetoothDevice?
                    }
                } catch (e: Exception) {
                    Logger.debug("SettingActivity", "onResponse failed :$e")
                }
                return
            }

            13 -> {
                val controller = secondary as DoubleClickLeftEarController
                E_2.l("Send find TWSNeo command success :", str, "DoubleClickLeftEarController")
                val str2 = try {
                    // Only a response of "true", in any letter case, goes on. Every other response
                    // returns without touching the preference.
                    if (!java.lang.Boolean.parseBoolean(str)) {
                        return
                    }
                    val callback = controller.callback as TouchOperationCallback?
                    if (callback != null) {
                        val fragment = callback.fragment
                        // The UI task is posted only while the fragment is still attached to an
                        // activity.
                        if (fragment.activity == null) {
                            Logger.info("TouchOperationNewFragment", "getActivity is null")
                        } else {
                            fragment.activity!!.runOnUiThread(TouchOperationTask(fragment, 0))
                        }
                    }
                    EventReporter.report(
                        EventReporter.buildParams(
                            "settings_feature",
                            "update_settings",
                            controller.device.address,
                            ""
                        ), null
                    )
                    this.primary as String
                } catch (e: Exception) {
                    Logger.warn("DoubleClickLeftEarController", "onPreferenceChange onResponse Exception ", e)
                    return
                }
                // The reported command swaps values "5" and "6".
                val str3 = if (str2 == "5") {
                    "6"
                } else {
                    if (str2 == "6") "5" else str2
                }
                try {
                    SettingsHelper.updateValue(controller.preference, str3)
                } catch (e: Exception) {
                    Logger.warn("DoubleClickLeftEarController", "onPreferenceChange onResponse Exception ", e)
                }
                return
            }

            else -> {
                // A null parse result is ignored. A parse failure is logged and does not reach the
                // listener.
                try {
                    val earInfo = Gson().fromJson(str, SimpleEarInfo::class.java)
                    if (earInfo != null) {
                        val repository = secondary as UpgradeRepository
                        repository.earInfo = earInfo
                        SettingsHelper.dispatchEarInfo(earInfo, primary as String?, repository.listener)
                    }
                } catch (e: Exception) {
                    Logger.error("UpgradeRepository", "parse SimpleEarInfo failed", e)
                }
                return
            }
        }
    }

    /**
     * Only kind 6 has a readable form, which shows its two counters.
     */
    override fun toString(): String {
        return if (this.kind == 6) {
            "ChunkSize{available=$primary, default=$secondary}"
        } else super.toString()
    }

    override fun onBitmapBeanUpdated(bean: BitmapBean) {
        Logger.info("_UpgradeActivity", "onSettingsBitmapLoaded")
        applyBitmap(bean)
        (secondary as UpgradeActivity).showBitmap(primary as ImageView, bean)
    }

    /**
     * The background view is cleared on every call. Only when highlighting is off does
     * highlightView get the drawable in primary back.
     */
    override fun setHighlighted(v: Boolean) {
        val popupWindow = secondary as VListPopupWindow
        popupWindow.highlighted = v
        if (popupWindow.findBackgroundView() != null) {
            popupWindow.findBackgroundView()!!.setBackground(null)
        }
        if (!popupWindow.highlighted) {
            val view = popupWindow.highlightView
            if (view != null) {
                view.background = primary as Drawable?
            }
        }
    }

    override fun onAnimationDone(view: View) {
        when (kind) {
            17 -> {
                val imageView = primary as ImageView
                // 8 is View.GONE. Kind 17 hides the image, then stops its animation.
                imageView.visibility = 8
                val drawable = imageView.getDrawable()
                if (drawable is AnimatedVectorDrawable) {
                    drawable.unregisterAnimationCallback((secondary as HideAnimation).animationCallback)
                    drawable.stop()
                }
            }

            else -> {
                val callback = (secondary as ShowAnimation).animationCallback
                val imageView = primary as ImageView
                // 0 is View.VISIBLE. Unregistering first keeps the callback from being registered
                // twice when the animation restarts.
                imageView.visibility = 0
                val drawable = imageView.getDrawable()
                if (drawable is AnimatedVectorDrawable) {
                    drawable.unregisterAnimationCallback(callback)
                    drawable.registerAnimationCallback(callback)
                    drawable.start()
                }
            }
        }
    }

    companion object {
        @Volatile
        @JvmField
        var instance: DispatchHolder? = null

        @JvmStatic
        fun getInstance(): DispatchHolder {
            if (instance == null) {
                synchronized(DispatchHolder::class.java) {
                    if (instance == null) {
                        instance = DispatchHolder(0)
                    }
                }
            }
            return instance!!
        }
    }
}
