/*
 * Runs an EGL setup for a texture view and, through the same six private fields, a
 * report-parameter layout. In the EGL role, start gets and initializes the default display, picks
 * a config through a ComponentSizeChooser and creates a context through a DefaultContextFactory.
 * createSurface then builds a window surface on the view's SurfaceTexture and makes it current,
 * destroySurface unbinds and frees it, and createGL returns the context's GL, wrapped for
 * debugging when the view asks for it. start must succeed before the other three are called. The
 * report role instead fills the fields with a ReportParams and five ViewHelpers, which
 * setFirstValue and setSecondValue write through.
 */
package app.database

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.opengl.GLDebugHelper
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.appcompat.widget.ThemeUtils
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import callback.NoiseModeCallback
import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.google.gson.Gson
import com.torviria.core.utils.ObjectCompat
import com.torviria.widget.scrollbar.VFastScrollView
import com.vivo.commonbase.bean.GarraRo
import com.vivo.database.AppDataBase
import com.vivo.database.data.DbTwsConfig
import com.vivo.database.data.DbTwsConfigBitmapData
import com.vivo.database.data.DbTwsConfigFeatures
import com.vivo.database.data.DbTwsEarConfig
import com.vivo.database.data.DbTwsEarFeatures
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudSettingsChangedNotification
import com.vivo.tws.bean.EarbudStatusChangedNotification
import com.vivo.tws.bean.ThemeToneNotification
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.tws.settings.touch.OptionItem
import com.vivo.tws.settings.touch.TouchOption
import com.vivo.vipc.databus.request.Response
import data.converter.RssiDataConverter
import app.database.schema.TypedDelegate
import effect.EffectHolder
import app.dongle2.EarUtils
import fastscroll.FastScrollStyle
import fastscroll.FastScrollUtils
import fastscroll.FastScrollViewCallback
import fastscroll.FastScroller
import fastscroll.RecyclerViewHelper
import fastscroll.ScrollableViewHelper
import gl.LogWriter
import gl.RenderTextureView
import glconfig.ComponentSizeChooser
import glcontext.DefaultContextFactory
import androidx.core.graphics.ColorUtils
import logutil.TwsLogUtils
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import androidx.media3.common.util.Util
import monitor.ParserMonitor
import paramitems.ReportParamItem
import params.ReportParams
import app.caltavo.parse.Parser
import app.caltavo.parse.ParserType
import bluetooth.packet.PacketSource
import scrollhelper.CustomScrollHelper
import tonedata.ApplyToneData
import tonesender.ToneCommandSender
import apply.ApplyState
import appcontext.AppContextHolder
import vipc.helper.VipcHelper2
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import javax.microedition.khronos.opengles.GL
import paramitems.ReportParamItem
import params.ReportParams

// Branches of EarphoneRepository for kinds no file constructs; they need classes the tree lacks.
// Kept out of the build (left-out).
// The EGL helper role of a texture view (start, createGL, createSurface, destroySurface): it
// needs a weak reference to a RenderTextureView, which exists nowhere in the tree, and no file
// calls these members.
object EarphoneRepositoryUnused {
    /**
     * EGL role: a WeakReference to the RenderTextureView, read with !!, so it must be set before
     * any EGL method runs. Report role: the ReportParams.
     */
    private var database: Any? = null
    /**
     * EGL role: the EGL10 instance stored by start. Report role: ViewHelper(1).
     */
    private var state: Any? = null
    /**
     * EGL role: the display from eglGetDisplay. Report role: ViewHelper(2).
     */
    private var display: Any? = null
    /**
     * EGL role: the current window surface, or null when there is none. Report role:
     * ViewHelper(4).
     */
    private var surface: Any? = null
    /**
     * EGL role: the config chosen in start, or null when the view is gone or has no config
     * chooser. Report role: ViewHelper(8).
     */
    private var config: Any? = null
    /**
     * EGL role: the created EGLContext, or null after a failed start. Report role: ViewHelper(16).
     */
    private var context: Any? = null

    /**
     * Throws RuntimeException when the display cannot be obtained, EGL fails to initialize or no
     * usable context results, so callers must be ready for start to fail.
     */
    private fun start() {
        Log.i("EglHelper", "start() tid=" + Thread.currentThread().id)
        val egl = EGLContext.getEGL() as EGL10
        state = egl
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        if (display === EGL10.EGL_NO_DISPLAY) {
            throw RuntimeException("eglGetDisplay failed")
        }
        // eglInitialize fills this array with the major and minor EGL version.
        val version = IntArray(2)
        if (!(state as EGL10).eglInitialize(display as EGLDisplay?, version)) {
            throw RuntimeException("eglInitialize failed")
        }
        // If the view has been collected, config and context become null and the code falls
        // through to the createContext failure below.
        val view = (database as WeakReference<*>?)!!.get() as RenderTextureView?
        val noContext = EGL10.EGL_NO_CONTEXT
        if (view == null) {
            config = null
            context = null
        } else {
            // Without a chooser the config stays null, and a later createSurface then throws
            // "mEglConfig not initialized".
            val configChooser = view.getMEGLConfigChooser()
            val chosenConfig: EGLConfig?
            if (configChooser != null) {
                val egl10 = state as EGL10?
                val eglDisplay = display as EGLDisplay?
                val sizeChooser = configChooser as ComponentSizeChooser
                // Two passes: the first call passes a null array only to learn how many configs
                // match, and the second fills an array of exactly that size, e.g. 3 matches give a
                // 3-slot array.
                val numConfig = IntArray(1)
                // When egl10 is null both calls are skipped, numConfig[0] stays 0 and the "No
                // configs match" branch throws.
                if (egl10 != null && !egl10.eglChooseConfig(eglDisplay, sizeChooser.configSpec, null, 0, numConfig)) {
                    throw IllegalArgumentException(Log.i("BaseConfigChooser", "eglChooseConfig failed").toString())
                }
                val numConfigs = numConfig[0]
                if (numConfigs <= 0) {
                    throw IllegalArgumentException(Log.i("BaseConfigChooser", "No configs match configSpec").toString())
                }
                val configs = arrayOfNulls<EGLConfig>(numConfigs)
                if (egl10 != null && !egl10.eglChooseConfig(eglDisplay, sizeChooser.configSpec, configs, numConfigs, numConfig)) {
                    throw IllegalArgumentException(Log.i("BaseConfigChooser", "eglChooseConfig#2 failed").toString())
                }
                var found: EGLConfig? = null
                // Takes the first candidate in EGL's order whose attribute 12325 is at least
                // depthSize and whose four colour attributes equal the chooser's sizes exactly; a
                // config with more red bits than redSize is therefore rejected.
                for (candidate in configs) {
                    val depth = sizeChooser.findConfigAttrib(egl10, eglDisplay, candidate, 12325)
                    val stencil = sizeChooser.findConfigAttrib(egl10, eglDisplay, candidate, 12326)
                    if (depth >= sizeChooser.depthSize && stencil >= 0) {
                        val red = sizeChooser.findConfigAttrib(egl10, eglDisplay, candidate, 12324)
                        val green = sizeChooser.findConfigAttrib(egl10, eglDisplay, candidate, 12323)
                        val blue = sizeChooser.findConfigAttrib(egl10, eglDisplay, candidate, 12322)
                        val alpha = sizeChooser.findConfigAttrib(egl10, eglDisplay, candidate, 12321)
                        if (red == sizeChooser.redSize && green == sizeChooser.greenSize &&
                            blue == sizeChooser.blueSize && alpha == sizeChooser.alphaSize
                        ) {
                            found = candidate
                            break
                        }
                    }
                }
                // No candidate passed both tests, so no config can be chosen.
                if (found == null) {
                    throw IllegalArgumentException("No config chosen")
                }
                chosenConfig = found
            } else {
                chosenConfig = null
            }
            config = chosenConfig
            val contextFactory = view.getMEGLContextFactory()
            val createdContext: EGLContext?
            if (contextFactory != null) {
                val egl10 = state as EGL10?
                val eglDisplay = display as EGLDisplay?
                val eglConfig = config as EGLConfig?
                val factory = contextFactory as DefaultContextFactory
                // A key, the client version and a terminator. With a client version of 0 a null
                // list is passed, so EGL picks its default.
                val attribList = IntArray(3)
                attribList[0] = 12440
                attribList[1] = factory.eglContextClientVersion
                val clientVersion = attribList[1]
                attribList[2] = 12344
                createdContext = egl10!!.eglCreateContext(
                    eglDisplay,
                    eglConfig,
                    noContext,
                    if (clientVersion == 0) null else attribList
                )
            } else {
                createdContext = null
            }
            context = createdContext
        }
        // Success needs a real context, neither null nor EGL_NO_CONTEXT; surface is cleared so
        // createSurface begins without one.
        val eglContext = context as EGLContext?
        if (eglContext != null && eglContext !== noContext) {
            Log.i("EglHelper", "createContext " + context + " tid=" + Thread.currentThread().id)
            surface = null
            return
        }
        // The context is dropped before throwing, so a failed start leaves no half-made context
        // behind.
        context = null
        val error = (state as EGL10).eglGetError()
        val message = "createContext failed: $error"
        Log.i("EglHelper", "throwEglException tid=" + Thread.currentThread().id + " " + message)
        throw RuntimeException(message)
    }

    /**
     * Needs the context from a successful start; the !! throws otherwise.
     */
    private fun createGL(): GL {
        var gl: GL? = (context as EGLContext?)!!.getGL()
        val view = (database as WeakReference<*>?)!!.get() as RenderTextureView?
        if (view != null) {
            view.getMGLWrapper()
            // Bit 1 or bit 2 of the debug flags turns wrapping on: bit 1 passes 1 as the wrap
            // config and bit 2 adds a LogWriter. For example, flags 2 give config 0 with a
            // LogWriter, and flags 0 return the plain GL.
            if ((view.getMDebugFlags() and 3) != 0) {
                gl = GLDebugHelper.wrap(
                    gl,
                    if ((view.getMDebugFlags() and 1) == 0) 0 else 1,
                    if ((view.getMDebugFlags() and 2) != 0) LogWriter() else null
                )
            }
        }
        return gl!!
    }

    /**
     * Returns true only when a window surface was created and made current. False means the view,
     * its surface factory or the native window was not usable.
     */
    private fun createSurface(): Boolean {
        Log.i("EglHelper", "createSurface()  tid=" + Thread.currentThread().id)
        if ((state as EGL10?) == null) {
            throw RuntimeException("egl not initialized")
        }
        if ((display as EGLDisplay?) == null) {
            throw RuntimeException("eglDisplay not initialized")
        }
        if ((config as EGLConfig?) == null) {
            throw RuntimeException("mEglConfig not initialized")
        }
        // Frees any earlier surface first, so repeated calls do not leave an old surface bound.
        destroySurface()
        val view = (database as WeakReference<*>?)!!.get() as RenderTextureView?
        var windowSurface: EGLSurface? = null
        // With no view or no window surface factory, windowSurface stays null and the method
        // returns false.
        if (view != null && view.getMEGLWindowSurfaceFactory() != null) {
            val egl = state as EGL10?
            val eglDisplay = display as EGLDisplay?
            val eglConfig = config as EGLConfig?
            val surfaceTexture: SurfaceTexture? = view.getSurfaceTexture()
            if (egl != null) {
                try {
                    // A rejected SurfaceTexture throws IllegalArgumentException; it is logged and
                    // the surface stays null.
                    windowSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null)
                } catch (e: IllegalArgumentException) {
                    Log.e("DefaultWindowSurfaceFactory", "eglCreateWindowSurface$e")
                }
            }
        }
        surface = windowSurface
        if (windowSurface != null && windowSurface !== EGL10.EGL_NO_SURFACE) {
            val eglSurface = surface as EGLSurface?
            if (!(state as EGL10).eglMakeCurrent(
                    display as EGLDisplay?, eglSurface,
                    eglSurface, context as EGLContext?
                )
            ) {
                // The surface exists but could not be bound; it remains in the surface field for
                // destroySurface to free.
                Log.i(
                    "EGLHelper", "eglMakeCurrent failed: " + (state as EGL10).eglGetError()
                )
                return false
            }
            return true
        }
        // The error code that the log message names as bad native window is logged on its own; any
        // other error only yields false.
        if ((state as EGL10).eglGetError() == 12299) {
            Log.i("EglHelper", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.")
        }
        return false
    }

    /**
     * Unbinds the surface and context from the thread before destroying the surface, since a
     * surface still current would not be freed at once.
     */
    private fun destroySurface() {
        val currentSurface = surface as EGLSurface?
        if (currentSurface != null && currentSurface !== EGL10.EGL_NO_SURFACE) {
            (state as EGL10?)!!.eglMakeCurrent(
                display as EGLDisplay?, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT
            )
            // The surface is destroyed only while the view and its factory still exist, but the
            // field is cleared in either case.
            val view = (database as WeakReference<*>?)!!.get() as RenderTextureView?
            if (view != null && view.getMEGLWindowSurfaceFactory() != null) {
                val egl = state as EGL10?
                egl?.eglDestroySurface(display as EGLDisplay?, surface as EGLSurface?)
            }
            surface = null
        }
    }

    // The default branch of the int constructor (no file constructs a kind other than 2), and
    // setFirstValue/setSecondValue, which no file calls; ReportParams and ReportParamItem exist
    // nowhere in the tree.
    private fun reportParamsLayout() {
        // Replaces the EGL contents of all six fields, so the EGL methods cannot run after this
        // call.
        database = ReportParams()
        state = ViewHelper(1)
        display = ViewHelper(2)
        surface = ViewHelper(4)
        config = ViewHelper(8)
        context = ViewHelper(16)
    }

    /**
     * Copies the value into the ReportParams and into the primary ReportParamItem of each of the
     * five ViewHelpers. The casts throw unless reportParamsLayout has filled the fields first.
     */
    private fun setFirstValue(value: String?) {
        (database as ReportParams).firstValue = value
        ((state as ViewHelper).primary as ReportParamItem).firstValue = value
        ((display as ViewHelper).primary as ReportParamItem).firstValue = value
        ((surface as ViewHelper).primary as ReportParamItem).firstValue = value
        ((config as ViewHelper).primary as ReportParamItem).firstValue = value
        ((context as ViewHelper).primary as ReportParamItem).firstValue = value
    }

    /**
     * Same fan-out as setFirstValue, writing secondValue into the same six objects.
     */
    private fun setSecondValue(value: String?) {
        (database as ReportParams).secondValue = value
        ((state as ViewHelper).primary as ReportParamItem).secondValue = value
        ((display as ViewHelper).primary as ReportParamItem).secondValue = value
        ((surface as ViewHelper).primary as ReportParamItem).secondValue = value
        ((config as ViewHelper).primary as ReportParamItem).secondValue = value
        ((context as ViewHelper).primary as ReportParamItem).secondValue = value
    }
}
