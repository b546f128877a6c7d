package anim;

import android.view.View;

import app.compat.AnimationCallback;
import com.vivo.weldezo.home.ThirdAppMainActivity;

/**
 * Ends the fade-in of one view of a ThirdAppMainActivity group: the view is left fully shown.
 */
public final class AnimCallback implements AnimationCallback {
    public final ThirdAppMainActivity activity;
    public final boolean hasAnimation;
    public final int type;

    public AnimCallback(ThirdAppMainActivity activity, boolean hasAnimation, int type) {
        this.activity = activity;
        this.hasAnimation = hasAnimation;
        this.type = type;
    }

    @Override
    public void onAnimationDone(View view) {
        view.setAlpha(1.0f);
        view.setVisibility(View.VISIBLE);
    }
}
