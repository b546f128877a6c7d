/*
 * Holds the layer, scale, crop rectangle, pixel format and children-only flag for a layer capture,
 * defaulting to scale 1, RGBA_8888 and children only. The copy constructor shares the other
 * instance's Rect rather than copying it.
 */
package screencapture;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceControl;

/**
 * Arguments for capturing a layer.
 */
public final class CaptureArgs {
  public final SurfaceControl surfaceControl;
  public float            frameScale   = 1;
  public final Rect sourceCrop;
  public int              pixelFormat  = PixelFormat.RGBA_8888;
  public boolean          childrenOnly = true;

  public CaptureArgs(SurfaceControl surfaceControl) {
    this.sourceCrop = new Rect();
    this.surfaceControl = surfaceControl;
  }

  public CaptureArgs(CaptureArgs other) {
    this.surfaceControl = other.surfaceControl;
    this.frameScale = other.frameScale;
    this.sourceCrop = other.sourceCrop;
    this.pixelFormat = other.pixelFormat;
    this.childrenOnly = other.childrenOnly;
  }
}
