package seekbar;

import android.graphics.Canvas;
import android.graphics.drawable.VectorDrawable;

public final class NightModeVectorDrawable extends VectorDrawable
{
    public static final int NIGHT_MODE_OFF;
    
    @Override
    public final void draw(final Canvas canvas) {
        
            try {
                // Errors from setNightMode are swallowed, so the vector is still drawn when the
                // canvas lacks this method.
                // The ROM's Canvas.setNightMode(int) is reached by reflection: the SDK's Canvas lacks it.
                Canvas.class.getMethod("setNightMode", int.class).invoke(canvas, NightModeVectorDrawable.NIGHT_MODE_OFF);
            }
            catch (NoSuchMethodError noSuchMethodError) {}
            catch (Exception ex) {}
            super.draw(canvas);
        
    }
    
    static {
        NIGHT_MODE_OFF = 0;
    }
}
