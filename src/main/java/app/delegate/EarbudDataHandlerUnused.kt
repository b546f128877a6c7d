/*
 * Converts values by a kind code. apply turns a text cue description into a Bundle and back,
 * passes a payload through, or reads a sample's time. getFeatures builds a one-element array that
 * holds a fresh media extractor for the kind. Both read the private kind field, so it must be set
 * before either is called; with its starting value of 0, apply takes the timed-sample branch and
 * getFeatures the TsExtractor branch. Kinds 18 and 17 mirror each other: kind 17 reads the keys
 * kind 18 writes, and the span type codes 1, 2 and 3 mean the same span classes on both sides.
 */
package app.delegate

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import app.analytics.DeviceHelper
import app.animation6.EffectCallback
import app.animation6.StartListener
import app.compat.AnimationCallback
import app.earbud3.EarUtils
import app.home.presenter.EarInfoReporter
import app.wrapper.DelegateHost
import androidx.preference.LogJoiner
import com.google.common.collect.G_2
import com.google.common.collect.J_2
import com.google.common.collect.d0_2
import com.google.gson.Gson
import com.vivo.commonbase.view.CustomImageAndBatteryView
import com.vivo.tws.bean.SimpleEarInfo
import container.FourthExtractor
import extractor.EffectFeature
import extractor.FeatureProvider
import feature.FeatureHolder
import feature.Payload
import logutil.TwsLogUtils
import mapping.ValueMapper
import sample.Constants
import sample.TimedSample
import text.NamedSpan
import text.SpanCodec
import text.StrongSpan
import text.StyleSpan
import text.TextSpec
import timing.Assertions2
import timing.TimestampAdjuster
import ts.ChromeClientAdapter
import ts.FirstExtractor
import ts.SecondExtractor
import ts.ThirdExtractor
import ts.TsExtractor
import vipc.helper.ResponseCallback2
import java.io.ByteArrayOutputStream
import java.util.Objects

// Branches of EarbudDataHandler for kinds no file constructs; they need classes the tree lacks.
// Kept out of the build (left-out).
// apply (kinds 9, 17, 18 and the timed-sample default: a media cue bundler) and getFeatures
// (kinds 10, 11, 22-25 and the TS default: a media extractor factory). Both are reached only
// through the ValueMapper and FeatureProvider interfaces, which exist nowhere in the tree.
object EarbudDataHandlerUnused {
    private var kind: Int = 0

    private fun apply(input: Any?): Any? {
        return when (kind) {
            // Kind 9 returns the input unchanged; the cast only checks that it is a Payload and
            // throws ClassCastException otherwise.
            9 -> input as Payload

            18 -> {
                // Kind 18 flattens a TextSpec into a Bundle in three steps: the text with its
                // spans, then each layout field, then the bitmap as PNG bytes.
                val spec = input as TextSpec
                val bitmap = spec.bitmap
                val bundle = Bundle()
                val text = spec.text
                if (text != null) {
                    bundle.putCharSequence(TextSpec.KEY_TEXT, text)
                    // Only Spanned text carries spans; plain text is stored as it is and no span
                    // list is written.
                    if (text is Spanned) {
                        val spanned = text as Spanned
                        val spans = ArrayList<Bundle>()
                        // Each span class is encoded with its own type code (1 here, 2 and 3
                        // below) plus a data bundle of its fields. Kind 17 switches on the same
                        // codes to rebuild the spans, so changing a code here needs the same
                        // change there.
                        for (span in spanned.getSpans(0, spanned.length, NamedSpan::class.java)) {
                            val dataBundle = Bundle().apply {
                                putString(NamedSpan.KEY_NAME, span.name)
                                putInt(NamedSpan.KEY_VALUE, span.value)
                            }
                            spans.add(SpanCodec.encodeSpan(spanned, span, 1, dataBundle))
                        }
                        for (span in spanned.getSpans(0, spanned.length, StyleSpan::class.java)) {
                            val dataBundle = Bundle().apply {
                                putInt(StyleSpan.KEY_FIRST, span.first)
                                putInt(StyleSpan.KEY_SECOND, span.second)
                                putInt(StyleSpan.KEY_THIRD, span.third)
                            }
                            spans.add(SpanCodec.encodeSpan(spanned, span, 2, dataBundle))
                        }
                        for (span in spanned.getSpans(0, spanned.length, StrongSpan::class.java)) {
                            // StrongSpan has no fields, so it is encoded with type 3 and a null
                            // data bundle, and kind 17 builds a new StrongSpan without reading any
                            // data.
                            spans.add(SpanCodec.encodeSpan(spanned, span, 3, null))
                        }
                        // The span list key is left out when no span was found; kind 17 then sees
                        // no list and returns the text without making a SpannableString copy.
                        if (!spans.isEmpty()) {
                            bundle.putParcelableArrayList(TextSpec.KEY_SPANS, spans)
                        }
                    }
                }
                // Every scalar field is written unconditionally, the colour included, so a bundle
                // from this branch always meets kind 17's rule that bold needs a stored colour.
                bundle.putSerializable(TextSpec.KEY_ALIGNMENT, spec.alignment)
                bundle.putSerializable(TextSpec.KEY_ALIGNMENT_END, spec.alignmentEnd)
                bundle.putFloat(TextSpec.KEY_LINE_SPACING_ADD, spec.spacingAdd)
                bundle.putInt(TextSpec.KEY_LINE_SPACING_MODE, spec.spacingMode)
                bundle.putInt(TextSpec.KEY_MAX_LINES, spec.maxLines)
                bundle.putFloat(TextSpec.KEY_LINE_SPACING_MULT, spec.lineSpacingMult)
                bundle.putInt(TextSpec.KEY_FIRST_LINE_INDENT, spec.firstLineIndent)
                bundle.putInt(TextSpec.KEY_INDENT_TYPE, spec.indentType)
                bundle.putFloat(TextSpec.KEY_INDENT, spec.indent)
                bundle.putFloat(TextSpec.KEY_TEXT_SIZE, spec.textSize)
                bundle.putFloat(TextSpec.KEY_TEXT_SPACING, spec.textSpacing)
                bundle.putBoolean(TextSpec.KEY_BOLD, spec.bold)
                bundle.putInt(TextSpec.KEY_COLOR, spec.color)
                bundle.putInt(TextSpec.KEY_SHADOW_COLOR, spec.shadowColor)
                bundle.putFloat(TextSpec.KEY_SHADOW_RADIUS, spec.shadowRadius)
                // The bitmap travels as bytes, not as a Parcelable; kind 17 tries KEY_BITMAP first
                // and only then falls back to these bytes.
                if (bitmap != null) {
                    val outputStream = ByteArrayOutputStream()
                    // checkState throws when compress reports failure, so a bundle is never
                    // returned with the bitmap missing. PNG is lossless, so the quality argument 0
                    // does not degrade the image.
                    Assertions2.checkState(bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream))
                    bundle.putByteArray(TextSpec.KEY_BITMAP_BYTES, outputStream.toByteArray())
                }
                bundle
            }

            // Kind 17 rebuilds a TextSpec from a Bundle, the reverse of kind 18; absent keys get
            // the fallback values below instead of causing a failure.
            17 -> {
                val bundle = input as Bundle
                var spanned = bundle.getCharSequence(TextSpec.KEY_TEXT)
                if (spanned != null) {
                    val spans = bundle.getParcelableArrayList<Bundle>(TextSpec.KEY_SPANS)
                    if (spans != null) {
                        // Spans are set on a SpannableString copy of the stored text, and spanned
                        // is repointed to that copy so the returned TextSpec carries them.
                        val spannable = SpannableString.valueOf(spanned)
                        spanned = spannable
                        for (spanBundle in spans) {
                            val start = spanBundle.getInt(SpanCodec.KEY_START)
                            val end = spanBundle.getInt(SpanCodec.KEY_END)
                            val flags = spanBundle.getInt(SpanCodec.KEY_FLAGS)
                            // A span bundle without a type reads as -1 and matches no branch
                            // below, so it is dropped, as is any unknown code.
                            val type = spanBundle.getInt(SpanCodec.KEY_TYPE, -1)
                            val data = spanBundle.getBundle(SpanCodec.KEY_DATA)
                            when (type) {
                                1 -> {
                                    // Types 1 and 2 need the data bundle: the !! throws
                                    // NullPointerException when the bundle is missing, and
                                    // requireNonNull throws when the name inside it is missing.
                                    spannable.setSpan(
                                        NamedSpan(
                                            Objects.requireNonNull(data!!.getString(NamedSpan.KEY_NAME)),
                                            data.getInt(NamedSpan.KEY_VALUE)
                                        ),
                                        start, end, flags
                                    )
                                }

                                2 -> {
                                    spannable.setSpan(
                                        StyleSpan(
                                            data!!.getInt(StyleSpan.KEY_FIRST),
                                            data.getInt(StyleSpan.KEY_SECOND),
                                            data.getInt(StyleSpan.KEY_THIRD)
                                        ),
                                        start, end, flags
                                    )
                                }

                                3 -> {
                                    spannable.setSpan(StrongSpan(), start, end, flags)
                                }
                            }
                        }
                    }
                }
                // Both alignments come back through getSerializable and are null when their key is
                // absent.
                val alignment = bundle.getSerializable(TextSpec.KEY_ALIGNMENT) as Layout.Alignment?
                val alignmentEnd = bundle.getSerializable(TextSpec.KEY_ALIGNMENT_END) as Layout.Alignment?
                var bitmap = bundle.getParcelable<Bitmap>(TextSpec.KEY_BITMAP)
                // A Parcelable bitmap wins. The PNG bytes that kind 18 writes are decoded only
                // when no Parcelable is stored, and a failed decode leaves bitmap null.
                if (bitmap == null) {
                    val bytes = bundle.getByteArray(TextSpec.KEY_BITMAP_BYTES)
                    if (bytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    }
                }
                // Line spacing add and mode are paired: both keys must exist, or both fall back.
                // For example, a bundle with only KEY_LINE_SPACING_ADD yields -3.4028235E38f and
                // Integer.MIN_VALUE, not the stored float.
                val spacingAdd = if (bundle.containsKey(TextSpec.KEY_LINE_SPACING_ADD) && bundle.containsKey(
                        TextSpec.KEY_LINE_SPACING_MODE)) {
                    bundle.getFloat(TextSpec.KEY_LINE_SPACING_ADD)
                } else {
                    -3.4028235E38f
                }
                val spacingMode = if (bundle.containsKey(TextSpec.KEY_LINE_SPACING_ADD) && bundle.containsKey(
                        TextSpec.KEY_LINE_SPACING_MODE)) {
                    bundle.getInt(TextSpec.KEY_LINE_SPACING_MODE)
                } else {
                    Integer.MIN_VALUE
                }
                val maxLines = if (bundle.containsKey(TextSpec.KEY_MAX_LINES)) {
                    bundle.getInt(TextSpec.KEY_MAX_LINES)
                } else {
                    Integer.MIN_VALUE
                }
                val lineSpacingMult = if (bundle.containsKey(TextSpec.KEY_LINE_SPACING_MULT)) {
                    bundle.getFloat(TextSpec.KEY_LINE_SPACING_MULT)
                } else {
                    -3.4028235E38f
                }
                val firstLineIndent = if (bundle.containsKey(TextSpec.KEY_FIRST_LINE_INDENT)) {
                    bundle.getInt(TextSpec.KEY_FIRST_LINE_INDENT)
                } else {
                    Integer.MIN_VALUE
                }
                // Indent and indent type are paired in the same way, so a bundle that has only one
                // of the two keys gets the fallback for both.
                val indent = if (bundle.containsKey(TextSpec.KEY_INDENT) && bundle.containsKey(TextSpec.KEY_INDENT_TYPE)) {
                    bundle.getFloat(TextSpec.KEY_INDENT)
                } else {
                    -3.4028235E38f
                }
                val indentType = if (bundle.containsKey(TextSpec.KEY_INDENT) && bundle.containsKey(TextSpec.KEY_INDENT_TYPE)) {
                    bundle.getInt(TextSpec.KEY_INDENT_TYPE)
                } else {
                    Integer.MIN_VALUE
                }
                val textSize = if (bundle.containsKey(TextSpec.KEY_TEXT_SIZE)) {
                    bundle.getFloat(TextSpec.KEY_TEXT_SIZE)
                } else {
                    -3.4028235E38f
                }
                val textSpacing = if (bundle.containsKey(TextSpec.KEY_TEXT_SPACING)) {
                    bundle.getFloat(TextSpec.KEY_TEXT_SPACING)
                } else {
                    -3.4028235E38f
                }
                // A missing colour becomes Color.BLACK. By contrast, a missing shadow colour
                // becomes Integer.MIN_VALUE and a missing shadow radius becomes 0.
                val color = if (bundle.containsKey(TextSpec.KEY_COLOR)) {
                    bundle.getInt(TextSpec.KEY_COLOR)
                } else {
                    Color.BLACK
                }
                // The flag only holds when a colour was stored as well.
                val bold = bundle.getBoolean(TextSpec.KEY_BOLD, false) && bundle.containsKey(TextSpec.KEY_COLOR)
                val shadowColor = if (bundle.containsKey(TextSpec.KEY_SHADOW_COLOR)) {
                    bundle.getInt(TextSpec.KEY_SHADOW_COLOR)
                } else {
                    Integer.MIN_VALUE
                }
                val shadowRadius = if (bundle.containsKey(TextSpec.KEY_SHADOW_RADIUS)) {
                    bundle.getFloat(TextSpec.KEY_SHADOW_RADIUS)
                } else {
                    0.0f
                }
                // The arguments are positional, so their order must match the TextSpec
                // constructor. Here bold comes before color, the reverse of the order in which
                // kind 18 writes them.
                TextSpec(
                    spanned,
                    alignment,
                    alignmentEnd,
                    bitmap,
                    spacingAdd,
                    spacingMode,
                    maxLines,
                    lineSpacingMult,
                    firstLineIndent,
                    indentType,
                    indent,
                    textSize,
                    textSpacing,
                    bold,
                    color,
                    shadowColor,
                    shadowRadius
                )
            }

            else -> {
                // The else branch covers every other kind, including the starting value 0, and
                // returns the sample's time as a Long; a non-TimedSample input throws
                // ClassCastException.
                val timedSample = input as TimedSample
                // The "unset" time marker maps to zero.
                if (timedSample.timeUs == -9223372036854775807L) 0L else timedSample.timeUs
            }
        }
    }

    /**
     * Each call builds new extractor instances, so two callers never share parsing state, and
     * every branch returns an array with exactly one element.
     */
    private fun getFeatures(): Array<EffectFeature> {
        val parserFactory = Constants.DEFAULT_FACTORY
        return when (kind) {
            10 -> arrayOf<EffectFeature>(FeatureHolder(parserFactory, 16))
            11 -> arrayOf<EffectFeature>(FourthExtractor())
            22 -> arrayOf<EffectFeature>(FirstExtractor())
            23 -> arrayOf<EffectFeature>(SecondExtractor())
            24 -> arrayOf<EffectFeature>(ThirdExtractor())
            25 -> arrayOf<EffectFeature>(ChromeClientAdapter())

            else -> {
                // The default branch builds a TsExtractor whose timestamp adjuster starts at 0,
                // using the same DEFAULT_FACTORY as kind 10's FeatureHolder.
                val timestampAdjuster = TimestampAdjuster(0L)
                val defaultList: G_2 = J_2.b
                val emptyList = d0_2.e
                arrayOf<EffectFeature>(
                    TsExtractor(
                        1,
                        parserFactory,
                        timestampAdjuster,
                        DelegateHost(10, emptyList)
                    )
                )
            }
        }
    }
}
