/*
 * Callback contract that reports whether two given MotionEvents together count as a match.
 */
package app.guide;

import android.view.MotionEvent;

public interface GestureMatcher {
    boolean matchesTouch(MotionEvent firstEvent, MotionEvent secondEvent);
}
