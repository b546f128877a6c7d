/*
 * Backs CustomAnimatable2Compat with the AndroidX AnimatedVectorDrawableCompat in place of the
 * platform drawable. loadDrawable inflates the resource through a theme wrapper and mutates it,
 * and getDrawable2 returns the stored drawable mutated and cast to the compat type.
 * setAnimationCallback only logs; it neither registers a callback nor starts the animation.
 */
package app.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.WidgetLogUtils;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class VCustomAnimatedVectorDrawableCompat extends CustomAnimatable2Compat {
    public VCustomAnimatedVectorDrawableCompat(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public final Drawable loadDrawable(Context context, int resId) {
        // The base constructor calls this override, so it must not depend on state assigned in
        // this subclass's constructor.
        return (AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(new ContextThemeWrapper(context, 0), resId).mutate();
    }

    @Override
    public final Drawable getDrawable2() {
        return (AnimatedVectorDrawableCompat) ((Drawable) super.drawable).mutate();
    }

    @Override
    public final void onDrawableUpdated(Drawable drawable) {
    }

    @Override
    public final void notifyState(int resId, String str) {
    }

    @Override
    public final void setAnimationCallback(Drawable drawable) {
        WidgetLogUtils.b("VCustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
    }
}
