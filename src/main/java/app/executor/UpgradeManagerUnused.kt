/*
 * Extension functions that fill an UpgradeManager's mode and five slots in one of two layouts and
 * forward visitor calls through those slots. Layout 6 stores a root component and four child
 * components. Layout 3 keeps an outer executor in connection, a delegate in both session and
 * target, a Name in buffer and a list in interceptor. The visitor functions cast those slots back,
 * so they work only after constructor3 has filled them; a slot holding another type, or null,
 * throws on the cast.
 */
package app.executor

import app.webview.TaggedHolder
import app.upgrade2.UpgradeState
import app.upgrade2.UpgradeStage
import app.upgrade2.UpgradeError
import app.upgrade2.UpgradeResult
import app.upgrade2.TransferState
import app.upgrade2.CommitAction
import app.upload.UpgradePacketData
import upgrade.UpgradeEvent
import upgrade.UploadEventType
import upgrade.UpgradeStep
import upgrade.UpgradeStatus
import app.upgradeevent.UpgradeDeviceType
import app.publisher.UpgradeEventPublisher
import app.bluetooth3.BleScanClient
import app.protocol.V3Command
import app.protocol.V3PlainPacket
import app.protocol.V3PacketType
import protocol.v3.V3PacketHandler
import app.upload.UploadHelper
import app.upload.UpgradeFlags
import app.upload.UpgradePacketData2
import util.idgen.IdGenerator
import pool.Pair2
import app.concurrent.TaskExecutor
import app.compat.AnimationCallback
import app.animation5.UploadEventBusHolder
import editlayout.AnimationConfig
import editlayout.SimpleAnimatorListener
import webview.gesture.WebViewSdkPropertiesImpl
import annotations.ProxyFactory
import app.dongle2.EarUtils
import logutil.TwsLogUtils
import app.logutil.LogUtil
import app.device.DeviceIdProvider
import app.message.UpgradeMessage
import app.message.DispatchRunnable
import app.upgradetask.UpgradeRunnable
import app.core2.DispatchHolder
import app.thread.NamedExecutor
import app.pool.FixedPool
import app.bluetooth5.ConnectionState
import app.component.RootComponent
import app.component.ChildComponent
import names.Name
import names.ClassId
import app.reflect.visitor.FeatureProviderImpl
import androidx.compose.ui.node.GaiaClient
import com.torviria.core.utils.WidgetUtils
import com.vivo.v5.compat.IWebViewComplete
import com.vivo.v5.compat.IWebViewProxy
import com.vivo.v5.compat.Interceptor
import com.vivo.v5.compat.InterceptorAdapter
import com.vivo.v5.extension.immersive.ImmersiveBrandsPanel
import com.vivo.v5.interfaces.IWebView
import com.vivo.v5.interfaces.extension.IExtensionWebVideoView
import com.vivo.v5.interfaces.extension.IExtensionWebView
import com.vivo.v5.webkit.WebView
import com.vivo.v5.webkit.WebViewCompatInterceptor
import kotlin.reflect.jvm.internal.impl.load.kotlin.n_2
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Pair
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

// Branches of UpgradeManager for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// Modes 6 (components) and 3 (delegation of the bundled reflection library's annotation-argument visitor,
// load.kotlin.n_2: n, o, p, w, u, q): no file calls these constructors, and the visitor, its names, class ids and
// constant values are reflection-library internals the tree lacks. Written as extensions of UpgradeManager so the
// bodies stand unchanged (the constructors as functions).
object UpgradeManagerUnused {

    // CONSTRUCTOR 6
    private fun UpgradeManager.constructor6(
        target: RootComponent?,
        connection: ChildComponent?,
        session: ChildComponent?,
        buffer: ChildComponent?,
        interceptor: ChildComponent?
    ) {
        this.mode = 6
        this.target = target
        this.connection = connection
        this.session = session
        this.buffer = buffer
        this.interceptor = interceptor
    }

    // CONSTRUCTOR 3
    private fun UpgradeManager.constructor3(outer: TaskExecutor?, delegate: TaskExecutor?, name: Name?, values: ArrayList<*>?) {

        // Mode 3 marks the layout below; in mode 6 the same slots hold components instead.
        this.mode = 3

        this.connection = outer
        this.session = delegate
        this.buffer = name
        this.interceptor = values

        // The delegate is stored twice: session is what n calls first, and target is what o, p, w,
        // u and q forward to.
        this.target = delegate
    }

    /**
     * Lets the delegate finish with its own n first, then records one entry in the outer
     * executor's arguments map, with the stored Name as key and a constant built from the stored
     * list as value.
     */
    private fun UpgradeManager.n() {
        (session as TaskExecutor).n()
        // The cast is unchecked, so a map with other key or value types is not caught here.
        val arguments = (connection as TaskExecutor).arguments as HashMap<Any?, Any?>
        val annotation = kotlin.collections.CollectionShortcuts.R0(interceptor as ArrayList<*>)
                as kotlin.reflect.jvm.internal.impl.descriptors.annotations.b_2
        // HashMap put replaces any earlier value under the same Name, so a repeated name keeps
        // only the last value.
        arguments[buffer as Name?] = kotlin.reflect.jvm.internal.impl.resolve.constants.a_2(annotation)
    }

    private fun UpgradeManager.o(name: Name?): kotlin.reflect.jvm.internal.impl.load.kotlin.o_2? {
        // Each call builds a new FeatureProviderImpl around the delegate and the name, so the
        // result is never null despite the nullable return type and is never reused.
        return (target as TaskExecutor).let { FeatureProviderImpl(it, name) }
    }


    /**
     * p, w, u and q hand their arguments to target unchanged, and w returns whatever target
     * returns.
     */
    private fun UpgradeManager.p(name: Name?, classId: ClassId, entryName: Name) {
        (target as TaskExecutor).p(name, classId, entryName)
    }

    private fun UpgradeManager.w(classId: ClassId, name: Name?): n_2? {
        return (target as TaskExecutor).w(classId, name)
    }

    private fun UpgradeManager.u(
        name: Name?,
        value: kotlin.reflect.jvm.internal.impl.resolve.constants.f_2
    ) {
        (target as TaskExecutor).u(name, value)
    }

    private fun UpgradeManager.q(name: Name?, value: Any?) {
        (target as TaskExecutor).q(name, value)
    }
}
