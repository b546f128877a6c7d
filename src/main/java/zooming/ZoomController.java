package zooming;

import android.view.View;

/**
 * The view a zoom gesture scales.
 */
public class ZoomController {
    public View target;

    public ZoomController(View target) {
        this.target = target;
    }
}
