/*
 * Routes Animator callbacks by type so that one class serves several animations. Type 0 restores
 * tab text ellipsizing, and type 1 restores a view's clip bounds on end. Type 7 removes the
 * animator from an activity's running set. Type 8, and on end any type other than 0, 1 and 7, tags
 * the first view and passes it to onAnimationDone. first and second are untyped, and each branch
 * casts them to what it needs.
 */
package app.tabindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;


import app.quabetra.ui.RemoveDeviceClickListener;
import app.tabs.anim.Tab;
import app.tabs.anim.TabLayoutInternal;
import com.torviria.widget.tabs.VTabLayout;
import com.minelin.funtouchui.transition.TranslateClipReveal;
import com.vivo.tws.settings.temperature.TemDetailActivity;

import java.lang.reflect.Method;

public final class TabAnimatorListener extends AnimatorListenerAdapter {

	public final Object first;
	public final Object second;
    public final int type;
    /**
     * Set when a type-8 cancel has already reported completion, so the end callback that follows
     * can skip it.
     */
    private boolean doneCalled;
     /**
      * Takes second before first, whereas the four-argument constructor takes them in order and
      * ignores its boolean.
      */
     public TabAnimatorListener(Object second, int type, Object first) {
        super();
        this.type = type;
        this.first = first;
        this.second = second;
    }
	
	 public TabAnimatorListener(int type, Object a, Object b, boolean unused) {
		 super();
		 this.type = type;
		this.first = a;
		this.second = b;
	 } 

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (type) {
	   case 7:
            ((TemDetailActivity) second).runningAnimators.remove((ValueAnimator) first);
            break;
         case 0:
            super.onAnimationCancel(animation);
            TextView textView = (TextView) first;
            // The ellipsize update applies only while the TextView still sits inside a Tab.
            if ((Object) textView.getParent() instanceof Tab) {
               TabLayoutInternal tabLayout = (VTabLayout) second;
               Tab parent = (Tab) (Object) textView.getParent();
               Method layoutMethod = VTabLayout.cachedDisableFLayoutMethod;
               tabLayout.setTextViewEllipsize(parent);
            }
			break;
         default:
            super.onAnimationCancel(animation);
            break;
		case 8: {
         View view = (View) first;
         // Reports the view done on cancel and marks doneCalled so the end callback does not
         // report it a second time.
         view.setTag(2131363041, Boolean.TRUE);
         ((RemoveDeviceClickListener) second).onAnimationDone(view);
         doneCalled = true;
			}
			break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (type) {
		// minelin animator
	    case 1:
            View view = (View) first;
            // The Rect held in second is restored as the view's clip bounds; a null Rect clears
            // clipping.
            view.setClipBounds((Rect) second);
            if (TranslateClipReveal.isAppearing) {
                view.setElevation(TranslateClipReveal.revealDistance);
            }
            break;
	case 0:
            super.onAnimationEnd(animation);
            TextView textView = (TextView) first;
            if ((Object) textView.getParent() instanceof Tab) {
               VTabLayout tabLayout = (VTabLayout) second;
               Tab parent = (Tab) (Object) textView.getParent();
               Method layoutMethod = VTabLayout.cachedDisableFLayoutMethod;
               tabLayout.setTextViewEllipsize(parent);
            }
            break;

		case 7:
            ((TemDetailActivity) second).runningAnimators.remove((ValueAnimator) first);
			 break;
		// Any type not listed on end, including 8 unless already handled on cancel, tags the view and calls onRemoveClick.
		default:
			// Android calls onAnimationEnd after onAnimationCancel, so a cancelled type-8
			// animation arrives here with doneCalled set. Resetting the flag lets a reused
			// listener report its next run.
			if (doneCalled) {
				doneCalled = false;
				break;
			}
			{
         View removedView = (View) first;
         removedView.setTag(2131363041, Boolean.TRUE);
         ((RemoveDeviceClickListener) second).onAnimationDone(removedView);
			}
			break;
        }
    }

	@Override
    public void onAnimationStart(Animator animation) {
        switch (type) {
		default:
            super.onAnimationStart(animation);
            break;
        }
    }
}
