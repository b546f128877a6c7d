package app.tabindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.T;

import animcache.AnimatorHolder;
import app.quabetra.ui.RemoveDeviceClickListener;
import hover.HoverHolder;
import app.tabs.anim.Tab;
import app.tabs.anim.TabLayoutInternal;
import util.BackgroundHolder;
import app.wrapper.DelegateHost;
import com.torviria.widget.tabs.VTabLayout;
import com.minelin.funtouchui.transition.TranslateClipReveal;
import com.vivo.tws.settings.temperature.TemDetailActivity;
import com.vivo.widget.hover.base.HoverEventHelper;
import com.vivo.widget.hover.view.TargetView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One listener for several animators. The type decides how first and second are cast, so each type
 * must be created with matching objects.
 */
public final class TabAnimatorListener extends AnimatorListenerAdapter {

	public final Object first;
	public final Object second;
    public final int type;
     /**
      * The argument order differs from the other constructor: second comes first here.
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
        // A cancelled animator also receives onAnimationEnd afterwards, so types handled in both
        // methods run both handlers.
        switch (type) {
	   case 7:
            ((TemDetailActivity) second).runningAnimators.remove((ValueAnimator) first);
            break;
         case 0:
            super.onAnimationCancel(animation);
            TextView textView = (TextView) first;
            // Ellipsizing is applied only when the text view sits directly inside a Tab.
            if ((Object) textView.getParent() instanceof Tab) {
               TabLayoutInternal tabLayout = (VTabLayout) second;
               Tab parent = (Tab) (Object) textView.getParent();
               Method layoutMethod = VTabLayout.p2;
               tabLayout.setTextViewEllipsize(parent);
            }
			break;
         case 3:
            T transition = (T) first;
            transition.b();
			break;
		 case 4:
			com.torviria.widget.button.m_2 button = (com.torviria.widget.button.m_2) second;
			button.l();
			break;
         // The default sits mid-switch; case 8 below it still matches by its own label.
         default:
            super.onAnimationCancel(animation);
            break;
		case 8: {
         View view = (View) first;
         // The view is tagged before the click handler runs, so the handler can tell the removal
         // came from an animation.
         view.setTag(2131363041, Boolean.TRUE);
         ((RemoveDeviceClickListener) second).onRemoveClick(view);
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
            // second is the clip rect to restore when the animation finishes.
            view.setClipBounds((Rect) second);
            if (TranslateClipReveal.e) {
                view.setElevation(TranslateClipReveal.f);
            }
            break;
	    case 2:
            ((TargetView) first).setUpAnimatorSet(null);
            break;
	case 0:
            super.onAnimationEnd(animation);
            TextView textView = (TextView) first;
            if ((Object) textView.getParent() instanceof Tab) {
               VTabLayout tabLayout = (VTabLayout) second;
               Tab parent = (Tab) (Object) textView.getParent();
               Method layoutMethod = VTabLayout.p2;
               tabLayout.setTextViewEllipsize(parent);
            }
            break;

         case 6:
            View backgroundView = (View) first;
            backgroundView.setBackgroundResource(((BackgroundHolder) second).backgroundRes);
            break;

         case 3:
            T transition = (T) first;
            transition.a();
            break;

		// first may be null. When present, it runs after l.
		case 4:
			com.torviria.widget.button.m_2 button = (com.torviria.widget.button.m_2) second;
            button.l();
            Runnable runnable = (Runnable) first;
            if (runnable != null) {
               runnable.run();
            }
			break;
		case 7:
            ((TemDetailActivity) second).runningAnimators.remove((ValueAnimator) first);
			 break;
		// Any type not listed on end, including 8, tags the view and calls onRemoveClick.
		default:
			{
         View removedView = (View) first;
         removedView.setTag(2131363041, Boolean.TRUE);
         ((RemoveDeviceClickListener) second).onRemoveClick(removedView);
			}
			break;
		// This undoes the registration made on start for type 5. The animation is removed from
		// both collections.
		case 5:
					((androidx.collection.ArrayMap) first).remove(animation);
					((AnimatorHolder) second).animators.remove(animation);
			break;
        }
    }

	@Override
    public void onAnimationStart(Animator animation) {
        switch (type) {
            case 2:
					HoverEventHelper helper;
               // Nothing happens without a delegate. Otherwise b always runs, and c runs only when
               // the container's parent is registered in r with a non-null entry.
               DelegateHost host = ((HoverHolder) second).delegate;
					if (host != null) {
						helper = (HoverEventHelper) host.target;
						ConcurrentHashMap sceneTargets = helper.r;
						TargetView container = helper.b;
						if (container != null) {
							View parent = container.getParent();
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
		// Paired with removal on end, so the holder lists only running animators.
		case 5:
            ((AnimatorHolder) second).animators.add(animation);
            break;
		case 3:{
				T transition = (T) first;
				transition.c();
			}
			break;
		default:
            super.onAnimationStart(animation);
            break;
        }
    }
}
