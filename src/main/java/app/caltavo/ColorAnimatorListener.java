/*
 * Animates a highlight colour behind the highlighted child of a VRecyclerView. On each animator
 * frame it writes the current colour into the view's highlightDrawable and puts that drawable into
 * layer id 1 of the given LayerDrawable. It then sets the layered result as the child's
 * background. highlightDrawable is created on the first frame and reused after that, so every
 * frame changes one ColorDrawable.
 */
package app.caltavo;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;

import com.torviria.widget.recyclerview.VRecyclerView;

public final class ColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Picks the branch in onAnimationUpdate; both branches do the same work, so every value
     * behaves alike.
     */
    public final int kind;
    public final VRecyclerView recyclerView;
    public final LayerDrawable layers;

    public ColorAnimatorListener(VRecyclerView vRecyclerView, LayerDrawable layerDrawable, int i) {
        this.kind = i;
        this.recyclerView = vRecyclerView;
        this.layers = layerDrawable;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                VRecyclerView vRecyclerView = this.recyclerView;
                ColorDrawable colorDrawable = vRecyclerView.highlightDrawable;
                if (colorDrawable == null) {
                    // Expects the animator to produce Integer values, as ofArgb or ofInt do; any
                    // other value type makes this cast throw ClassCastException.
                    vRecyclerView.highlightDrawable = new ColorDrawable(((Integer) valueAnimator.getAnimatedValue()).intValue());
                } else {
                    colorDrawable.setColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                }
                ColorDrawable colorDrawable2 = vRecyclerView.highlightDrawable;
                LayerDrawable layerDrawable = this.layers;
                // The LayerDrawable must already hold a layer with id 1; if it doesn't,
                // setDrawableByLayerId returns false and nothing is replaced.
                layerDrawable.setDrawableByLayerId(1, colorDrawable2);
                // highlightedChild must be non-null for as long as the animation runs, because its
                // background is set again on every frame.
                vRecyclerView.highlightedChild.setBackground(layerDrawable);
                return;
            default:
                VRecyclerView vRecyclerView2 = this.recyclerView;
                ColorDrawable colorDrawable3 = vRecyclerView2.highlightDrawable;
                if (colorDrawable3 == null) {
                    vRecyclerView2.highlightDrawable = new ColorDrawable(((Integer) valueAnimator.getAnimatedValue()).intValue());
                } else {
                    colorDrawable3.setColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                }
                ColorDrawable colorDrawable4 = vRecyclerView2.highlightDrawable;
                LayerDrawable layerDrawable2 = this.layers;
                layerDrawable2.setDrawableByLayerId(1, colorDrawable4);
                vRecyclerView2.highlightedChild.setBackground(layerDrawable2);
                return;
        }
    }
}
