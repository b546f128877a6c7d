/*
 * A Drawable for a tab layout that delegates every drawing call to a BaseEffectDrawable picked by
 * create. Instances are meant to come from create, since every method reads drawable without a
 * null check.
 */
package ambientlight.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torviria.widget.tabs.VTabLayout;

import java.lang.ref.WeakReference;

/**
 * Drawable that delegates to an effect drawable chosen by effect type.
 */
public final class TabIndicatorDrawable extends Drawable {
    public BaseEffectDrawable drawable;

    public static TabIndicatorDrawable create(VTabLayout tabLayout, int effectType) {
        TabIndicatorDrawable indicatorDrawable = new TabIndicatorDrawable();

        BaseEffectDrawable drawable1;

        // Type 0 gives an ambient light drawable and type 1 a border highlight drawable, each
        // holding the tab layout weakly. Any other type gives a bare base drawable whose viewRef
        // stays null, so its view helpers only log.
        if (effectType == 0) {
            drawable1 = new AmbientLightDrawable(0);
            drawable1.viewRef = new WeakReference<>(tabLayout);
        } else if (effectType == 1) {
            drawable1 = new AmbientLightDrawable(1);
            drawable1.viewRef = new WeakReference<>(tabLayout);
        } else {
            drawable1 = new BaseEffectDrawable();
        }

        indicatorDrawable.drawable = drawable1;
        return indicatorDrawable;
    }

    @Override
    public final void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public final void setAlpha(int alpha) {
        // The base drawable ignores alpha, so this call changes nothing.
        drawable.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The delegate gets the same bounds, which it in turn passes to its content drawable if
        // one is set.
        drawable.onBoundsChange(bounds);
    }
}
