package thirdapp;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import app.compat.AnimationCallback;
import com.vivo.weldezo.home.ThirdAppMainActivity;

/**
 * Ends the fade-out of one view of a Group: the view is hidden, and the group too once none of
 * its views is visible any more.
 */
public final class FadeOutCallback implements AnimationCallback {
    public final ThirdAppMainActivity activity;
    public final Group group;
    public final View child;
    public final boolean hasAnimation;

    public FadeOutCallback(ThirdAppMainActivity activity, Group group, View child, boolean hasAnimation) {
        this.activity = activity;
        this.group = group;
        this.child = child;
        this.hasAnimation = hasAnimation;
    }

    @Override
    public void onAnimationDone(View view) {
        child.setVisibility(View.GONE);
        for (int id : group.getReferencedIds()) {
            View member = activity.findViewById(id);
            if (member != null && member.getVisibility() == View.VISIBLE) {
                return;
            }
        }
        group.setVisibility(View.GONE);
    }
}
