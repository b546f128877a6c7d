/*
 * Looks up by reflection the layer capture argument builder, its setters and build method, the
 * captureLayers entry point, and the hardware buffer's asBitmap. Each is stored in a field for
 * later invocation. The constructor's level picks the class family: 1 uses ScreenCaptureInternal,
 * and any other value uses ScreenCapture. Lookups run in order inside one try block, so a failure
 * leaves that handle and every later one null, while the earlier ones stay set.
 */
package screencapture;

import android.graphics.Rect;
import android.view.SurfaceControl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import toolbar.MessageBuilder;

public final class ScreenCaptureApi {

  /**
   * Stored exactly as given; the constructor uses it only to choose the class family.
   */
  public final int apiLevel;
  /**
   * A null handle marks a lookup that did not complete, either its own or an earlier one in the
   * same branch.
   */
  public Constructor captureArgsBuilderConstructor;
  public Method setSourceCropMethod;
  public Method setFrameScaleMethod;
  public Method setPixelFormatMethod;
  public Method setChildrenOnlyMethod;
  public Method buildMethod;
  public Method captureLayersMethod;
  public Method asBitmapMethod;

  public ScreenCaptureApi(int apiLevel) {
    this.apiLevel = apiLevel;
    Class<?> builderClass;
    // Level 1 resolves the ScreenCaptureInternal classes, any other level the ScreenCapture ones.
    switch (apiLevel) {
      case 1:
        try {
          builderClass = Class.forName("android.window.ScreenCaptureInternal$LayerCaptureArgs$Builder");
          captureArgsBuilderConstructor = builderClass.getConstructor(SurfaceControl.class);
          setSourceCropMethod = builderClass.getMethod("setSourceCrop", Rect.class);
          setFrameScaleMethod = builderClass.getMethod("setFrameScale", float.class);
          setPixelFormatMethod = builderClass.getMethod("setPixelFormat", int.class);
          setChildrenOnlyMethod = builderClass.getMethod("setChildrenOnly", boolean.class);
          buildMethod = builderClass.getMethod("build");
          Class<?> captureInternalClass = Class.forName("android.window.ScreenCaptureInternal");
          Class<?> captureArgsClass =
              Class.forName("android.window.ScreenCaptureInternal$LayerCaptureArgs");
          // captureLayers is resolved with the LayerCaptureArgs class as its single parameter
          // type; getMethod finds only public methods.
          captureLayersMethod = captureInternalClass.getMethod("captureLayers", captureArgsClass);
          Class<?> hardwareBufferClass = Class.forName(
              "android.window.ScreenCaptureInternal$ScreenshotHardwareBuffer");
          // asBitmap is resolved as a public no-argument method on the nested
          // ScreenshotHardwareBuffer class.
          asBitmapMethod = hardwareBufferClass.getMethod("asBitmap");
        } catch (Exception e) {
          // Any exception, such as a missing class or method, is passed to MessageBuilder.logError
          // and not rethrown, so construction still completes.
          MessageBuilder.logError(e, new StringBuilder("ScreeCaptureV37: init error: "), "ScreenCaptureV37");
        }
        break;
      // Any level other than 1, including the 0 used for older SDKs, takes this branch with the
      // same lookups on the ScreenCapture classes.
      default:
        try {
          builderClass = Class.forName("android.window.ScreenCapture$LayerCaptureArgs$Builder");
          captureArgsBuilderConstructor = builderClass.getConstructor(SurfaceControl.class);
          setSourceCropMethod = builderClass.getMethod("setSourceCrop", Rect.class);
          setFrameScaleMethod = builderClass.getMethod("setFrameScale", float.class);
          setPixelFormatMethod = builderClass.getMethod("setPixelFormat", int.class);
          setChildrenOnlyMethod = builderClass.getMethod("setChildrenOnly", boolean.class);
          buildMethod = builderClass.getMethod("build");
          Class<?> captureClass = Class.forName("android.window.ScreenCapture");
          Class<?> captureArgsClass =
              Class.forName("android.window.ScreenCapture$LayerCaptureArgs");
          captureLayersMethod = captureClass.getMethod("captureLayers", captureArgsClass);
          Class<?> hardwareBufferClass = Class.forName(
              "android.window.ScreenCapture$ScreenshotHardwareBuffer");
          asBitmapMethod = hardwareBufferClass.getMethod("asBitmap");
        } catch (Exception e) {
          MessageBuilder.logError(e, new StringBuilder("ScreeCaptureV36: init error: "), "ScreeCaptureV36");
        }
        break;
    }

  }
}
