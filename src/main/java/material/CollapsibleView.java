package material;

import android.view.ViewTreeObserver;

import calmevia.ScreenCaptureHelper;

/**
 * Pre-draw listener of a view's tree observer. Kind 1 asks its ScreenCaptureHelper to capture the
 * frame about to be drawn; the draw itself always goes ahead.
 */
public final class CollapsibleView implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    public final Object target;

    public CollapsibleView(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onPreDraw() {
        ((ScreenCaptureHelper) this.target).requestCapture();
        return true;
    }
}
