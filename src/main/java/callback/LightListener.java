package callback;

import android.graphics.Canvas;

/**
 * A light effect drawn on a canvas at a position, scale and speed.
 */
public interface LightListener {

    void setScaleRatio(float x, float y, float scale, float speed);

    void draw(Canvas canvas);
}
