package androidx.appcompat.app;

import android.view.View;

/** Holds the view an animation draws on; m is that view. */
public class AnimatedViewHolder {
    public View m;

    public AnimatedViewHolder(View view) {
        this.m = view;
    }
}
