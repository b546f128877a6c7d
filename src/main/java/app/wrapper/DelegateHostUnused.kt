package app.wrapper

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.appcompat.widget.i0_2
import androidx.collection.t_2
import androidx.compose.animation.core.o_2
import androidx.compose.material.ripple.m_2
import androidx.compose.ui.platform.y_2
import androidx.core.view.I_2
import androidx.fragment.app.FragmentActivity
import androidx.preference.E_2
import androidx.preference.z_2
import anim.AnimationUtils
import app.melrilia.BitmapCallback
import timing.ParsableByteArray
import callbacks.HostCallback
import charsets.TextCharsets
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.gson.Gson
import com.torviria.widget.timepicker.VDatePicker
import com.torviria.widget.timepicker.OnSelectChangedListener
import com.vivo.fastrenderengine.lighteffect.ArcScanSurfaceLightEffect
import com.vivo.ic.multiwebview.WebCallBack
import com.vivo.ic.webkit.HttpAuthHandler
import com.vivo.ic.webkit.JsResult
import com.vivo.ic.webkit.WebBackForwardList
import com.vivo.ic.webkit.WebHistoryItem
import com.vivo.ic.webkit.WebView
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.fast_learning.detection.WearDetectionActivity
import com.vivo.tws.feature.TwsFeaturesWebActivity
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreferenceV2
import com.vivo.tws.theme.PersonalizedThemeListActivity
import com.vivo.v5.interfaces.IWebResourceRequest
import app.util2.CommonUtils
import app.analytics.DeviceHelper
import dispatch.DispatchRunnable
import app.earbud3.EarUtils
import app.animation6.EffectCallback
import lottie.util.LottieLog
import app.fittest.FitTestRepository
import flags.FlagHolder
import app.home.preference.ContextHolder
import app.handler2.MultiTypeHolder
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.Collections
import java.util.zip.ZipInputStream
import kotlin.reflect.jvm.internal.impl.load.kotlin.n_2
import kotlin.reflect.jvm.internal.impl.resolve.constants.f_2
import loader.ResourceResponse
import loader.UpgradeRequest
import loader.UpgradeResponse
import loader.UpgradeSource
import logging.LogHelper
import media.MimeUtils
import meta.ScrollbarDelegate
import meta.ScrollbarMeta
import app.noise.NoiseListBottomDialog
import app.noise.SceneStateListener
import popup.ui.PopupPositionProvider
import shader.effect.ThemedShader
import stream.StreamInfo
import symbols.ClassSource
import symbols.NameRef
import app.tasks.DispatchRunnable as TaskDispatchRunnable
import text.TextViewHelper
import app.tips.TipsPopup
import app.earbud.control.TouchActionController
import logutil.TwsLogUtils
import graphics.GlowUniforms
import app.upgrade.repository.UpgradeRepository
import vipc.ResponseCallback
import vipc.VipcHelper

// Branches of DelegateHost for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// Kind 0 (AnimationTarget cache: loadLottieComposition), kind 5 (TextViewHelper), the compose animation role (get, for
// androidx.compose.animation.core.o_2), the Resources loader-factory role (build, for loader.UpgradeSource) and the
// swipe-dismiss accessibility command of a SwipeDismissBehavior (swipeDismissView, for callbacks.HostCallback); the
// class no longer lists o_2, UpgradeSource and HostCallback among its supertypes.
object DelegateHostUnused {
    /**
     * Kind 0 holds the AnimationTarget cache as its target.
     */
    private fun constructorKind0(cache: AnimationTarget, flags: FlagHolder) = DelegateHost(0, cache)

    /**
     * Parses a Lottie stream as JSON or zip. With a cacheKey the stream is first written to a
     * cache file and parsed from there.
     */
    @Throws(IOException::class)
    private fun loadLottieComposition(url: String, stream: InputStream?, contentType: String?, cacheKey: String?): com.airbnb.lottie.x_2 {
        val target = target as AnimationTarget
        val extension: CollapseState
        val result: com.airbnb.lottie.x_2
        // A missing content type counts as JSON. The query string is dropped before the extension
        // check, so "a.lottie?v=2" takes the zip branch.
        if (!(contentType ?: "application/json").contains("application/zip") && !url.split("?")[0].endsWith(".lottie")) {
            LottieLog.debug()
            extension = CollapseState.JSON
            // Without a cache key the stream is parsed directly and nothing is written to disk.
            result = if (cacheKey == null) com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStreamSync(stream, null) else {
                val file = target.cacheFile(url, stream, extension)
                com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStreamSync(FileInputStream(File(file.absolutePath)), url)
            }
        } else {
            LottieLog.debug()
            extension = CollapseState.ZIP
            result = if (cacheKey == null) com.airbnb.lottie.LottieCompositionFactory.fromZipStreamSync(ZipInputStream(stream), null) else {
                val file = target.cacheFile(url, stream, extension)
                com.airbnb.lottie.LottieCompositionFactory.fromZipStreamSync(ZipInputStream(FileInputStream(file)), url)
            }
        }
        // Move the finished temporary cache file to its final name
        if (cacheKey != null && result.a != null) {
            // Rebuilds the temporary name (third argument true) and strips every ".temp" from the
            // path to get the final file.
            val fileName = AnimationTarget.cacheFileName(url, extension, true)
            val tempFile = File(target.cacheDir(), fileName)
            val finalPath = tempFile.absolutePath.replace(".temp", "")
            val finalFile = File(finalPath)
            val renamed = tempFile.renameTo(finalFile)
            finalFile.toString()
            LottieLog.debug()
            // A failed rename is only logged, and the parsed result is still returned.
            if (!renamed) {
                LottieLog.warning(
                    "Unable to rename cache file " + tempFile.absolutePath + " to " + finalFile.absolutePath + "."
                )
            }
        }
        return result
    }

    /**
     * Kind 5 wraps the view in a TextViewHelper.
     */
    private fun constructorKind5(view: TextView) = DelegateHost(5, TextViewHelper(view))

    /**
     * index is ignored, and every index returns the same target.
     */
    private fun get(index: Int): androidx.compose.animation.core.x_2 {
        return target as androidx.compose.animation.core.x_2
    }

    /**
     * Serves both Uri and ParcelFileDescriptor types from the Resources held in target.
     */
    private fun build(
        definition: UpgradeRequest
    ): UpgradeResponse {
        val resources = target as Resources
        return ResourceResponse(
            resources, definition.forTypes(Uri::class.java, ParcelFileDescriptor::class.java)
        )
    }

    /**
     * Slides the view one full width sideways and hides it. Returns false without touching the
     * view when r rejects it.
     */
    private fun swipeDismissView(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<View>
        if (behavior.r(view)) {
            I_2.a
            // Layout direction 1 is right-to-left.
            val isRtl: Boolean = view.getLayoutDirection() == 1
            val direction: Int = behavior.c
            // Moves left for direction 0 in RTL or direction 1 in LTR, otherwise right. For
            // example, a 300px view in LTR with direction 1 moves by -300.
            view.offsetLeftAndRight(
                if ((direction == 0 && isRtl) || (direction == 1 && !isRtl)) (-view.getWidth()) else (view.getWidth())
            )
            view.setAlpha(0.0f)
            return true
        } else {
            return false
        }
    }
}
