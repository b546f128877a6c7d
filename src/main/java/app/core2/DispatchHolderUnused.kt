/*
 * Gives DispatchHolder several roles as private extension functions, each reading the holder's
 * primary and secondary slots as the types that role needs: resolving names from a string table
 * and a qualified-name table, forwarding action-mode callbacks through a callback wrapper and a
 * screen delegate, parsing WebVTT text with its CSS style blocks into a CueSubtitle, dispatching
 * popup item clicks, and filling the slots for kinds 4, 16, 28 and 29. Because every role casts
 * the slots, a holder must be filled to match the role it is used for; constructorKind16, for
 * example, stores the ByteReader and CssStyleParser that parseWebVtt casts back out.
 * splitQualifiedName is the shared step behind isLocalClassName and buildPath. lookup and
 * lookupKey share the CacheKey kept in primary.
 */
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
import androidx.appcompat.app.ScreenDelegate
import androidx.collection.F_2
import androidx.collection.G_2
import androidx.collection.Q_2
import androidx.collection.T
import androidx.collection.PlainArrayMap
import androidx.compose.animation.core.g0_2
import androidx.compose.runtime.h0_2
import androidx.core.view.ViewCompatHelper
import androidx.core.view.x_2
import androidx.preference.LogJoiner
import app.compat.AnimationCallback
import animation.HideAnimation
import animation.ShowAnimation
import application.AppHolder
import bitmap.BitmapBean
import bitmap.BitmapLoadListener
import cache.CacheKey
import charsets.TextCharsets
import com.airbnb.lottie.TintColorFilter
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
// Also the menu item-action and highlight roles (onItemAction, setHighlighted: nothing installs a DispatchHolder
// as a menu listener), the cache-key lookup (lookupKey, lookup: nothing calls them) and constructor kind 4.
// Written as extensions of DispatchHolder so the bodies stand unchanged.
object DispatchHolderUnused {
    /**
     * The flag is the third value of splitQualifiedName, so it is true when any entry on the
     * parent chain from this index has kind ordinal 2.
     */
    private fun DispatchHolder.isLocalClassName(index: Int): Boolean {
        return splitQualifiedName(index).getThird() as Boolean
    }

    /**
     * Joins the first list with "/" and the second with ".", then puts a "/" between them; first
     * list [a, b] with second [Outer, Inner] gives "a/b/Outer.Inner", and an empty first list
     * gives just "Outer.Inner".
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

    /**
     * Reads the string table kept in primary directly by index, with no qualified-name lookup.
     */
    private fun DispatchHolder.getString(index: Int): String {
        return (primary as StringTable).getString(index)
    }

    /**
     * The wrapped framework callback is told of the destroy before any delegate state changes, and
     * it receives the wrapper's version of the mode, not the raw one.
     */
    private fun DispatchHolder.destroyActionMode(mode: CompatActionMode) {
        val wrapper = this.primary as CallbackWrapper
        val wrappedMode = wrapper.wrap(mode)
        (wrapper.callback as ActionMode.Callback).onDestroyActionMode(wrappedMode)
        val delegate = this.secondary as ScreenDelegate
        // A pending callback p is removed from the decor view only when o is set.
        if (delegate.o != null) {
            delegate.f.getDecorView().removeCallbacks(delegate.p)
        }
        if (delegate.n != null) {
            // Any earlier animator held in q has b() called before q is replaced, so q only ever
            // holds the newest animator.
            val previousAnimator = delegate.q
            previousAnimator?.b()
            val animator = ViewCompatHelper.a(delegate.n)
            animator.a(0.0f)
            delegate.q = animator
            animator.d(androidx.appcompat.app.j_2(2, this))
        }
        // m is cleared only after the callback and the animator setup have run.
        delegate.m = null
        val weakMap = ViewCompatHelper.a
        x_2.c(delegate.t)
        delegate.y()
    }

    /**
     * The framework callback gets wrapped objects only: the mode through wrapper.wrap and the menu
     * through a MenuWrapper cached per raw menu; its return value is passed back unchanged.
     */
    private fun DispatchHolder.prepareActionMode(mode: CompatActionMode, menu: Menu): Boolean {
        val weakMap = ViewCompatHelper.a
        x_2.c((secondary as ScreenDelegate).t)
        val wrapper = primary as CallbackWrapper
        val callback = wrapper.callback as ActionMode.Callback
        val wrappedMode = wrapper.wrap(mode)
        val weakHashMap = wrapper.menus as PlainArrayMap<Any, Any>
        // The cache is keyed by the raw menu, so a repeated prepare for the same menu reuses the
        // same MenuWrapper; on a miss a new one is built from the wrapper's context and stored
        // before use.
        var menu2 = weakHashMap.get(menu) as Menu?
        if (menu2 == null) {
            menu2 = MenuWrapper(wrapper.context as Context, menu as CompatMenu)
            weakHashMap.put(menu, menu2)
        }
        return callback.onPrepareActionMode(wrappedMode, menu2)
    }

    /**
     * Walks from the given index up the parent links until a parent of -1, adding each short name
     * at the front of its list so both lists end up outermost first. Example: entry 5 (ordinal 0,
     * "Inner") with parent 3 (ordinal 0, "Outer") with parent 1 (ordinal 1, "pkg") with parent -1
     * gives [pkg], [Outer, Inner], false. The chain must reach -1 or the loop does not stop.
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
            // Ordinal 1 goes to the first list and ordinals 0 and 2 to the second. Ordinal 2 also
            // sets the third value, and other ordinals are skipped.
            when (entry.getKind()!!.ordinal) {
                0 -> linkedList2.addFirst(name)
                1 -> linkedList.addFirst(name)
                2 -> {
                    linkedList2.addFirst(name)
                    none = true
                }
            }
            // Moves to the parent entry; -1 ends the walk.
            i = entry.getParentQualifiedName()
        }

        return Triplet(linkedList, linkedList2, none)
    }

    /**
     * Looks the key up with g in the L_2 map kept in secondary; a null result returns at once.
     */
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
        // Both slots get fresh L_2 maps; secondary is the map that removeValue reads.
        this.primary = androidx.collection.L_2<Any, Any>()
        this.secondary = androidx.collection.L_2<Any, Any>()
    }

    // constructor(layoutState), kind 28.
    private fun constructorLayoutState(layoutState: androidx.compose.foundation.lazy.layout.t_2) = DispatchHolder(28, false).apply {
        // The layout state goes in primary and a fresh F_2 in secondary.
        this.primary = layoutState
        val emptyMap = Q_2.a
        this.secondary = F_2<Any>()
    }

    // Kind 16 of constructor(kind): the WebVTT parser's buffers.
    private fun DispatchHolder.constructorKind16() {
        // These are the reader and CSS parser that parseWebVtt casts primary and secondary to; a
        // holder filled any other way fails those casts with ClassCastException.
        this.primary = ByteReader()
        this.secondary = CssStyleParser()
    }

    /**
     * Reads one WebVTT document from a slice of the array: checks the header, skips the header
     * lines, then classifies each block by its first line as end of data, NOTE, STYLE or cue.
     * STYLE rules are gathered into a list that every later cue parse receives, and the cues found
     * are turned into a CueSubtitle passed to SubtitleOutputs.
     */
    private fun DispatchHolder.parseWebVtt(
        data: ByteArray,
        offset: Int,
        length: Int,
        outputOptions: OutputOptions,
        output: Consumer
    ) {
        val reader = primary as ByteReader
        // The reader is bounded to offset + length and starts at offset, so for offset 10 and
        // length 100 it covers bytes 10 to 109 of the array.
        reader.reset(offset + length, data)
        reader.setPosition(offset)
        val list = ArrayList<CssStyle>()
        try {
            // A bad header is rethrown as the unchecked IllegalArgumentException.
            ParserUtil.validateHeader(reader)
        } catch (e: ParserException) {
            throw IllegalArgumentException(e)
        }
        // Header lines end at the first empty line; a null from readLine also ends the loop, since
        // TextUtils.isEmpty treats null as empty.
        while (!TextUtils.isEmpty(reader.readLine(TextCharsets.DEFAULT))) {
            // Skip the rest of the file header.
        }

        val mutableList = ArrayList<CueInfo>()

        // Each pass handles one block; only running out of data (code 0) leaves the loop.
        while (true) {
            var buffer = 0
            var u = -1
            // Codes: 0 for end of data, 1 for a NOTE line, 2 for exactly "STYLE", 3 for anything
            // else. A code is always set on the first read, so this inner loop runs once per
            // block.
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
            // Rewinds to the start of the block's first line so each branch reads that line
            // itself: the NOTE skip consumes it, the STYLE branch reads it explicitly and the cue
            // branch may take it as an identifier.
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
                // Styles are only allowed before the first cue; a STYLE block after any cue throws
                // IllegalArgumentException.
                require(mutableList.isEmpty()) { "A style block was found after the first cue." }
                // Consumes the "STYLE" line itself.
                reader.readLine(TextCharsets.DEFAULT)
                val cssParser = secondary as CssStyleParser
                val cssBuffer = cssParser.buffer
                val tokenBuilder = cssParser.builder
                // The token builder is shared by all CSS token reads, so it is cleared before this
                // block is parsed.
                tokenBuilder.setLength(0)
                // The style text runs from here to the next empty line; the CSS buffer is then
                // pointed at exactly those bytes of the same array, so rule parsing cannot run
                // into the following block.
                val styleStart = reader.position
                while (!TextUtils.isEmpty(reader.readLine(TextCharsets.DEFAULT))) {
                    // Find the end of the style block.
                }
                val readerData = reader.data
                cssBuffer.reset(reader.position, readerData)
                cssBuffer.setPosition(styleStart)
                val styles = ArrayList<CssStyle>()
                // Each pass parses one rule of the form "::cue(selector) { declarations }".
                while (true) {
                    CssStyleParser.skipWhitespaceAndComments(cssBuffer)
                    var selector: String?
                    if (cssBuffer.bytesLeft() >= 5 && "::cue" == cssBuffer.readString(5, TextCharsets.DEFAULT)) {
                        val tokenStart = cssBuffer.position
                        val token = CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)
                        if (token != null) {
                            // The brace is pushed back so the common "{" check below reads it
                            // again.
                            if ("{" == token) {
                                cssBuffer.setPosition(tokenStart)
                                selector = ""
                            } else {
                                if ("(" == token) {
                                    // Scans forward to just past the first ')' and steps back onto
                                    // it, so the string read covers the text between the brackets,
                                    // which is then trimmed.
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
                                // The token after the bracketed text must be ")", otherwise the
                                // selector is discarded.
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
                    // A rule with no usable selector or no opening brace ends the whole block, so
                    // any later rules in it are dropped.
                    if (selector == null || "{" != CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)) {
                        break
                    }
                    // Every field starts from its default; -1 marks the text flags and unit as not
                    // set and empty targets mean no restriction.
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
                    // The empty selector leaves all targets blank, so the rule is not limited to
                    // any tag, id, class or voice.
                    if ("" != selector) {
                        // The part from '[' onward is matched against voicePattern and its first
                        // group becomes the voice; the selector is cut at '[' whether or not the
                        // pattern matches.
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
                        // The first dot-separated part is the tag with an optional "#id"; the rest
                        // are classes. Example: "c#title.big.red" gives tag "c", id "title" and
                        // classes {big, red}.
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
                    // Each pass peeks one token; the loop ends on null or "}", and that token is
                    // kept for the check after the loop.
                    var done = false
                    var token: String? = null
                    while (!done) {
                        val declarationStart = cssBuffer.position
                        token = CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)
                        done = !(token != null && "}" != token)
                        if (!done) {
                            // The peeked token is pushed back so the declaration is read from its
                            // start.
                            cssBuffer.setPosition(declarationStart)
                            CssStyleParser.skipWhitespaceAndComments(cssBuffer)
                            val property = CssStyleParser.parseIdentifier(cssBuffer, tokenBuilder)
                            // Only a non-empty property followed by ":" starts a value; any other
                            // input is skipped and the next pass peeks again.
                            if ("" != property && ":" == CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)) {
                                CssStyleParser.skipWhitespaceAndComments(cssBuffer)
                                val builder = StringBuilder()
                                var valueEnded = false
                                // Tokens are appended to the value until ";" or "}"; that
                                // terminator is pushed back and the next pass takes the built
                                // text, while a null token ends the value as null. Example:
                                // "color: red;" gives the value "red".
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
                                        // After the value, ";" is consumed and "}" is pushed back
                                        // so the declaration loop sees it and ends the rule; any
                                        // other token abandons this declaration.
                                        val endStart = cssBuffer.position
                                        val end = CssStyleParser.parseNextToken(cssBuffer, tokenBuilder)
                                        if (";" != end) {
                                            if ("}" != end) {
                                                break
                                            }
                                            cssBuffer.setPosition(endStart)
                                        }
                                        // Properties not listed here are ignored. ruby-position
                                        // sets 1 for "over" and 2 for "under"; font-size takes its
                                        // number from group 1 and its unit from group 2, with "%"
                                        // 3, "em" 2 and "px" 1.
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
                                                if ("over" == value) {
                                                    style.rubyPosition = 1
                                                } else if ("under" == value) {
                                                    style.rubyPosition = 2
                                                }
                                            }

                                            "text-combine-upright" -> {
                                                // Set for "all" or any value starting with "digits";
                                                // any other value sets it false.
                                                style.combineUpright = "all" == value || value.startsWith("digits")
                                            }

                                            "text-decoration" -> {
                                                if ("underline" == value) {
                                                    style.underline = 1
                                                }
                                            }

                                            "font-family" -> {
                                                style.fontFamily = com.bumptech.glide.FontCallbackAndHelpers.a0(value)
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
                                                    .matcher(com.bumptech.glide.FontCallbackAndHelpers.a0(value))
                                                if (!matcher.matches()) {
                                                    Checks.warn("WebvttCssParser", "Invalid font-size: '$value'.")
                                                } else {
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
                    // A rule is kept only when its declarations ended on "}"; one cut off by the
                    // end of the buffer is dropped.
                    if ("}" == token) {
                        styles.add(style)
                    }
                }
                // The styles join the list passed to every later cue parse.
                list.addAll(styles)
                continue
            }
            if (u == 3) {
                // A block whose first line matches the timing pattern has no identifier; otherwise
                // the first line is taken as the identifier and the second must be the timing
                // line. If neither matches, both lines are used up and no cue is added.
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
        // The cue list is an unmodifiable copy, so later changes to the working list do not reach
        // it.
        val subtitle = CueSubtitle().apply {
            this.cues = Collections.unmodifiableList(ArrayList(mutableList))
            // Times are stored in cue order, start at 2y and end at 2y + 1; cues (1000, 2000) and
            // (1500, 2500) give [1000, 2000, 1500, 2500], and the sorted copy is [1000, 1500,
            // 2000, 2500].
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
        // The finished subtitle is handed on with the given options and consumer.
        SubtitleOutputs.output(subtitle, outputOptions, output)
    }

    /**
     * Constructor kind 4 (no file builds DispatchHolder(4)): a fresh shared cache key and no source.
     */
    private fun DispatchHolder.constructorKind4() {
        // Only kind 4 sets the slots; every other kind leaves primary and secondary as they were.
        when (kind) {
            4 -> {
                this.primary = CacheKey(4, false)
                this.secondary = null
            }

            else -> {
            }
        }
    }

    /**
     * Turns a drop-down item action into an item click on the primary listener, passing the list
     * view, the visible child row if any, the adjusted position and the item's id.
     */
    private fun DispatchHolder.onItemAction(position: Int, item: DropDownItem) {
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
        var childIndex = 0
        // The child is looked up relative to the first visible row: position 5 with first visible
        // 3 and 4 children gives child 2, while first visible 6 gives -1 and a null view.
        val childView: View? =
            if (dispatchingPopupWindow != null && (i - dispatchingPopupWindow.firstVisiblePosition)
                    .also { childIndex = it } >= 0 && childIndex < dispatchingPopupWindow.childCount
            ) dispatchingPopupWindow.getChildAt(childIndex)
            else null
        val onItemClickListener: AdapterView.OnItemClickListener = primary as AdapterView.OnItemClickListener
        onItemClickListener.onItemClick(dispatchingPopupWindow, childView, i, item.id)
    }

    private fun DispatchHolder.lookupKey(key: CacheKey): Any? {
        return secondary as TintColorFilter?
    }

    /**
     * The CacheKey in primary is reused for every lookup, so its fields hold the last pair asked
     * for.
     */
    private fun DispatchHolder.lookup(first: Any?, second: Any?): Any? {
        val key = primary as CacheKey
        key.first = first
        key.second = second
        val result = this.lookupKey(key)
        return result
    }

    /**
     * Stores the flag and clears the background of the background view when there is one.
     */
    private fun DispatchHolder.setHighlighted(v: Boolean) {
        val popupWindow = secondary as VListPopupWindow
        popupWindow.highlighted = v
        if (popupWindow.findBackgroundView() != null) {
            popupWindow.findBackgroundView()!!.setBackground(null)
        }
        // When not highlighted, the highlight view gets back the drawable kept in primary.
        if (!popupWindow.highlighted) {
            val view = popupWindow.highlightView
            if (view != null) {
                view.background = primary as Drawable?
            }
        }
    }
}
