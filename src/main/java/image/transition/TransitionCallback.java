/*
 * Fades an ImageView from its current drawable to the new one over 300 ms. It also acts as its own
 * factory, returning itself for every request because it keeps no state.
 */
package image.transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import image.cache.CacheRequest;
import image.target.ImageTarget;

public final class TransitionCallback implements Transition2, TransitionFactory {

    @Override
    public boolean transition(Object resourceView, ImageTarget adapter) {
        // The resource must be a Drawable, or this cast throws.
        Drawable drawable = (Drawable) resourceView;
        ImageView view = adapter.imageView;
        Drawable current = view.getDrawable();
        if (current == null) {
            // A transparent first layer keeps the fade working when the view had no image.
            current = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{current, drawable});
        transitionDrawable.setCrossFadeEnabled(false);
        transitionDrawable.startTransition(300);
        view.setImageDrawable(transitionDrawable);
        return true;
    }

    @Override
    public Transition2 createTransition(CacheRequest dataSource) {
        return this;
    }
}
