/*
 * Drives capture of a view's window surface for a ReflectLightEffect callback. The constructor
 * builds two blurred render nodes, starts a background HandlerThread and hooks a pre-draw
 * listener, a window visibility listener and a blur state listener onto the view. requestCapture
 * checks a chain of conditions on the calling thread. When all of them hold, it posts a
 * TaskRunnable to the background handler with the window's SurfaceControl and the callback's
 * merged crop rect. The callback must be set and have a non-empty crop rect before any capture is
 * posted, and the realtime_blur_state setting decides through materialEnabled whether captures run
 * at all.
 */
package calmevia;

import app.analytics.DeviceHelper;
import material.CollapsibleView;
import app.media.ui.TaskRunnable;
import app.bluetooth3.BleScanClient;
import graphics.curve.ShaderUniforms;
import render.effect.BlurStateHelper;
import render.effect.MaterialStateHolder;
import shader.effect.ThemedShader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.ViewTreeObserver;

import com.vivo.fastrenderengine.reflectlight.ReflectLightEffect;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ScreenCaptureHelper {
    public static Bitmap cachedBitmap;
    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final boolean realCaptureEnabled = SystemProperties.getBoolean("persist.debug.systemeffect.reflectlight.realcapture", true);
    /**
     * Receives the render nodes and supplies the crop rect; requestCapture does nothing while it
     * is null.
     */
    public ReflectLightEffect callback;
    public Handler captureHandler = null;
    public HandlerThread captureThread = null;
    public final AtomicLong lastFrameId = new AtomicLong(0);
    public MaterialStateHolder blurStateListener = null;
    public final CollapsibleView binding;
    public final boolean enabled;
    public boolean materialEnabled;
    /**
     * Holder whose primary and secondary slots are the gradient and edge RenderNodes built in the
     * constructor; ReflectBlurUpdater casts them back to RenderNode.
     */
    public final BleScanClient renderNodes;
    /**
     * Cached window SurfaceControl, held weakly and replaced whenever it is cleared or no longer
     * valid.
     */
    public WeakReference surfaceControlRef = null;
    public final View view;
    public final WindowVisibilityListener visibilityListener;
    public boolean windowVisible;

    public ScreenCaptureHelper(View targetView) {
        this.windowVisible = true;
        this.enabled = true;
        this.materialEnabled = true;
        this.blurStateListener = null;
        this.binding = new CollapsibleView(1, this);
        this.view = targetView;
        Context applicationContext = targetView.getContext();
        BleScanClient bleScanClient = new BleScanClient();
        RenderNode gradientNode = new RenderNode("ReflectBlurGradientNode");
        bleScanClient.primary = gradientNode;
        RenderNode edgeNode = new RenderNode("ReflectBlurEdgeNode");
        bleScanClient.secondary = edgeNode;
        bleScanClient.tertiary = new Paint();
        bleScanClient.quaternary = new Matrix();
        ThemedShader themedShader = new ThemedShader(applicationContext, 2131755165, 7);
        // In a chain effect the inner effect runs first, so the shader image effect is applied and
        // its output is then blurred with radius 10, clamped at the edges.
        gradientNode.setRenderEffect(RenderEffect.createChainEffect(RenderEffect.createBlurEffect(10.0f, 10.0f, Shader.TileMode.CLAMP), ShaderUniforms.createImageEffect(themedShader)));
        ThemedShader themedShaderWithUniforms = new ThemedShader(applicationContext, 2131755164, 6);
        // Same chain for the edge node, but with a blur radius of only 1.
        edgeNode.setRenderEffect(RenderEffect.createChainEffect(RenderEffect.createBlurEffect(1.0f, 1.0f, Shader.TileMode.CLAMP), ShaderUniforms.createImageEffectCopy(themedShaderWithUniforms)));
        this.renderNodes = bleScanClient;
        this.visibilityListener = new WindowVisibilityListener(this);
        HandlerThread handlerThread = this.captureThread;
        // Capture work runs on this thread's looper, which keeps it off the thread that calls
        // requestCapture.
        if (handlerThread == null || !handlerThread.isAlive()) {
            this.captureThread = new HandlerThread("ScreenCaptureHelper");
            this.captureThread.start();
            Looper looper = this.captureThread.getLooper();
            this.captureHandler = new Handler(looper);
        }
        ViewTreeObserver viewTreeObserver = targetView.getViewTreeObserver();
        // With a dead observer the constructor stops here: no listeners are added and
        // materialEnabled keeps its default of true.
        if (!viewTreeObserver.isAlive()) {
            DeviceHelper.logError("ScreenCaptureHelper", "treeObserver is not alive");
            return;
        }
        viewTreeObserver.addOnPreDrawListener(this.binding);
        viewTreeObserver.addOnWindowVisibilityChangeListener(this.visibilityListener);
        int previousBlurState = BlurStateHelper.blurState;
        // The setting defaults to 1 when absent. It is written into the static
        // BlurStateHelper.blurState shared by all views, and only the value 1 enables material
        // captures.
        int currentBlurState = Settings.System.getInt(targetView.getContext().getContentResolver(), "realtime_blur_state", 1);
        BlurStateHelper.blurState = currentBlurState;
        this.materialEnabled = currentBlurState == 1;
        MaterialStateHolder materialStateHolder = new MaterialStateHolder(2, this);
        this.blurStateListener = materialStateHolder;
        BlurStateHelper.getOrCreate(targetView).addListener(materialStateHolder);
    }

    public final void requestCapture() {
        SurfaceControl surfaceControl;
        if (!this.enabled) {
            DeviceHelper.logDebug("ScreenCaptureHelper", "requestCapture disable");
            return;
        }
        if (!this.materialEnabled) {
            DeviceHelper.logDebug("ScreenCaptureHelper", "requestCapture skip: material disabled");
            return;
        }
        ReflectLightEffect reflectLightEffect = this.callback;
        if (reflectLightEffect == null) {
            DeviceHelper.logError("ScreenCaptureHelper", "requestCapture: callback is null");
            return;
        }
        Rect rect = reflectLightEffect.mergedCropRect;
        if (rect.isEmpty()) {
            DeviceHelper.logError("ScreenCaptureHelper", "requestCapture: mergedCropRect is empty");
            return;
        }
        View view = this.view;
        WeakReference weakReference = this.surfaceControlRef;
        // Resolve again when nothing is cached, the weak reference was cleared, or the cached
        // control has become invalid; a valid cached one is reused as is.
        if (weakReference == null || weakReference.get() == null || !((SurfaceControl) this.surfaceControlRef.get()).isValid()) {
            SurfaceControl resolvedControl = null;
            try {
                ViewRootImpl viewRootImpl = view.getViewRootImpl();
                if (viewRootImpl != null) {
                    // getSurfaceControl is hidden, so it is looked up reflectively
                    SurfaceControl candidateControl = (SurfaceControl) ViewRootImpl.class.getMethod("getSurfaceControl", new Class[0]).invoke(viewRootImpl, new Object[0]);
                    // Only a valid control is cached, so a failed lookup is retried on the next
                    // request.
                    if (candidateControl != null && candidateControl.isValid()) {
                        resolvedControl = candidateControl;
                        DeviceHelper.logDebug("ScreenCaptureHelper", "ViewRootImpl.getSurfaceControl() Success!");
                        this.surfaceControlRef = new WeakReference(resolvedControl);
                    } else {
                        DeviceHelper.logDebug("ScreenCaptureHelper", "ViewRootImpl.getSurfaceControl() Failed!");
                    }
                } else {
                    DeviceHelper.logDebug("ScreenCaptureHelper", "ViewRootImpl is null");
                }
            } catch (Exception e) {
                // Reflection failures, such as the method not existing, are logged and leave
                // resolvedControl null, which the check below turns into an early return.
                DeviceHelper.logException("ScreenCaptureHelper", "ViewRootImpl.getSurfaceControl() Not available", e);
            }
            surfaceControl = resolvedControl;
        } else {
            surfaceControl = (SurfaceControl) this.surfaceControlRef.get();
        }
        if (surfaceControl == null || !surfaceControl.isValid()) {
            DeviceHelper.logError("ScreenCaptureHelper", "requestCapture: surfaceControl invalid");
            return;
        }
        HandlerThread handlerThread = this.captureThread;
        if (handlerThread == null || !handlerThread.isAlive()) {
            // Logs null when no thread exists and false when it has stopped.
            DeviceHelper.logError("ScreenCaptureHelper", "requestCapture: mHandlerThread = " + (handlerThread != null ? Boolean.valueOf(handlerThread.isAlive()) : null));
            return;
        }
        // The capture itself happens later on the capture thread, so this method returns before
        // any capture is taken.
        this.captureHandler.post(new TaskRunnable(this, surfaceControl, 25, rect));
    }
}
