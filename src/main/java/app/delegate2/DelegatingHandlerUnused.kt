/*
 * Handles callbacks by reading a shared target object. Picture preview bitmap results post a
 * refresh to the activity's handler, and menu preparation hands the menu to each registered
 * provider. Loaders and fetchers are built for asset paths, Kotlin classes are looked up through a
 * ClassLoader, and MKV element callbacks fill in the extractor's block and track state. Every
 * function casts target to the type its callback expects, so target must be set to the matching
 * object first. The MKV readers keep their progress on the extractor, not in locals: readBlock
 * moves blockState from 0 to 1 to 2, and onUnsignedElement stores values that later blocks use,
 * such as the cluster time.
 */
package app.delegate2

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.S_2
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.viewpager2.widget.ViewPager2
import appcontext.AppContextHolder
import com.bumptech.glide.load.Option
import temperature.ChartMode
import temperature.TemPresenter
import names.ClassIdentifier
import com.airbnb.lottie.LottieComposition
import com.bumptech.glide.load.data.e_2
import com.bumptech.glide.load.data.k_2
import com.torviria.core.utils.ClassLoaderUtils
import com.torviria.widget.timepicker.OnTimeTextChangeListener
import com.torviria.widget.timepicker.VTimePicker
import com.vivo.ai.skillkit.client.KotlinClassFactory
import com.vivo.commonbase.bean.GarraRo
import com.vivo.commonbase.temperature.SleepData
import com.vivo.ic.webkit.HttpAuthHandler
import com.vivo.ic.webkit.WebHistoryItem
import com.vivo.seckeysdk.SecurityKeyCipher
import com.vivo.tws.quickstart.QuickStartLauncher
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference
import com.vivo.tws.settings.noise.view.GarraRoActivity
import com.vivo.tws.settings.temperature.TemDetailActivity
import com.vivo.tws.settings.touch.OptionItem
import com.vivo.tws.settings.touch.TouchModeListener
import com.vivo.tws.ui.databinding.ActivityGarraRoBinding
import util.DeviceUtils
import app.compat.AnimationCallback
import app.guide.GestureMatcher
import effect.TransparentEffectViewModel
import extractor.EncryptionData
import extractor.MediaInput
import app.msg.CaltaVoViewModel
import app.melrilia.BitmapCallback
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.max
import kotlin.reflect.jvm.internal.impl.load.kotlin.m_2
import loader.AssetFetcherBuilder
import loader.AssetPathLoader
import loader.Loader
import loader.LoaderFactory
import loader.LoaderRegistry
import logging.VLog
import media.ColorMapping
import media.MediaParseException
import menu.MenuModel
import menu.MenuModelCallback
import mkv.MkvExtractor
import mkv.MkvTrack
import pageaccess.PageAccessibilityProvider
import pager.PageAction
import app.compat.VisibilityListener
import picture.PicturePreviewActivity
import androidx.profileinstaller.ProfileInstaller
import app.barchart.ChartCallback
import scheduler.TaskScheduler
import app.tasks3.TaskDispatcher
import compat.TextCompat
import thread.ScheduledTask
import thread.ThreadPoolManager
import widget.ViewAction
import quabetra.device.DeviceViewHolder

// Branches of DelegatingHandler for kinds no file constructs; they need classes the tree lacks.
// Kept out of the build (left-out).
// Moved word for word: the picture preview bitmap callbacks, the Toolbar menu callbacks, the
// asset loader factory, Kotlin class finding, the MKV element readers and the ViewPager2 page
// action. They read the handler's target, as in DelegatingHandler.
object DelegatingHandlerUnused {
    private var target: Any? = null
    private var kind: Int = 0

    /**
     * Failure and success take the same path: both post the refresh message and do nothing else.
     */
    private fun onBitmapLoadFailed(bitmap: Bitmap?, url: String?) {
        val activity = target as PicturePreviewActivity
        activity.handler.sendEmptyMessage(activity.refreshMessage)
    }

    private fun onBitmapReady(bitmap: Bitmap?) {
        val activity = target as PicturePreviewActivity
        activity.handler.sendEmptyMessage(activity.refreshMessage)
    }

    /**
     * Only a LottieComposition result is shown: the container becomes visible, the view gets the
     * composition, the activity keeps it, and then the refresh is posted. Any other result is
     * ignored, and no refresh is posted.
     */
    private fun onBitmapResult(mLottieComposition: Any?) {
        val activity = target as PicturePreviewActivity
        if (mLottieComposition is LottieComposition) {
            activity.animationContainer.setVisibility(View.VISIBLE)
            activity.animationView.setComposition(mLottieComposition)
            activity.composition = mLottieComposition
            activity.handler.sendEmptyMessage(activity.refreshMessage)
        }
    }

    private fun onPrepareMenu(menu : MenuModel) {
        val toolbar = target as Toolbar
        val glasValue = toolbar.a.t
        // When this check holds, the menu is handed to no provider.
        if (glasValue != null && glasValue.j()) {
            return
        }
        // Iterating a CopyOnWriteArrayList walks a snapshot, so providers added or removed while
        // the menu is being prepared do not break the loop.
        val iterator: Iterator<*> = (toolbar.R.b as CopyOnWriteArrayList<*>).iterator()
        while (iterator.hasNext()) {
            val provider = iterator.next() as androidx.core.view.k_2
            (provider as S_2).a.s(menu)
        }

    }

    /**
     * The selection is never consumed: the function returns false after the cast, and the cast
     * throws ClassCastException when target is not a Toolbar.
     */
    private fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        target as Toolbar
        return false
    }

    private fun build(registry: LoaderRegistry): Loader {
        // The loader is built on the target, which must be an AssetManager, and this object is
        // passed as its third argument.
        return AssetPathLoader(target as AssetManager, 0, this)
    }

    private fun buildFetcher(path: String?, manager: AssetManager?): e_2 {
        // The fetcher is built from the arguments alone; the manager is handed over before the
        // path, the reverse of the parameter order.
        return k_2(manager, path, 1)
    }

    private fun findKotlinClass(classId: ClassIdentifier): m_2? {
        // Nested class names use '$' in binary names. For example, relative name Outer.Inner
        // becomes Outer$Inner, and in package a.b the lookup name is a.b.Outer$Inner; in the root
        // package it is just Outer$Inner.
        val relativeName = classId.relativeClassName.asString().replace('.', '$')
        val packageFqName = classId.packageFqName
        val className = if (!packageFqName.isRoot) "${classId.packageFqName}.$relativeName" else relativeName
        // The function returns null when the class cannot be loaded or when the factory gives no
        // Kotlin class for it.
        val loadedClass = ClassLoaderUtils.tryLoadClass(target as ClassLoader, className)
        if (loadedClass != null) {
            val kotlinClass = KotlinClassFactory.create(loadedClass)
            if (kotlinClass != null) {
                return m_2(kotlinClass)
            }
        }
        return null
    }

    // 读取二进制元素
    @Throws(MediaParseException::class)
    private fun readBlock(id: Int, size: Int, input: MediaInput) {
        // All block progress lives on the extractor, so a block spread over several calls resumes
        // at the blockState it reached. State 0 reads the track number, state 1 reads the header
        // and lacing sizes, and state 2 writes samples.
        val extractor = target as MkvExtractor
        val chunkInputBuffer = extractor.varintReader
        val video = extractor.tracks
        val embeddedFlacDecoder = extractor.seekEntryIdBytes
        val track = extractor.scratch
        // Ids 161 and 163 are both handled as blocks. 163 commits its samples in this function,
        // while 161 only writes sample data.
        if (id == 161 || id == 163) {
            if (extractor.blockState == 0) {
                // Read the trackNumber.
                extractor.blockTrackNumber = chunkInputBuffer.readUnsignedVarint(input,
                    false,
                    true,
                    8).toInt()
                // The varint's byte length is kept because every size computation below subtracts
                // it from the element size.
                extractor.blockTrackNumberLength = chunkInputBuffer.lastLength
                // The per-block fields are reset here so that the duration and scratch contents of
                // the previous block do not carry over.
                extractor.blockDurationUs = -9223372036854775807L
                extractor.blockState = 1
                track.reset(0)
            }

            // An unknown track number skips the block's remaining bytes (the element size minus
            // the track number already read) and returns to state 0 for the next block.
            val videoTrack = video.get(extractor.blockTrackNumber) as MkvTrack?
            if (videoTrack == null) {
                input.skipFully(size - extractor.blockTrackNumberLength)
                extractor.blockState = 0
                return
            }
            // The !! throws NullPointerException when the track has no output yet, before any
            // header byte is read.
            videoTrack.output!!
            if (extractor.blockState == 1) {
                // Read the relative timecode (2 bytes), flags (1 byte) and optional header extension.
                extractor.readScratch(input, 3)
                // Lacing is bits 1-2 of the flags byte, the third header byte: flags 0x06 give 3,
                // 0x02 give 1 and 0x00 give 0.
                val lacing: Int = (track.data[2].toInt() and 0x06) shr 1
                if (lacing == 0) {
                    // Without lacing, the block holds one sample that takes every byte after the
                    // track number and the 3 header bytes: size 500 with a 1-byte track number
                    // gives 496.
                    extractor.blockSampleCount = 1
                    var sizes = extractor.blockSampleSizes
                    if (sizes == null) {
                        sizes = IntArray(1)
                    } else if (sizes.size < 1) {
                        sizes = IntArray(max(sizes.size * 2, 1))
                    }
                    extractor.blockSampleSizes = sizes
                    sizes[0] = size - extractor.blockTrackNumberLength - 3
                } else {
                    // Read the sample count (1 byte).
                    extractor.readScratch(input, 4)
                    // The count byte stores the count minus one: 0 means 1 sample, and 3 means 4
                    // samples.
                    val sampleCount = (track.data[3].toInt() and 0xFF) + 1
                    extractor.blockSampleCount = sampleCount
                    var sizes = extractor.blockSampleSizes
                    if (sizes == null) {
                        sizes = IntArray(sampleCount)
                    } else if (sizes.size < sampleCount) {
                        // The size array is reused between blocks and only grows, at least
                        // doubling each time, so its length can exceed the sample count.
                        sizes = IntArray(max(sizes.size * 2, sampleCount))
                    }
                    extractor.blockSampleSizes = sizes
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Read lacing sample size values.
                            var totalSamplesSize = 0
                            // minLaceValueSize counts the scratch bytes read so far. It starts
                            // after the 4 header bytes and ends as the header length that is
                            // subtracted for the last sample.
                            var minLaceValueSize = 4
                            var sampleIndex = 0
                            var lastSampleIndex = 0
                            while (true) {
                                lastSampleIndex = extractor.blockSampleCount - 1
                                if (sampleIndex >= lastSampleIndex) {
                                    break
                                }
                                extractor.blockSampleSizes[sampleIndex] = 0
                                while (true) {
                                    val nextLaceValueSize = minLaceValueSize + 1
                                    extractor.readScratch(input, nextLaceValueSize)
                                    // Each lace size is a sum of bytes that ends at the first byte
                                    // below 0xFF: bytes FF 20 give 255 + 32 = 287.
                                    val byteValue: Int = track.data[minLaceValueSize].toInt() and 0xFF
                                    extractor.blockSampleSizes[sampleIndex] += byteValue
                                    val sampleSize = extractor.blockSampleSizes[sampleIndex]
                                    minLaceValueSize = nextLaceValueSize
                                    // For example, size 600 with a 1-byte track number and two
                                    // samples laced as FF 20 reads 6 header bytes in all. The
                                    // first sample is then 287 and the inferred last one is 600 -
                                    // 1 - 6 - 287 = 306.
                                    if (byteValue != 0xFF) {
                                        totalSamplesSize += sampleSize
                                        sampleIndex++
                                        break
                                    }
                                }
                            }
                            // Infer the sample size for the last sample of the packet.
                            extractor.blockSampleSizes[lastSampleIndex] = (size
                                    - extractor.blockTrackNumberLength
                                    - minLaceValueSize
                                    - totalSamplesSize)
                        } else {
                            // Lacing 3 reads each size except the last as a variable-length
                            // integer; the leading one bit of its first byte marks the integer's
                            // length.
                            if (lacing != 3) {
                                throw MediaParseException.create(null, "Unexpected lacing value: $lacing")
                            }
                            // Read lacing sample size values.
                            var totalSamplesSize = 0
                            var minLaceValueSize = 4
                            var sampleIndex = 0
                            var lastSampleIndex = 0
                            while (true) {
                                lastSampleIndex = extractor.blockSampleCount - 1
                                if (sampleIndex >= lastSampleIndex) {
                                    break
                                }
                                extractor.blockSampleSizes[sampleIndex] = 0
                                var byteIndex = minLaceValueSize + 1
                                extractor.readScratch(input, byteIndex)
                                // A zero first byte has no length bit, so it is rejected.
                                if (track.data[minLaceValueSize].toInt() == 0) {
                                    throw MediaParseException.create(null, "No valid varint length mask found")
                                }
                                var mask = 0
                                var endIndex = byteIndex
                                var sampleSize: Long = 0
                                while (true) {
                                    if (mask >= 8) {
                                        sampleSize = 0L
                                        endIndex = byteIndex
                                        break
                                    }
                                    // mask counts the leading zero bits: first byte 0x81 gives
                                    // mask 0 and a 1-byte value of 1, while 0x40 gives mask 1 and
                                    // a 2-byte value.
                                    val bitMask = 1 shl (7 - mask)
                                    if ((track.data[minLaceValueSize].toInt() and bitMask) == 0) {
                                        mask++
                                        continue
                                    }
                                    endIndex = byteIndex + mask
                                    extractor.readScratch(input, endIndex)
                                    // The length bit is cleared from the first byte, and each
                                    // following byte is then appended in big-endian order.
                                    sampleSize = (bitMask.inv() and (track.data[minLaceValueSize].toInt() and 0xFF)).toLong()
                                    while (byteIndex < endIndex) {
                                        sampleSize = (sampleSize shl 8) or (track.data[byteIndex].toLong() and 0xFFL)
                                        byteIndex++
                                    }
                                    // Convert to signed by subtracting the appropriate mask value.
                                    if (sampleIndex > 0) {
                                        // Sizes after the first are signed differences with a bias
                                        // of 2^(7*length - 1) - 1. For a 1-byte value, 0xBF gives
                                        // 63 - 63 = 0, meaning the same size as the previous
                                        // sample.
                                        sampleSize -= (1L shl (mask * 7 + 6)) - 1L
                                    }
                                    break
                                }
                                // A value that does not fit in an Int is rejected before the
                                // conversion below.
                                if (sampleSize < Int.MIN_VALUE.toLong() || sampleSize > Int.MAX_VALUE.toLong()) {
                                    throw MediaParseException.create(null, "EBML lacing sample size out of range.")
                                }
                                var intSampleSize = sampleSize.toInt()
                                val sampleSizes = extractor.blockSampleSizes
                                if (sampleIndex != 0) {
                                    // The difference is added to the previous sample's size to get
                                    // this one: a previous size of 100 and a difference of -5 give
                                    // 95.
                                    intSampleSize += sampleSizes[sampleIndex - 1]
                                }
                                sampleSizes[sampleIndex] = intSampleSize
                                totalSamplesSize += intSampleSize
                                sampleIndex++
                                minLaceValueSize = endIndex
                            }
                            // Infer the sample size for the last sample of the packet.
                            extractor.blockSampleSizes[lastSampleIndex] = (size
                                    - extractor.blockTrackNumberLength
                                    - minLaceValueSize
                                    - totalSamplesSize)
                        }
                    } else {
                        // Fixed-size lacing splits the bytes after the track number and the 4
                        // header bytes evenly. For example, size 1001 with a 1-byte track number
                        // and 4 samples gives 996 / 4 = 249 each, and any remainder is dropped.
                        val blockLacingSampleSize = size - extractor.blockTrackNumberLength - 4
                        val count = extractor.blockSampleCount
                        Arrays.fill(sizes, 0, count, blockLacingSampleSize / count)
                    }
                }

                // Calculate the sample timestamps.
                val data = track.data
                // The relative timecode is a signed 16-bit value, because data[0] is sign-extended
                // before the shift: bytes FF FE give -2.
                val timecode = (data[1].toInt() and 0xFF) or (data[0].toInt() shl 8)
                val clusterTimecodeUs = extractor.clusterTimecodeUs
                // The block time adds the scaled relative timecode to the cluster time stored when
                // element 231 was read.
                extractor.blockTimeUs = extractor.scaleTimecodeToUs(timecode.toLong()) + clusterTimecodeUs
                // Tracks of type 2 mark every block as a keyframe; on other tracks only a simple
                // block with the top flag bit set is one.
                val isKeyframe = videoTrack.type == 2
                        || (id == 163 && (track.data[2].toInt() and 0x80) == 0x80)
                if (isKeyframe) {
                    extractor.blockFlags = 1
                } else {
                    extractor.blockFlags = 0
                }

                // State 2 means the header is done, so a later call for the same block starts
                // writing at blockSampleIndex.
                extractor.blockState = 2
                extractor.blockSampleIndex = 0
            }
            if (id == 163) {
                // Write samples for simple blocks as many times as it is counted in the header.
                while (extractor.blockSampleIndex < extractor.blockSampleCount) {
                    val sampleBytes = extractor.writeSampleData(input, videoTrack, extractor.blockSampleSizes[extractor.blockSampleIndex], false)
                    val blockTimeUs = extractor.blockTimeUs
                    // Samples after the first are spaced by the track's default duration: index 2
                    // with 20000000 adds 40000 to the block time.
                    val sampleTimeUs = extractor.blockSampleIndex * videoTrack.defaultSampleDurationNs / 1000 + blockTimeUs
                    extractor.commitSample(videoTrack, sampleTimeUs, extractor.blockFlags, sampleBytes, 0)
                    extractor.blockSampleIndex += 1
                }
                // Once all samples are committed, the next block starts from state 0 again.
                extractor.blockState = 0
                return
            }
            while (extractor.blockSampleIndex < extractor.blockSampleCount) {
                val sampleSizes = extractor.blockSampleSizes
                // For a 161 block, each size is replaced by what writeSampleData returns;
                // blockState stays 2 and no sample is committed in this function.
                sampleSizes[extractor.blockSampleIndex] = extractor.writeSampleData(input, videoTrack, sampleSizes[extractor.blockSampleIndex], true)
                extractor.blockSampleIndex += 1
            }
            return
        }
        when (id) {
            165 -> {
                // This element is handled only in state 2. The additional data is kept only for
                // additional id 4 on a V_VP9 track and skipped otherwise; in any other state the
                // branch reads nothing from the input.
                if (extractor.blockState == 2) {
                    val blockTrack = video.get(extractor.blockTrackNumber) as MkvTrack?
                    val additionalId = extractor.blockAdditionalId
                    val additionalData = extractor.blockAdditionalData
                    if (additionalId == 4 && "V_VP9" == blockTrack!!.codecId) {
                        additionalData.reset(size)
                        input.readFully(additionalData.data, 0, size)
                        return
                    }
                    input.skipFully(size)
                    return
                }
            }

            16877 -> {
                extractor.assertInTrackEntry(id)
                val currentTrack = extractor.currentTrack
                val addIdType = currentTrack.blockAddIdType
                // Only two block-addition type values keep their config bytes; for any other value
                // the bytes are skipped.
                if (addIdType != 1685485123 && addIdType != 1685480259) {
                    input.skipFully(size)
                    return
                }
                currentTrack.dolbyVisionConfigBytes = ByteArray(size)
                input.readFully(currentTrack.dolbyVisionConfigBytes, 0, size)
            }

            16981 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.sampleStrippedBytes = ByteArray(size)
                input.readFully(extractor.currentTrack.sampleStrippedBytes, 0, size)
            }

            18402 -> {
                val keyId = ByteArray(size)
                // The key id is read in full first, and only then stored as encryption data on the
                // current track.
                input.readFully(keyId, 0, size)
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.cryptoData = EncryptionData(1, 0, 0, keyId)
            }

            21419 -> {
                // The value is right-aligned in a zeroed 4-byte buffer and read big-endian: the 2
                // bytes 12 34 become 00 00 12 34, so seekEntryId is 0x1234.
                Arrays.fill(embeddedFlacDecoder.data, 0.toByte())
                input.readFully(embeddedFlacDecoder.data, 4 - size, size)
                embeddedFlacDecoder.setPosition(0)
                extractor.seekEntryId = embeddedFlacDecoder.readUnsignedInt().toInt()
            }

            25506 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.codecPrivate = ByteArray(size)
                input.readFully(extractor.currentTrack.codecPrivate, 0, size)
            }

            30322 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.projectionData = ByteArray(size)
                input.readFully(extractor.currentTrack.projectionData, 0, size)
            }

            else -> throw MediaParseException.create(null, "Unexpected id: $id")
        }
    }

    // 处理无符号整数元素
    @Throws(MediaParseException::class)
    private fun onUnsignedElement(id: Int, unsignedIntElement: Long) {
        val extractor = target as MkvExtractor
        // These two checks return directly, so their ids never reach the when below. The encoding
        // order must be 0 and the scope 1.
        if (id == 20529) {
            if (unsignedIntElement != 0L) {
                throw MediaParseException.create(
                    null,
                    "ContentEncodingOrder $unsignedIntElement not supported"
                )
            }
            return
        }
        if (id == 20530) {
            if (unsignedIntElement != 1L) {
                throw MediaParseException.create(
                    null,
                    "ContentEncodingScope $unsignedIntElement not supported"
                )
            }
            return
        }
        // Most track fields below call assertInTrackEntry first, so they are accepted only while a
        // track entry is open.
        when (id) {
            131 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.type = unsignedIntElement.toInt()
            }

            136 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.flagDefault = unsignedIntElement == 1L
            }

            155 -> {
                extractor.blockDurationUs = extractor.scaleTimecodeToUs(unsignedIntElement)
            }

            159 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.channelCount = unsignedIntElement.toInt()
            }

            176 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.width = unsignedIntElement.toInt()
            }

            179 -> {
                extractor.assertInCues(id)
                extractor.cueTimesUs.add(extractor.scaleTimecodeToUs(unsignedIntElement))
            }

            186 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.height = unsignedIntElement.toInt()
            }

            215 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.number = unsignedIntElement.toInt()
            }

            231 -> {
                // The cluster time set here is added to the relative timecode of each following
                // block in readBlock.
                extractor.clusterTimecodeUs = extractor.scaleTimecodeToUs(unsignedIntElement)
            }

            238 -> {
                extractor.blockAdditionalId = unsignedIntElement.toInt()
            }

            241 -> {
                // Only the first cluster position of each cue point is recorded; the flag blocks
                // later ones until it is cleared.
                if (!extractor.seenClusterPositionForCurrentCuePoint) {
                    extractor.assertInCues(id)
                    extractor.cueClusterPositions.add(unsignedIntElement)
                    extractor.seenClusterPositionForCurrentCuePoint = true
                }
            }

            251 -> {
                extractor.blockHasReferenceBlock = true
            }

            16871 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.blockAddIdType = unsignedIntElement.toInt()
            }

            // Unsupported values stop parsing with MediaParseException. Compression must use
            // algorithm 3, encryption algorithm 5 and cipher mode 1.
            16980 -> if (unsignedIntElement != 3L) {
                throw MediaParseException.create(
                    null,
                    "ContentCompAlgo $unsignedIntElement not supported"
                )
            }

            // Read versions 1 and 2 are accepted; 0 or 3 throw.
            17029 -> if (unsignedIntElement < 1L || unsignedIntElement > 2L) {
                throw MediaParseException.create(
                    null,
                    "DocTypeReadVersion $unsignedIntElement not supported"
                )
            }

            17143 -> if (unsignedIntElement != 1L) {
                throw MediaParseException.create(
                    null,
                    "EBMLReadVersion $unsignedIntElement not supported"
                )
            }

            18401 -> if (unsignedIntElement != 5L) {
                throw MediaParseException.create(
                    null,
                    "ContentEncAlgo $unsignedIntElement not supported"
                )
            }

            18408 -> if (unsignedIntElement != 1L) {
                throw MediaParseException.create(
                    null,
                    "AESSettingsCipherMode $unsignedIntElement not supported"
                )
            }

            21420 -> {
                // The stored offset is relative to the segment content: 100 with the content
                // starting at 5000 gives 5100.
                extractor.seekEntryPosition = unsignedIntElement + extractor.segmentContentPosition
            }

            21432 -> {
                val stereoMode = unsignedIntElement.toInt()
                extractor.assertInTrackEntry(id)
                // Stereo mode values are remapped: 0 stays 0, 1 becomes 2, 3 becomes 1 and 15
                // becomes 3. Any other value leaves the track's previous mode.
                when (stereoMode) {
                    0 -> extractor.currentTrack.stereoMode = 0
                    1 -> extractor.currentTrack.stereoMode = 2
                    3 -> extractor.currentTrack.stereoMode = 1
                    15 -> extractor.currentTrack.stereoMode = 3
                }
            }

            21680 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.displayWidth = unsignedIntElement.toInt()
            }

            21682 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.displayUnit = unsignedIntElement.toInt()
            }

            21690 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.displayHeight = unsignedIntElement.toInt()
            }

            21930 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.flagForced = unsignedIntElement == 1L
            }

            21938 -> {
                extractor.assertInTrackEntry(id)
                val currentTrack = extractor.currentTrack
                // Bits per channel also marks the track as having colour info, as the colour space
                // branch does.
                currentTrack.hasColorInfo = true
                currentTrack.bitsPerChannel = unsignedIntElement.toInt()
            }

            21998 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.maxBlockAdditionId = unsignedIntElement.toInt()
            }

            22186 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.codecDelayNs = unsignedIntElement
            }

            22203 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.seekPreRollNs = unsignedIntElement
            }

            25188 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.audioBitDepth = unsignedIntElement.toInt()
            }

            30114 -> {
                extractor.discardPaddingNs = unsignedIntElement
            }

            30321 -> {
                extractor.assertInTrackEntry(id)
                // Projection types 0-3 are copied as they are; any other value leaves the previous
                // type.
                when (unsignedIntElement.toInt()) {
                    0 -> extractor.currentTrack.projectionType = 0
                    1 -> extractor.currentTrack.projectionType = 1
                    2 -> extractor.currentTrack.projectionType = 2
                    3 -> extractor.currentTrack.projectionType = 3
                }
            }

            2352003 -> {
                extractor.assertInTrackEntry(id)
                // readBlock uses this duration to space the samples of a simple block.
                extractor.currentTrack.defaultSampleDurationNs = unsignedIntElement.toInt()
            }

            2807729 -> {
                extractor.timecodeScale = unsignedIntElement
            }

            21945 -> {
                extractor.assertInTrackEntry(id)
                // Colour range 1 and 2 swap (1 becomes 2 and 2 becomes 1); other values are
                // ignored.
                when (unsignedIntElement.toInt()) {
                    1 -> extractor.currentTrack.colorRange = 2
                    2 -> extractor.currentTrack.colorRange = 1
                }
            }

            21946 -> {
                extractor.assertInTrackEntry(id)
                val colorTransfer = ColorMapping.toColorTransfer(unsignedIntElement.toInt())
                // A result of -1 leaves the track's previous transfer in place.
                if (colorTransfer != -1) {
                    extractor.currentTrack.colorTransfer = colorTransfer
                }
            }

            21947 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.hasColorInfo = true
                val colorSpace = ColorMapping.toColorSpace(unsignedIntElement.toInt())
                // Unlike the transfer branch, colour space sets hasColorInfo even when the mapping
                // gives -1 and no space is stored.
                if (colorSpace != -1) {
                    extractor.currentTrack.colorSpace = colorSpace
                }
            }

            21948 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.maxContentLuminance = unsignedIntElement.toInt()
            }

            21949 -> {
                extractor.assertInTrackEntry(id)
                extractor.currentTrack.maxFrameAverageLuminance = unsignedIntElement.toInt()
            }

            else -> {}
        }
    }

    private fun movePagerPrevious (view:View):Boolean{
        //首先获取viewPager2的目标item，使item前移
        val pager = view as ViewPager2
        val provider = target as PageAccessibilityProvider
        // The index comes from the pager passed in, but the move is made on the provider's own
        // pager, and only when viewPager.r is true. The function returns true either way; current
        // item 3 gives 2, and item 0 gives -1, which is passed on unchanged.
        val previousItem = pager.currentItem - 1
        val viewPager = provider.viewPager as ViewPager2
        if (viewPager.r) {
            viewPager.c(previousItem, true)
        }
        return true
    }
}
