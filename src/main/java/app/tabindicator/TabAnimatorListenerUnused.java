/*
 * Animator callbacks that act on two untyped slots, first and second, chosen by a type code. Type
 * 3 drives a transition object through c on start, a on end and b on cancel. Type 5 keeps a
 * holder's animator list in step with running animators, adding on start and removing on end. Type
 * 4 calls l on a button on cancel and on end, and on end also runs an optional Runnable. Type 2
 * updates hover state on start and clears the target view's animator set on end.
 */
package app.tabindicator;

import android.view.View;

import androidx.core.view.T;

import animcache.AnimatorHolder;
import hover.HoverHolder;
import util.BackgroundHolder;
import app.wrapper.DelegateHost;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.view.TargetView;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Branches of TabAnimatorListener for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TabAnimatorListenerUnused {

    // TabAnimatorListener.onAnimationCancel(Animator)
    public void onAnimationCancel(android.animation.Animator animation) {
        switch (type) {
         case 3:
            T transition = (T) first;
            transition.b();
			break;
		 case 4:
			com.torviria.widget.button.m_2 button = (com.torviria.widget.button.m_2) second;
			button.l();
			break;
        }
    }

    // TabAnimatorListener.onAnimationEnd(Animator)
    public void onAnimationEnd(android.animation.Animator animation) {
        switch (type) {
	    case 2:
            ((TargetView) first).setUpAnimatorSet(null);
            break;
        }
    }

    // TabAnimatorListener.onAnimationEnd(Animator)
    public void onAnimationEnd(android.animation.Animator animation) {
        switch (type) {
         case 6:
            View backgroundView = (View) first;
            // For type 6, first must be a View and second a BackgroundHolder, which supplies the
            // resource id.
            backgroundView.setBackgroundResource(((BackgroundHolder) second).backgroundRes);
            break;

         case 3:
            T transition = (T) first;
            transition.a();
            break;
        }
    }

    // TabAnimatorListener.onAnimationEnd(Animator)
    public void onAnimationEnd(android.animation.Animator animation) {
        switch (type) {
		case 4:
			com.torviria.widget.button.m_2 button = (com.torviria.widget.button.m_2) second;
            button.l();
            // first may be null for type 4; the runnable runs after button.l(), so it sees that
            // call's effects.
            Runnable runnable = (Runnable) first;
            if (runnable != null) {
               runnable.run();
            }
			break;
        }
    }

    // TabAnimatorListener.onAnimationEnd(Animator)
    public void onAnimationEnd(android.animation.Animator animation) {
        switch (type) {
		// Removing the animation from both the ArrayMap in first and the holder's list undoes the
		// add made in onAnimationStart for type 5.
		case 5:
					((androidx.collection.ArrayMap) first).remove(animation);
					((AnimatorHolder) second).animators.remove(animation);
			break;
        }
    }

    // TabAnimatorListener.onAnimationStart(Animator)
    public void onAnimationStart(android.animation.Animator animation) {
        switch (type) {
            case 2:
					HoverEventHelper helper;
               // Nothing happens when the holder has no delegate; otherwise the delegate's target
               // must be a HoverEventHelper.
               DelegateHost host = ((HoverHolder) second).delegate;
					if (host != null) {
						helper = (HoverEventHelper) host.target;
						ConcurrentHashMap sceneTargets = helper.r;
						TargetView container = helper.b;
						if (container != null) {
							View parent = container.getParent();
							// helper.c(parent, 1, true) runs only when the container's parent is a
							// key in map r with a non-null list, while helper.b() runs whenever a
							// delegate exists.
							if (parent != null && sceneTargets.containsKey(parent)) {
								List sceneTarget = (List) sceneTargets.get(parent);
								if (sceneTarget != null) {
									helper.c(parent, 1, true);
								}
							}
						}
						helper.b();
					}
			break;
		case 5:
            ((AnimatorHolder) second).animators.add(animation);
            break;
		case 3:{
				T transition = (T) first;
				transition.c();
			}
			break;
        }
    }

}
