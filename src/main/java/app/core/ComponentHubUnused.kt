/*
 * Holds one kind number and two untyped slots, primary and secondary, which the constructor-style
 * functions fill; the other functions take kind, primary and secondary as parameters and cast them
 * to the types the matching constructor stored. The code covers a timestamp search over a program
 * stream, reading a program table that registers one reader per pid, setting up emoji editing on
 * an EditText, applying emoji spans, setting a view or toolbar background, and a video load
 * callback. The cast functions need the slots filled first: findPesPosition expects the
 * TimestampAdjuster and ParsableByteArray that constructorTimestampAdjuster stores, and
 * readPesPackets expects the TsExtractor and ParsableBitArray that constructorTsExtractor stores.
 */
package app.core

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.Surface
import android.view.View
import android.view.autofill.AutofillId
import android.view.contentcapture.ContentCaptureSession
import android.widget.EditText
import android.widget.ImageView
import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.core.AnimationState
import androidx.preference.LogJoiner
import com.android.vivo.tws.caltavo.vipc.vipchelper.ResponseCallback
import com.google.gson.Gson
import com.torviria.widget.toolbar.VToolbar
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.ui.base.widget.TwsBaseActivity
import com.vivo.upgrade.library.VivoUpgradeClient
import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.SingleEvent
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import vivo.restrictedusage.RestrictedUsageLogUtils
import vivo.util.VLog
import animcallback.ViewAnimationCallback
import app.earbud.control.DoubleClickController
import app.earbud3.EarUtils
import app.caltavo.model.TwsCaltaVoModel
import app.home.presenter.EarInfoReporter
import app.home.presenter.HomePresenter
import app.jovi.RomVersionUtils
import app.media.ui.LoadCallback
import app.media.ui.TextureMediaPlayerView
import app.media.ui.VideoDataSource
import app.touch.DelayedTask
import app.mirozo.GeneralEventReceiver
import app.trace.V5CoreHelper
import app.ui.widget.OverScrollController
import appcontext.AppContextHolder
import behavior.OffsetHelper
import bitstream.ParsableBitArray
import blur.BlurHost
import bluetooth.rfcomm.WorkerTask
import callbacks.CallbackAdapter
import app.compat.AnimationUtils2
import commonutil.BackgroundStateListener
import commonutil.ErrorLogger
import datasource.ConfigCallback
import datasource.SessionStore
import datasource.SessionStoreFactory
import devicescan.DeviceScanConnection
import quabetra.device.ConnectedStateAction
import quabetra.device.DeviceListAdapter
import quabetra.device.DeviceViewHolder
import quabetra.device.QuabeTraAdapter
import emoji.EmojiMetadata
import emoji.EmojiProcessCallback
import emoji.EmojiSpan
import emoji.EmojiSpannable
import emojiwidget.TextWatcherAdapter
import emojiwidget.TextWatcherRegistry
import extractor.ExtractorInput
import extractor.ExtractorOutput
import extractor.TimestampSearchResult
import extractor.TimestampSeeker
import home.HomeFragment
import logutil.TwsLogUtils
import scrollblur.OverScrollListener
import scrollblur.ScrollBlurUtils
import state.StateHolder
import timing.HandlerUtil
import timing.ParsableByteArray
import timing.TimestampAdjuster
import tsextractor.BaseWindowAnimTarget
import tsextractor.PsPacketUtil
import tsextractor.PsScrReader
import tsextractor.SectionPayloadReader
import tsextractor.TsExtractor
import tsreader.ContentHolder
import util.idgen.IdGenerator
import vipc.helper.ResponseCallback2
import vipc.helper.VipcHelper2

// Branches of ComponentHub for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// Kind 20 (the program-stream timestamp seeker of the bundled media extractor: constructor, findPesPosition, resetBuffer)
// and kind 21 (the transport-stream PAT reader: constructor, onTrackSelected, readPesPackets); kind 9 and the emoji span
// callback (emoji2-style processor internals). The receiver fields are passed in.
object ComponentHubUnused {
    /**
     * Shared by every constructor-style function; each call overwrites all three slots, so a later
     * constructor replaces what an earlier one stored.
     */
    private var kind: Int = 0
    private var primary: Any? = null
    private var secondary: Any? = null
    /**
     * The 4-byte bit array is the scratch buffer that readPesPackets copies each 4-byte program
     * entry into before reading its bit fields.
     */
    private fun constructorTsExtractor(c: TsExtractor) {
        kind = 21
        secondary = c
        primary = ParsableBitArray(4, ByteArray(4))
    }

    /**
     * The byte array starts empty; findPesPosition resizes it for each search window, and
     * resetBuffer empties it again.
     */
    private fun constructorTimestampAdjuster(b: TimestampAdjuster) {
        kind = 20
        primary = b
        secondary = ParsableByteArray()
    }

    /**
     * The result code depends on where the target falls: -1 with the first adjusted timestamp and
     * the window start if that timestamp is already past the target, 0 with a byte position on a
     * hit, -2 with the last timestamp and the end of its pack if every timestamp is at or below
     * the target, and NOT_FOUND if no timestamp was read.
     */
    private fun findPesPosition(kind: Int, primary: Any?, secondary: Any?, input: ExtractorInput, targetTimestamp: Long): TimestampSearchResult {
        val position = input.position
        // The window is at most 20000 bytes, so the toInt cannot overflow; for example, with
        // position 95000 and length 100000 it covers 5000 bytes.
        val bytesToSearch = minOf(20000L, input.length - position).toInt()
        val bparsableByteArray = secondary as ParsableByteArray
        bparsableByteArray.reset(bytesToSearch)
        // peekFully copies the bytes without consuming them, so every position in the result is
        // position plus an offset into this buffer.
        input.peekFully(bparsableByteArray.data, 0, bytesToSearch)
        var lastEndPosition = -1
        var lastPackPosition = -1
        // This value serves as the no-timestamp marker; it is the value compared against
        // readScrValue's result and the value returned in the result fields when none applies.
        var timestamp = -9223372036854775807L
        while (bparsableByteArray.bytesLeft() >= 4) {
            val data = bparsableByteArray.data
            val pos = bparsableByteArray.position
            // Without the start code, the scan moves on by a single byte, so a code at any byte
            // alignment is still found.
            if (PsPacketUtil.peekIntAtPosition(pos, data) != 442) {
                bparsableByteArray.skipBytes(1)
            } else {
                bparsableByteArray.skipBytes(4)
                val scrValue = PsScrReader.readScrValue(bparsableByteArray)
                if (scrValue != -9223372036854775807L) {
                    // The raw value is mapped onto the adjuster's timeline before any comparison
                    // with the target.
                    val adjustTsTimestamp = (primary as TimestampAdjuster).adjustToNearestWrap(scrValue)
                    // The first timestamp past the target either has no earlier candidate (code
                    // -1) or sends the caller back to the last pack whose timestamp was at or
                    // below the target.
                    if (adjustTsTimestamp > targetTimestamp) {
                        if (timestamp == -9223372036854775807L) {
                            return TimestampSearchResult(-1, adjustTsTimestamp, position)
                        }
                        return TimestampSearchResult(0, -9223372036854775807L, position + lastPackPosition)
                    }
                    // A timestamp less than 100000 below the target counts as a hit; for example,
                    // with target 500000 and timestamp 420000, 520000 exceeds the target, so the
                    // current buffer position is returned.
                    if (100000L + adjustTsTimestamp > targetTimestamp) {
                        return TimestampSearchResult(0, -9223372036854775807L, position + bparsableByteArray.position)
                    }
                    lastPackPosition = bparsableByteArray.position
                    timestamp = adjustTsTimestamp
                }
                // Each truncated case below jumps to this limit, which leaves fewer than 4 bytes
                // and ends the outer scan.
                val limit = bparsableByteArray.limit
                // Skips the rest of the pack header, the system header and any following non-pack packets.
                run packHeader@{
                    // The ten bytes are nine skipped plus one whose low three bits give 0 to 7
                    // stuffing bytes; for example, a byte of 250 gives 250 and 7, which is 2.
                    if (bparsableByteArray.bytesLeft() < 10) {
                        bparsableByteArray.setPosition(limit)
                    } else {
                        bparsableByteArray.skipBytes(9)
                        val stuffingLength = bparsableByteArray.readUnsignedByte() and 7
                        if (bparsableByteArray.bytesLeft() < stuffingLength) {
                            bparsableByteArray.setPosition(limit)
                        } else {
                            bparsableByteArray.skipBytes(stuffingLength)
                            if (bparsableByteArray.bytesLeft() < 4) {
                                bparsableByteArray.setPosition(limit)
                            } else {
                                val data2 = bparsableByteArray.data
                                val pos2 = bparsableByteArray.position
                                // The block with code 443 is optional; its two-byte length is
                                // skipped, and if the window is too short, the scan ends.
                                if (PsPacketUtil.peekIntAtPosition(pos2, data2) == 443) {
                                    bparsableByteArray.skipBytes(4)
                                    val headerLength = bparsableByteArray.readUnsignedShort()
                                    if (bparsableByteArray.bytesLeft() < headerLength) {
                                        bparsableByteArray.setPosition(limit)
                                        return@packHeader
                                    }
                                    bparsableByteArray.skipBytes(headerLength)
                                }
                                // Codes 442 and 441 and any value whose upper 24 bits are not 1
                                // end this loop; otherwise, for example, 480 ushr 8 is 1, so that
                                // packet's two-byte length is read and skipped, clamped to the
                                // limit.
                                while (bparsableByteArray.bytesLeft() >= 4) {
                                    val data3 = bparsableByteArray.data
                                    val pos3 = bparsableByteArray.position
                                    val startCode = PsPacketUtil.peekIntAtPosition(pos3, data3)
                                    if (startCode == 442 || startCode == 441 || startCode ushr 8 != 1) break
                                    bparsableByteArray.skipBytes(4)
                                    if (bparsableByteArray.bytesLeft() < 2) {
                                        bparsableByteArray.setPosition(limit)
                                        break
                                    }
                                    val packetLength = bparsableByteArray.readUnsignedShort()
                                    bparsableByteArray.setPosition(
                                        minOf(bparsableByteArray.limit, bparsableByteArray.position + packetLength)
                                    )
                                }
                            }
                        }
                    }
                }
                // This is recorded after every pack, including packs without a usable timestamp,
                // so code -2 reports where scanning stopped.
                lastEndPosition = bparsableByteArray.position
            }
        }
        return if (timestamp != -9223372036854775807L) {
            TimestampSearchResult(-2, timestamp, position + lastEndPosition)
        } else TimestampSearchResult.NOT_FOUND
    }

    private fun onTrackSelected(kind: Int, primary: Any?, secondary: Any?, timestampAdjuster: TimestampAdjuster, extractorOutput: ExtractorOutput, idGenerator: IdGenerator) {
    }

    /**
     * A table is read only if its first byte is 0 and the top bit of the second is set; after 6
     * more skipped bytes, each remaining 4 bytes form one entry, so 13 bytes left give 3 entries
     * and leave the last byte unread.
     */
    private fun readPesPackets(kind: Int, primary: Any?, secondary: Any?, input: ParsableByteArray) {
        val tsExtractor = secondary as TsExtractor
        val sparseArray2 = tsExtractor.payloadReaders
        val bharr = primary as ParsableBitArray
        if (input.readUnsignedByte() != 0 || (input.readUnsignedByte() and 0x80) == 0) {
            return
        }
        input.skipBytes(6)

        val programCount = input.bytesLeft() / 4

        for (index in 0 until programCount) {
            input.readBytes(bharr.data, 0, 4)
            bharr.setPosition(0)

            // Each entry holds a 16-bit program number, 3 skipped bits and a 13-bit pid; entries
            // with program number 0 skip the pid bits and register nothing.
            val programNumber = bharr.readBits(16)
            bharr.skipBits(3)
            if (programNumber == 0) {
                bharr.skipBits(13)
            } else {
                val pid = bharr.readBits(13)
                // Only a pid with no reader yet gets a new reader and raises remainingPmtCount, so
                // a repeated pid is counted once.
                if (sparseArray2.get(pid) == null) {
                    sparseArray2.put(pid, BaseWindowAnimTarget(ContentHolder(tsExtractor, pid)))
                    tsExtractor.remainingPmtCount++
                }
            }
        }
        // Whatever the entries held, pid 0 has no reader after the table is read.
        sparseArray2.remove(0)
    }

    /**
     * Points the search buffer at the shared empty array, so it holds no bytes from the previous
     * window.
     */
    private fun resetBuffer(kind: Int, primary: Any?, secondary: Any?) {
        val selectorVar = secondary as ParsableByteArray
        val emptyBytes = HandlerUtil.EMPTY_BYTE_ARRAY
        selectorVar.resetData(emptyBytes.size, emptyBytes)
    }

    // Kind 9 (the emoji text-watcher set-up of an EditText) and the emoji span callback (getResult, applySpan), which no file builds.
    private fun constructorEditText(b: EditText) {
        // The same adapter is both kept in secondary and registered as the text listener.
        kind = 9
        primary = b
        val adapter = TextWatcherAdapter(b)
        secondary = adapter
        b.addTextChangedListener(adapter)
        // Double-checked under the lock so only one registry is created; a failed class lookup is
        // caught, so the registry is still published and used as the editable factory.
        if (TextWatcherRegistry.instance == null) {
            synchronized(TextWatcherRegistry.lock) {
                if (TextWatcherRegistry.instance == null) {
                    val instance = TextWatcherRegistry()
                    try {
                        // Passing false loads the class without running its static initialisers.
                        TextWatcherRegistry.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            TextWatcherRegistry::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // the watcher class is optional
                    }
                    TextWatcherRegistry.instance = instance
                }
            }
        }
        b.setEditableFactory(TextWatcherRegistry.instance)
    }

    /**
     * Returns null until applySpan has created the spannable.
     */
    private fun getResult(primary: Any?): Any? {
        return primary as EmojiSpannable?
    }

    /**
     * When the metadata flag with value 4 is set, no span is applied, yet the call still returns
     * true; every path returns true.
     */
    private fun applySpan(primary: Any?, charSequence: CharSequence, i2: Int, i3: Int, metadata: EmojiMetadata): Boolean {
        if ((metadata.flags and 4) > 0) {
            return true
        }
        // The null check uses the parameter while the new spannable goes to the field, so reusing
        // it on later calls depends on the caller passing the stored value back in; Spannable
        // input is wrapped as it is, and other text is copied into a SpannableString.
        var spannable = primary
        if (spannable == null) {
            spannable = EmojiSpannable(
                if (charSequence is Spannable) charSequence
                else SpannableString(charSequence)
            )
            this.primary = spannable
        }
        (spannable as EmojiSpannable).setSpan(
            EmojiSpan(metadata),
            i2,
            i3,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return true
    }

    private fun constructorBlurHost(k: BlurHost, b: Drawable, c: View) {
        val kind = 2
        val primary = b
        val secondary = c
    }

    // No file builds a ComponentHub(BlurHost, Drawable, View) (kind 2), and BackgroundStateListener
    // exists nowhere, so nothing can call this.
    private fun setBackgroundState(kind: Int, primary: Any?, secondary: Any?, d: Boolean) {
        // Kind 2 draws its background only when d is false, using a mutated copy from the constant
        // state so that clearing GradientDrawable padding does not touch other drawables sharing
        // that state; the view's padding is cleared in both cases.
        if (kind == 2) {
            val c = secondary as View
            var b = primary as Drawable
            if (!d) {
                if (b.constantState != null) {
                    b = b.constantState!!.newDrawable().mutate()
                }
                if (b is GradientDrawable) {
                    b.setPadding(0, 0, 0, 0)
                }
                c.background = b
            }
            c.setPadding(0, 0, 0, 0)
            return
        }
        // Any other kind expects a VToolbar in secondary; d is stored on it and read back to
        // choose between the given drawable and a transparent ColorDrawable(0) with the title
        // divider alpha from blurParams.
        val c = secondary as VToolbar
        c.d0 = d
        val b = primary as Drawable
        c.A("setBackground", b)
        if (!c.d0) {
            com.torviria.core.utils.WidgetViewUtils.D(b, VToolbar.m(c))
            VToolbar.n(c, b)
        } else {
            VToolbar.n(c, ColorDrawable(0))
            c.setTitleDividerAlpha(c.blurParams.j)
        }
    }
    // The (Context, Int) constructor's kind 25 and createSessionStore (the data-source factory role of
    // datasource.SessionStoreFactory): no file builds ComponentHub(context, 25), and datasource.ConfigCallback,
    // SessionStore, SessionStoreFactory and behavior.OffsetHelper's DataSourceFactory exist nowhere.
    private fun constructorContext25(b: android.content.Context) {
            val kind = 25
            run {
                val primary = b.applicationContext
                val secondary = OffsetHelper()
            }
    }

    private fun createSessionStore(primary: Any?, secondary: Any?): SessionStore {
        return ConfigCallback(
            primary as Context,
            (secondary as OffsetHelper).create()
        )
    }

    // The Int constructor's kind 29: no file builds ComponentHub(29), and state.StateHolder exists nowhere.
    private fun constructorInt29() {
                val primary = StateHolder(0)
                val secondary = StateHolder(0)
    }

    // The LoadCallback role (onLoaded, onError): no file hands a ComponentHub to VideoDataSource.load, and
    // TextureMediaPlayerView now loads through MediaFileLoader and keeps its player and surface private.
    private fun onLoaded(primary: Any?, secondary: Any?) {
        // Stops with a log if there is no player. The Surface is built from the surfaceTexture
        // once and reused on later loads, then given to the player and V5CoreHelper before
        // prepareAsync starts preparation without blocking.
        TwsLogUtils.logDebug("TextureMediaPlayerView", "onVideoLoaded() called")
        val tmp = secondary as TextureMediaPlayerView
        if (tmp.mediaPlayer == null) {
            TwsLogUtils.logDebug("TextureMediaPlayerView", "onVideoLoaded() mMediaPlayer is null")
            return
        }
        tmp.mediaPlayer!!.setDataSource(primary as VideoDataSource)
        if (tmp.surface == null) {
            tmp.surface = Surface(tmp.surfaceTexture)
        }
        tmp.mediaPlayer!!.setSurface(tmp.surface)
        V5CoreHelper.setSurface(tmp.surface!!)
        tmp.mediaPlayer!!.prepareAsync()
        TwsLogUtils.logDebug("TextureMediaPlayerView", "prepareAsync")
    }

    /**
     * Load failures are only logged with their throwable; the player is left untouched.
     */
    private fun onError(e: Exception) {
        TwsLogUtils.logWarningWithThrowable("TextureMediaPlayerView", "onLoadError", e)
    }
}
