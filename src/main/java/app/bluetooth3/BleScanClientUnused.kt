/*
 * Extension functions on BleScanClient that read and write its first, secondary, third and fourth
 * slots, and two holder classes that fill such slots. They cover several jobs. One adds ViewPager2
 * page accessibility actions. Others collect argument lists per method and parameter signature
 * into a shared map. A group forwards media load events from one child of a composite source,
 * mapping the window index, period id and media times into the child's terms. One computes a decay
 * velocity for each vector component. Each media event handler first calls updateEventDispatchers,
 * which may replace the dispatchers in secondary and third, and only then reads secondary. Kind4
 * parses bitmap subtitle sections and keeps palette, bitmap data and placement in its
 * BitmapCueBuilder until an end section turns them into one cue.
 */
package app.bluetooth3

import accessibility.PageAction
import aie.PrivacySwitchMonitor
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.Base64
import androidx.collection.PlainArrayMap
import androidx.compose.animation.core.n_2
import androidx.compose.animation.core.MediaLoadDetails
import androidx.compose.material.ripple.DeviceConnectionCache
import androidx.compose.ui.autofill.e_2
import androidx.compose.ui.input.pointer.PairHolder
import androidx.compose.ui.node.GaiaClient
import androidx.core.view.ViewCompatHelper
import androidx.preference.LogJoiner
import androidx.viewpager2.widget.ViewPager2
import bind.ServiceBinder
import norlario.NorlaRioFactory
import app.tws.core.NorlaRioStub
import btservice.BtCallbackService
import btservice.BtCallbackServiceProxy
import callback.CallbackDispatcher
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils
import com.vivo.aiengine.find.device.sdk.SdkInfo
import com.vivo.seckeysdk.platform.utils.SecurityKeyProxy.EncryptType
import com.vivo.seckeysdk.platform.utils.SecurityKeyProxy.OperateType
import com.vivo.seckeysdk.platform.utils.VivoSecurityKeyResult
import command.PageCommand
import connection.CallbackServiceConnection
import decay.FlingCalculator
import delegate.Lazies
import drm.DrmEventListener
import drm.session.EventDispatcher
import fling.SplineCalculator
import format.LogFormat
import iot.IotServiceConnection
import java.io.IOException
import java.lang.reflect.Method
import java.security.Key
import java.security.PublicKey
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.Inflater
import kotlin.reflect.jvm.internal.impl.load.kotlin.q_2
import listener.MonitorCallback
import logging.LogUtil
import media.ByteReader
import media.MediaUtil
import media.ResultConsumer
import model.InputModel
import model.OutputModel
import monitor.PackageChangeReceiver
import monitor.PackageHandlerCallback
import names.ClassIdentifier
import observer.SwitchObserver
import pgs.BitmapCueBuilder
import thirdapp.PackageMonitor
import pool.ObjectPool
import publication.PublicationManager
import source.CompositeSource
import source.LoadInfo
import source.MediaEventListener
import source.PeriodId
import sources.SourceElementInfo
import spec.DecaySpec
import state.RunState
import storage.MmkvStore
import subscription.PublicationObserver
import subtitle.CueParser
import subtitle.ParseOptions
import subtitle.TimedCues
import text.SubtitleCue
import thread.Handlers
import tws.PrivacySwitchListener
import tws.ScanStateCallback
import tws.TwsSelfBleScanManager
import util.ReflectUtils
import visitor.ArgumentVisitor
import vivo.util.VLog

// Branches of BleScanClient for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// The ViewPager2 page accessibility actions (updateAccessibilityActions), the bundled reflection library's
// parameter-annotation visitor (commitPendingList, visitParameter), the media source event forwarder of a
// composite media source (onDownstreamFormatChanged, onLoadCanceled/Completed/Error/Started, updateEventDispatchers,
// adjustLoadData) and the decay animation velocity (getVelocityFromNanos): no file calls them or builds a client
// for them. Written as extensions of BleScanClient so the bodies stand unchanged.
object BleScanClientUnused {
    /**
     * Before anything is added, the same f and e calls run for each of the four page action ids;
     * with no adapter, an item count of 0 or r false, the method ends after them.
     */
    private fun BleScanClient.updateAccessibilityActions() {
        val backwardCommand = secondary as CallbackDispatcher
        val forwardCommand = first as PageCommand
        val viewPager = fourth as ViewPager2
        var backwardAction = android.R.id.accessibilityActionPageLeft
        ViewCompatHelper.f(android.R.id.accessibilityActionPageLeft, viewPager)
        var rtl = 0
        ViewCompatHelper.e(0, viewPager)
        ViewCompatHelper.f(android.R.id.accessibilityActionPageRight, viewPager)
        ViewCompatHelper.e(0, viewPager)
        ViewCompatHelper.f(android.R.id.accessibilityActionPageUp, viewPager)
        ViewCompatHelper.e(0, viewPager)
        ViewCompatHelper.f(android.R.id.accessibilityActionPageDown, viewPager)
        ViewCompatHelper.e(0, viewPager)
        val adapter = viewPager.adapter
        if (adapter != null) {
            val itemCount = adapter.c()
            if (itemCount != 0 && viewPager.r) {
                // Orientation 0 uses left and right, and when g.O() returns 1 the two are swapped,
                // so forward becomes page left and backward page right.
                if (viewPager.orientation == 0) {
                    if (viewPager.g.O() == 1) {
                        rtl = 1
                    }
                    val forwardAction = if (rtl != 0) android.R.id.accessibilityActionPageLeft
                    else android.R.id.accessibilityActionPageRight
                    if (rtl != 0) {
                        backwardAction = android.R.id.accessibilityActionPageRight
                    }
                    // Forward is offered only while d is below the last index and backward only
                    // while d is above 0, so with 3 items and d at 2 only backward is attached.
                    if (viewPager.d < itemCount - 1) {
                        ViewCompatHelper.g(viewPager, PageAction(forwardAction, null), null, forwardCommand)
                    }
                    if (viewPager.d > 0) {
                        ViewCompatHelper.g(viewPager, PageAction(backwardAction, null), null, backwardCommand)
                        return
                    }
                } else {
                    // Any other orientation uses page down for forward and page up for backward,
                    // with the same bounds on d.
                    if (viewPager.d < itemCount - 1) {
                        ViewCompatHelper.g(viewPager, PageAction(android.R.id.accessibilityActionPageDown, null), null, forwardCommand)
                    }
                    if (viewPager.d > 0) {
                        ViewCompatHelper.g(viewPager, PageAction(android.R.id.accessibilityActionPageUp, null), null, backwardCommand)
                    }
                }
            }
        }
    }

    /**
     * An empty list is not stored, so a signature that collected nothing leaves no key in the map.
     */
    private fun BleScanClient.commitPendingList() {
        val pending = first as ArrayList<*>
        if (!pending.isEmpty()) {
            ((third as PairHolder).c as HashMap<Any?, Any?>).put(secondary as q_2, pending)
        }
    }

    /**
     * Each parameter gets its own key, the signature's a followed by "@" and the index, so index 2
     * of signature text S is stored under "S@2".
     */
    private fun BleScanClient.visitParameter(index: Int, classId: ClassIdentifier?, source: SourceElementInfo?): ArgumentVisitor {
        val signature = secondary as q_2
        val parameterSignature = q_2(signature.a + "@" + index)
        val owner = fourth as PairHolder
        val signatures = owner.c as HashMap<Any?, Any?>
        // The list is created and stored on the first visit of a key and reused after that, so
        // arguments from repeated visits of one parameter gather in the one list the returned
        // visitor is given.
        var list = signatures.get(parameterSignature) as MutableList<Any?>?
        if (list == null) {
            list = ArrayList()
            signatures.put(parameterSignature, list)
        }
        return kotlin.reflect.jvm.internal.impl.load.kotlin.c_2.a(
            owner.b as kotlin.reflect.jvm.internal.impl.load.kotlin.c_2,
            classId, source, list
        )
    }

    /**
     * Like the other load handlers here, this forwards only when updateEventDispatchers maps the
     * period, and it reads secondary after that call because the call may have replaced it.
     */
    private fun BleScanClient.onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: PeriodId?, loadData: MediaLoadDetails) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (secondary as EventDispatcher).downstreamFormatChanged(adjustLoadData(loadData, mediaPeriodId))
        }
    }

    /**
     * The result vector is built from initialValue on the first call and then reused, so each call
     * overwrites the same object that earlier calls returned.
     */
    private fun BleScanClient.getVelocityFromNanos(playTimeNanos: Long, initialValue: n_2, initialVelocity: n_2): n_2 {
        if (third == null) {
            third = initialValue.c()
        }
        val velocityVector = third as n_2
        val size = velocityVector.b()
        for (i in 0 until size) {
            val vector = third as n_2
            val spec = first as DecaySpec
            val velocity = initialVelocity.a(i)
            // Nanoseconds become milliseconds by dividing by 1,000,000, so 250,000,000 ns is 250
            // ms; the spline is read at playTime / duration, or at 1 when duration is 0.
            val playTimeMillis = playTimeNanos / 1000000L
            val flingInfo = (spec.calculator as FlingCalculator).flingInfo(velocity)
            val duration = flingInfo.duration
            val coefficient = SplineCalculator.flingPosition(
                if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f
            ).velocityCoefficient
            // The velocity per second keeps the initial velocity's sign: with coefficient 0.5,
            // distance 500 and duration 250 ms it is 0.5 * 500 / 250 * 1000 = 1000, negated when
            // initialVelocity is negative.
            vector.e(i, Math.signum(flingInfo.initialVelocity) * coefficient * flingInfo.distance / duration * 1000.0f)
        }
        return third as n_2
    }

    private fun BleScanClient.onLoadCanceled(windowIndex: Int, mediaPeriodId: PeriodId?, loadInfo: LoadInfo?, loadData: MediaLoadDetails) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (secondary as EventDispatcher).loadCanceled(loadInfo, adjustLoadData(loadData, mediaPeriodId))
        }
    }

    private fun BleScanClient.onLoadCompleted(windowIndex: Int, mediaPeriodId: PeriodId?, loadInfo: LoadInfo?, loadData: MediaLoadDetails) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (secondary as EventDispatcher).loadCompleted(loadInfo, adjustLoadData(loadData, mediaPeriodId))
        }
    }

    private fun BleScanClient.onLoadError(
        windowIndex: Int,
        mediaPeriodId: PeriodId?,
        loadInfo: LoadInfo?,
        loadData: MediaLoadDetails,
        error: IOException?,
        wasCanceled: Boolean,
    ) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (secondary as EventDispatcher).loadError(loadInfo, adjustLoadData(loadData, mediaPeriodId), error, wasCanceled)
        }
    }

    /**
     * Returns false, and the caller drops the event, when a non-null period id has no child
     * counterpart; a null period id stays null and still passes.
     */
    private fun BleScanClient.updateEventDispatchers(windowIndex: Int, mediaPeriodId: PeriodId?): Boolean {
        val id = first
        val source = fourth as CompositeSource
        val childPeriodId: PeriodId?
        if (mediaPeriodId != null) {
            childPeriodId = source.getChildPeriodId(id, mediaPeriodId)
            if (childPeriodId == null) {
                return false
            }
        } else {
            childPeriodId = null
        }
        // The dispatchers are rebuilt from the composite source's own listeners only when the
        // child window index or period id differs from what they carry, so a run of events for one
        // child reuses them.
        val childWindowIndex = source.getChildWindowIndex(windowIndex, id)
        val mediaDispatcher = secondary as EventDispatcher
        if (mediaDispatcher.windowIndex != childWindowIndex || !MediaUtil.areEqual(mediaDispatcher.mediaPeriodId, childPeriodId)) {
            val sourceDispatcher = source.mediaEventDispatcher
            secondary = EventDispatcher(sourceDispatcher.listeners, childWindowIndex, childPeriodId)
        }
        val drmDispatcher = third as EventDispatcher
        if (drmDispatcher.windowIndex != childWindowIndex || !MediaUtil.areEqual(drmDispatcher.mediaPeriodId, childPeriodId)) {
            val sourceDrmDispatcher = source.drmEventDispatcher
            third = EventDispatcher(sourceDrmDispatcher.listeners, childWindowIndex, childPeriodId)
        }
        return true
    }

    /**
     * Start and end times are mapped through getChildMediaTime. When neither changes the same
     * object is returned; otherwise a new one carries the mapped times and keeps the other fields.
     */
    private fun BleScanClient.adjustLoadData(loadData: MediaLoadDetails, mediaPeriodId: PeriodId?): MediaLoadDetails {
        val source = fourth as CompositeSource
        val id = first
        val startTime = loadData.b
        val adjustedStart = source.getChildMediaTime(startTime, id)
        val endTime = loadData.c
        val adjustedEnd = source.getChildMediaTime(endTime, id)
        if (adjustedStart == startTime && adjustedEnd == endTime) {
            return loadData
        }
        return MediaLoadDetails(loadData.a, loadData.d as androidx.media3.common.TrackFormat?, adjustedStart, adjustedEnd)
    }

    private fun BleScanClient.onLoadStarted(windowIndex: Int, mediaPeriodId: PeriodId?, loadInfo: LoadInfo?, loadData: MediaLoadDetails) {
        if (updateEventDispatchers(windowIndex, mediaPeriodId)) {
            (secondary as EventDispatcher).loadStarted(loadInfo, adjustLoadData(loadData, mediaPeriodId))
        }
    }

    // Constructors of BleScanClient that no file calls; they need classes the tree lacks.
    private class Constructors {
        private var primary: Any? = null
        private var secondary: Any? = null
        private var tertiary: Any? = null
        private var quaternary: Any? = null

        constructor(primary: InputModel?, second: InputModel?, tertiary: OutputModel?, quaternary: OutputModel?) {
            this.primary = primary
            this.secondary = second
            this.tertiary = tertiary
            this.quaternary = quaternary
        }

        /**
         * The owner is held twice, in tertiary and quaternary, and primary starts as a fresh empty
         * list to collect into.
         */
        constructor(owner: PairHolder, signature: q_2) {
            quaternary = owner
            tertiary = owner
            secondary = signature
            primary = ArrayList<Any?>()
        }
    }

    // Kind 4 (the bitmap subtitle parser): no file constructs it; it needs classes the tree lacks.
    private class Kind4 {
        private var primary: Any? = null
        private var secondary: Any? = null
        private var tertiary: Any? = null
        private var quaternary: Any? = null

        /**
         * Only kind 4 fills slots: one byte reader for the raw input, one for inflated input, and
         * the cue builder; every other kind leaves all four null, and the Inflater is made later
         * in parse.
         */
        constructor(kind: Int) {
            when (kind) {
                4 -> {
                    primary = ByteReader()
                    secondary = ByteReader()
                    tertiary = BitmapCueBuilder()
                }
            }
        }

        /**
         * Parses one sample and hands the consumer one list of cues at the end; a sample with no
         * complete display still yields an empty list.
         */
        fun parse(bytes: ByteArray, offset: Int, length: Int, options: ParseOptions?, consumer: ResultConsumer) {
            val cueBuilder = tertiary as BitmapCueBuilder
            val buffer = primary as ByteReader
            buffer.resetData(offset + length, bytes)
            buffer.setPosition(offset)
            val inflatedBuffer = secondary as ByteReader
            // 0x78 marks a zlib-compressed payload
            if (buffer.bytesLeft() > 0 && (buffer.data[buffer.position].toInt() and 0xff) == 120) {
                // The Inflater is made on the first compressed sample and kept for later ones; if
                // inflating fails, the original bytes are parsed as they are.
                if (quaternary == null) {
                    quaternary = Inflater()
                }
                if (MediaUtil.inflate(buffer, inflatedBuffer, quaternary as Inflater)) {
                    val inflated = inflatedBuffer.data
                    buffer.resetData(inflatedBuffer.limit, inflated)
                }
            }
            // The builder is cleared first, so palette, sizes and bitmap data never carry over
            // from an earlier sample.
            cueBuilder.planeWidth = 0
            val colors = cueBuilder.colors
            val bitmapData = cueBuilder.bitmapData
            cueBuilder.planeHeight = 0
            cueBuilder.bitmapX = 0
            cueBuilder.bitmapY = 0
            cueBuilder.bitmapWidth = 0
            cueBuilder.bitmapHeight = 0
            bitmapData.reset(0)
            cueBuilder.colorsSet = false
            val cues = ArrayList<SubtitleCue>()
            // Each section starts with a type byte and a 16-bit length, so fewer than 3 bytes left
            // ends the loop.
            while (buffer.bytesLeft() >= 3) {
                val limit = buffer.limit
                val sectionType = buffer.readUnsignedByte()
                val sectionLength = buffer.readUnsignedShort()
                val nextSectionPosition = buffer.position + sectionLength
                var cue: SubtitleCue? = null
                // A length that runs past the data moves to the limit, which drops that section
                // and ends the loop.
                if (nextSectionPosition > limit) {
                    buffer.setPosition(limit)
                } else {
                    if (sectionType != 128) {
                        when (sectionType) {
                            // A palette is read only when its length is 2 plus whole 5-byte
                            // entries, so length 12 gives 2 entries; palette slots not listed stay
                            // 0.
                            20 -> if (sectionLength % 5 == 2) {
                                buffer.skipBytes(2)
                                Arrays.fill(colors, 0)
                                val entryCount = sectionLength / 5
                                for (entry in 0 until entryCount) {
                                    val index = buffer.readUnsignedByte()
                                    val luma = buffer.readUnsignedByte()
                                    val cr = buffer.readUnsignedByte()
                                    val cb = buffer.readUnsignedByte()
                                    val alpha = buffer.readUnsignedByte()
                                    // Example: Y 128 with Cr and Cb also 128 gives offsets of 0,
                                    // so red, green and blue are all 128, and alpha 255 makes
                                    // 0xFF808080; each channel is clamped to 0..255.
                                    val y = luma.toDouble()
                                    val crOffset = (cr - 128).toDouble()
                                    val cbOffset = (cb - 128).toDouble()
                                    // YCrCb palette entry to ARGB
                                    val alphaRedGreen = (alpha shl 24) or
                                        (MediaUtil.constrain((1.402 * crOffset + y).toInt(), 0, 255) shl 16) or
                                        (MediaUtil.constrain((y - 0.34414 * cbOffset - crOffset * 0.71414).toInt(), 0, 255) shl 8)
                                    colors[index] = MediaUtil.constrain((cbOffset * 1.772 + y).toInt(), 0, 255) or alphaRedGreen
                                }
                                cueBuilder.colorsSet = true
                            }
                            21 -> run section@{
                                if (sectionLength < 4) {
                                    return@section
                                }
                                buffer.skipBytes(3)
                                // A set top bit marks the first fragment of a bitmap. It carries a
                                // 24-bit length that counts the 4 bytes of width and height, so
                                // the buffer is sized to that length minus 4 and 11 header bytes
                                // are taken off this section.
                                val isBaseSection = (0x80 and buffer.readUnsignedByte()) != 0
                                var remaining = sectionLength - 4
                                if (isBaseSection) {
                                    if (remaining < 7) {
                                        return@section
                                    }
                                    var totalLength = buffer.readUnsignedInt24()
                                    if (totalLength < 4) {
                                        return@section
                                    }
                                    cueBuilder.bitmapWidth = buffer.readUnsignedShort()
                                    cueBuilder.bitmapHeight = buffer.readUnsignedShort()
                                    totalLength -= 4
                                    bitmapData.reset(totalLength)
                                    remaining = sectionLength - 11
                                }
                                // Each fragment appends at most the room left in bitmapData: a
                                // first fragment of length 100 with total length 1004 sizes it to
                                // 1000 and copies 89 bytes.
                                val position = bitmapData.position
                                val dataLimit = bitmapData.limit
                                if (position < dataLimit && remaining > 0) {
                                    val bytesToRead = Math.min(remaining, dataLimit - position)
                                    buffer.readBytes(bitmapData.data, position, bytesToRead)
                                    bitmapData.setPosition(position + bytesToRead)
                                }
                            }
                            // Needs at least 19 bytes: plane width and height, 11 skipped bytes,
                            // then the bitmap's x and y.
                            22 -> if (sectionLength >= 19) {
                                cueBuilder.planeWidth = buffer.readUnsignedShort()
                                cueBuilder.planeHeight = buffer.readUnsignedShort()
                                buffer.skipBytes(11)
                                cueBuilder.bitmapX = buffer.readUnsignedShort()
                                cueBuilder.bitmapY = buffer.readUnsignedShort()
                            }
                            else -> {
                            }
                        }
                        // These sections only fill the builder; a cue comes only from section type
                        // 128.
                        cue = null
                    } else {
                        // A cue is made only when all sizes are non-zero, the bitmap data has been
                        // filled up to its limit and a palette was read; otherwise the end section
                        // yields nothing.
                        if (cueBuilder.planeWidth != 0 && cueBuilder.planeHeight != 0 && cueBuilder.bitmapWidth != 0
                            && cueBuilder.bitmapHeight != 0 && bitmapData.limit != 0
                            && bitmapData.position == bitmapData.limit && cueBuilder.colorsSet
                        ) {
                            bitmapData.setPosition(0)
                            // The pixel array holds width times height entries, for example 200 x
                            // 50 = 10,000, filled row after row by the decoded runs.
                            val pixelCount = cueBuilder.bitmapWidth * cueBuilder.bitmapHeight
                            val pixels = IntArray(pixelCount)
                            var pixelIndex = 0
                            // Run-length encoded palette indices
                            while (pixelIndex < pixelCount) {
                                val colorIndex = bitmapData.readUnsignedByte()
                                val nextIndex: Int
                                if (colorIndex != 0) {
                                    nextIndex = pixelIndex + 1
                                    pixels[pixelIndex] = colors[colorIndex]
                                } else {
                                    // A non-zero byte is one pixel of that palette colour. After a
                                    // 0 byte, a second 0 adds no pixels and is passed over;
                                    // otherwise bit 0x40 selects a 14-bit run length from the low
                                    // 6 bits and the next byte, and bit 0x80 selects a colour
                                    // index byte instead of entry 0. Example: 0x00 0x45 0x10 fills
                                    // 1296 pixels with colour 0.
                                    val switchBits = bitmapData.readUnsignedByte()
                                    if (switchBits == 0) {
                                        continue
                                    }
                                    val runLength = if ((switchBits and 0x40) == 0) switchBits and 0x3f
                                    else ((switchBits and 0x3f) shl 8) or bitmapData.readUnsignedByte()
                                    val color = if ((switchBits and 0x80) == 0) colors[0] else colors[bitmapData.readUnsignedByte()]
                                    // A run that would end beyond the last pixel stops at it.
                                    nextIndex = Math.min(runLength + pixelIndex, pixelCount)
                                    Arrays.fill(pixels, pixelIndex, nextIndex, color)
                                }
                                pixelIndex = nextIndex
                            }
                            val bitmap = Bitmap.createBitmap(pixels, cueBuilder.bitmapWidth, cueBuilder.bitmapHeight, Bitmap.Config.ARGB_8888)
                            val bitmapX = cueBuilder.bitmapX.toFloat()
                            val planeWidth = cueBuilder.planeWidth.toFloat()
                            val bitmapY = cueBuilder.bitmapY.toFloat()
                            val planeHeight = cueBuilder.planeHeight.toFloat()
                            // Placement and size are fractions of the plane: a bitmap 960 wide at
                            // x 480 on a 1920-wide plane gets 0.25 for position and 0.5 for width.
                            val widthFraction = cueBuilder.bitmapWidth / planeWidth
                            val heightFraction = cueBuilder.bitmapHeight / planeHeight
                            cue = SubtitleCue(
                                null, null, null, bitmap, bitmapY / planeHeight, 0, 0, bitmapX / planeWidth, 0, Int.MIN_VALUE,
                                -3.4028235E38f, widthFraction, heightFraction, false, -16777216, Int.MIN_VALUE, 0.0f
                            )
                        } else {
                            cue = null
                        }
                        // The builder is cleared after every end section, whether or not a cue was
                        // made, so the next display starts empty.
                        cueBuilder.planeWidth = 0
                        cueBuilder.planeHeight = 0
                        cueBuilder.bitmapX = 0
                        cueBuilder.bitmapY = 0
                        cueBuilder.bitmapWidth = 0
                        cueBuilder.bitmapHeight = 0
                        bitmapData.reset(0)
                        cueBuilder.colorsSet = false
                    }
                    // Moving to the computed end skips any bytes a branch left unread, including
                    // sections rejected for being too short.
                    buffer.setPosition(nextSectionPosition)
                }
                if (cue != null) {
                    cues.add(cue)
                }
            }
            // All cues of the sample go to the consumer in one TimedCues, in the order their end
            // sections appeared.
            consumer.accept(TimedCues(cues, -9223372036854775807L, -9223372036854775807L))
        }
    }
}
