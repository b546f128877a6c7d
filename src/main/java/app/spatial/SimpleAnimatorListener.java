/*
 * Abstract base that adds nothing to Animator.AnimatorListener, so concrete subclasses still
 * implement its callbacks themselves.
 */
package app.spatial;

import android.animation.Animator;

public abstract class SimpleAnimatorListener
    implements Animator.AnimatorListener 
{
}
