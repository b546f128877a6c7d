package screencapture;

import android.os.Build;

/** Holds the reflection-based screen capture API chosen for the running SDK level. */
public abstract class ScreenCaptures {

  public static ScreenCaptureApi api;

  static {
    // SDK 37 and above get level 1; all older levels get level 0.
    if (Build.VERSION.SDK_INT < 37) {
      api = new ScreenCaptureApi(0);
    } else {
      api = new ScreenCaptureApi(1);
    }
  }

}
