/*
 * Outline provider for a tips popup view. The body is a rounded rectangle with the given radius,
 * shrunk by the arrow height on the side the popup's gravity names. The arrow path from
 * TipsPopup.buildArrowPath is closed and unioned onto the body, so one outline covers both shapes.
 */
package app.tips;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class TipsOutlineProvider extends ViewOutlineProvider {
  public final int radius;
  public final TipsPopup popup;

  public TipsOutlineProvider(TipsPopup popup, int radius) {
    this.popup = popup;
    this.radius = radius;
  }

  @Override
  public final void getOutline(View view, Outline outline) {
    PointF arrowFocus = popup.getArrowPoint(view);
    Path fillPath = new Path();
    Path arrowPath = new Path();
    // Corner gravities are grouped with their vertical side. Any gravity not listed builds neither
    // path, which leaves the outline path empty.
    switch(popup.gravity) {
    case Gravity.LEFT:
      // Example: width 200, height 80 and arrow height 10 give a body spanning x 10 to 200,
      // leaving the left strip for the arrow.
      fillPath.addRoundRect(new RectF(popup.getArrowHeight(), 0, view.getWidth(), view.getHeight()), radius, radius, Path.Direction.CW);
      TipsPopup.buildArrowPath(popup, arrowPath, arrowFocus, view);
      break;

    case Gravity.TOP:
    case Gravity.LEFT|Gravity.TOP:
    case Gravity.RIGHT|Gravity.TOP:
      fillPath.addRoundRect(new RectF(0, popup.getArrowHeight(), view.getWidth(), view.getHeight()), radius, radius, Path.Direction.CW);
      TipsPopup.buildArrowPath(popup, arrowPath, arrowFocus, view);
      break;

    case Gravity.RIGHT:
      fillPath.addRoundRect(new RectF(0, 0, view.getWidth() - popup.getArrowHeight(), view.getHeight()), radius, radius, Path.Direction.CW);
      TipsPopup.buildArrowPath(popup, arrowPath, arrowFocus, view);
      break;

    case Gravity.BOTTOM:
    case Gravity.LEFT|Gravity.BOTTOM:
    case Gravity.RIGHT|Gravity.BOTTOM:
      fillPath.addRoundRect(new RectF(0, 0, view.getWidth(), view.getHeight() - popup.getArrowHeight()), radius, radius, Path.Direction.CW);
      TipsPopup.buildArrowPath(popup, arrowPath, arrowFocus, view);
      break;

    }
    arrowPath.close();
    fillPath.op(arrowPath, Path.Op.UNION);
    outline.setPath(fillPath);
  }
}
