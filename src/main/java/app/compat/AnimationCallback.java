/*
 * Receives the animated view when an animation helper's animation ends or is cancelled.
 */
package app.compat;

import android.view.View;

public interface AnimationCallback {
    void onAnimationDone(View view);
}
