/*
 * ColorDrawable whose draw ignores the colour given to the constructor and fills its bounds with a
 * new paint set to Color.TRANSPARENT.
 */
package app.tips;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

public final class ClearColorDrawable extends ColorDrawable {
  public ClearColorDrawable(int color) {
    super(color);
  }

  @Override
  public final void draw(Canvas canvas) {
    Rect bounds = getBounds();
    Paint paint = new Paint();
    paint.setColor(android.graphics.Color.TRANSPARENT); // 清除颜色
    canvas.drawRect(bounds, paint);
  }
}
