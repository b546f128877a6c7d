/*
 * Resets the owner's highlight drawable when an animation stops: it calls b(0) on the drawable and
 * passes it back to the owner through setHighlightDrawable. Kind 0 resets only on cancel; every
 * other kind resets on both end and cancel. Start and repeat do nothing for any kind.
 */
package app.color.theme;

import android.animation.Animator;

import com.torviria.core.utils.RoundCornerDrawable;

public final class ColorAnimatorListener implements Animator.AnimatorListener {
	public final VivoListViewSelectorDrawable owner;
	public final int kind;

	public ColorAnimatorListener(VivoListViewSelectorDrawable owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		switch (kind) {
			default:break;
		}
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		switch (kind) {
			case 0: {
				break;
			}
			default:{
				RoundCornerDrawable bsAppHandlers = owner.highlightDrawable;
				// A null highlight drawable is skipped, so this listener may fire before the owner
				// has one set.
				if (bsAppHandlers != null) {
					bsAppHandlers.b(0);
					owner.setHighlightDrawable(owner.highlightDrawable);
				}
				break;
			}
		}
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		switch (kind) {
			case 0: {
				RoundCornerDrawable bsAppHandlers = owner.highlightDrawable;
				if (bsAppHandlers != null) {
					bsAppHandlers.b(0);
					owner.setHighlightDrawable(owner.highlightDrawable);
				}
				break;
			}
			default:{
				RoundCornerDrawable bsAppHandlers = owner.highlightDrawable;
				if (bsAppHandlers != null) {
					bsAppHandlers.b(0);
					owner.setHighlightDrawable(owner.highlightDrawable);
				}
				break;
			}
		}
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
		switch (kind) {
			default:break;
		}
	}
}
