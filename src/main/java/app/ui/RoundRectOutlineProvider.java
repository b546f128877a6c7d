/*
 * Gives a view an outline shaped as a rounded rectangle that covers the view's full bounds with a
 * fixed corner radius.
 */
package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {
    public final int mode;
    public final int radius;

    public RoundRectOutlineProvider(int radius, int mode) {
        this.mode = mode;
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // Both branches set the same outline, so the value of mode does not change the result.
        switch (this.mode) {
            case 0:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
                break;
            default:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
                break;
        }
    }
}
