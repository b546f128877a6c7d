/*
 * Drives a smooth scroll in repeated legs. Each step callback d() subtracts the distance just
 * scrolled from an interim target. Once both axes of that target are used up, d() asks for a
 * scroll vector and queues a long linear scroll along it. e() clears the interim target so the
 * next step starts a fresh leg.
 */
package bravalia;

import android.content.Context;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.SmoothScrollAction;
import androidx.recyclerview.widget.BaseSmoothScroller;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import device.DeviceIdProvider;

import sybenix.log.SybeNixLog;

public abstract class TargetSeekScroller extends BaseSmoothScroller {

  public final LinearInterpolator linearInterpolator;
  public int interimTargetDx;
  public int interimTargetDy;
  /**
   * Milliseconds per pixel derived from screen density as 100 / densityDpi; for example, 400 dpi
   * gives 0.25 ms per pixel.
   */
  public final float millisecondsPerPixel;

  public TargetSeekScroller(
          Context context) {
    super();

    linearInterpolator = new LinearInterpolator();
    new DecelerateInterpolator();

    interimTargetDx = 0;
    interimTargetDy = 0;
    millisecondsPerPixel = 100.0F / (float) context.getResources().getDisplayMetrics().densityDpi;

  }

  @Override
  public final void e() {
    interimTargetDy = 0;
    interimTargetDx = 0;
  }

  @Override
  public final void d(int dx, int dy, SmoothScrollAction action) {

    if (b.n.G() == 0) {
      g();
      return;
    }

    SybeNixLog.logVerbose("m9.b", "onSeekTargetStep : mInterimTargetDx=" + interimTargetDx + " , mInterimTargetDy=" + interimTargetDy);
    SybeNixLog.logVerbose("m9.b", "onSeekTargetStep : dx=" + dx + " , dy=" + dy);

    // The remaining distance becomes zero once the interim target has been reached or passed.
    int remainingDx = this.interimTargetDx - dx;
    // For example, an interim target of 500 with dx 200 leaves 300. A dx of 600 gives -100, whose
    // product with 500 is negative, so the target becomes 0 instead of reversing.
    this.interimTargetDx = this.interimTargetDx * remainingDx > 0 ? remainingDx : 0;
    int remainingDy = interimTargetDy - dy;
    interimTargetDy = interimTargetDy * remainingDy > 0 ? remainingDy : 0;

    // While either axis still has distance left, the running action is kept unchanged.
    if (interimTargetDx != 0 || interimTargetDy != 0) {
      return;
    }

    SybeNixLog.logVerbose("m9.b", "updateActionForInterimTarget");

    PointF scrollVector = a(a);
    // Without a usable vector, action.d is set to a and g() is called, and no new interim target
    // is set.
    if (scrollVector == null || (scrollVector.x == 0.0F && scrollVector.y == 0.0F)) {
      action.d = a;
      g();
      return;
    }
    BaseSmoothScroller.b(scrollVector);
    StringUtils2.appendAndLog(new StringBuilder("scrollVector=").append(scrollVector)
            .append("|  scrollVector.x=").append(scrollVector.x).append(" , scrollVector.y="), scrollVector.y, "m9.b");
    // The new interim target lies 10000 px along the vector; for example, vector (0, 1) gives dx 0
    // and dy 10000.
    interimTargetDx = (int) (10000.0F * scrollVector.x);
    interimTargetDy = (int) (10000.0F * scrollVector.y);

    SybeNixLog.logVerbose("m9.b", "calculateTimeForScrolling : " + Math.ceil((float) Math.abs(10000) * millisecondsPerPixel));

    // The time covers 10000 px at the density rate; for example, 0.25 ms/px gives 2500 ms.
    final int time = (int) Math.ceil((float) Math.abs(10000) * millisecondsPerPixel);
        // Distance and time are stretched by 1.2, and dx additionally by testScrollDistanceFactor.
        // With the default 1.3, dx 10000 becomes about 15600 (the int cast truncates), dy 10000
        // becomes 12000, and 2500 ms becomes 3000.
        action.b((int) (interimTargetDx * 1.2F * testScrollDistanceFactor), (int) (interimTargetDy * 1.2F), (int) (time * 1.2F), linearInterpolator);

  }

  public static final float TestScrollScaleFactor = 1.3F;

  /**
   * Read once at class initialisation, defaulting to the string form of 1.3; a stored value that
   * is not numeric makes Float.parseFloat throw during class initialisation.
   */
  public static final float testScrollDistanceFactor =
          Float.parseFloat(DeviceIdProvider.getString("test_target_seek_scroll_distance_factor", String.valueOf(TestScrollScaleFactor)));

}
