/*
 * Feeds each frame of a ValueAnimator into the owner's highlight drawable: the animated value goes
 * to the drawable's b, and the drawable is set back on the owner. Both kinds behave the same.
 */
package app.color.theme;

import android.animation.ValueAnimator;

public final class ColorAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final VivoListViewSelectorDrawable owner;
	public final int kind;

	public ColorAnimatorUpdateListener(VivoListViewSelectorDrawable owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		switch (kind) {
			case 0: {
				// Requires a non-null highlightDrawable and an animator that yields Integer
				// values, since neither is checked here.
				owner.highlightDrawable.b((Integer) animation.getAnimatedValue());
				owner.setHighlightDrawable(owner.highlightDrawable);
				break;
			}
			default:{
				owner.highlightDrawable.b((Integer) animation.getAnimatedValue());
				owner.setHighlightDrawable(owner.highlightDrawable);
				break;
			}
		}
	}
}
